// Stand-in for the GalleryFinal library (not served): one picked photo (its absolute file path).
package cn.finalteam.galleryfinal.model;

public class PhotoInfo {

    private String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
