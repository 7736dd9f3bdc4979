// Stand-in for the GalleryFinal library (not served): the picker's function flags. The stand-in
// picker only picks; edit, crop, rotate, camera and preview are not offered.
package cn.finalteam.galleryfinal;

public class FunctionConfig {

    private final boolean enableEdit;
    private final boolean enableCrop;
    private final boolean enableRotate;
    private final boolean enableCamera;
    private final boolean cropSquare;
    private final boolean rotateReplaceSource;
    private final boolean cropReplaceSource;
    private final boolean enablePreview;

    /**
     * The flags are kept, but nothing in this stub reads them, so edit, crop, rotate, camera and
     * preview never appear, whereas the library's picker offers them as set.
     */
    private FunctionConfig(Builder builder) {
        enableEdit = builder.enableEdit;
        enableCrop = builder.enableCrop;
        enableRotate = builder.enableRotate;
        enableCamera = builder.enableCamera;
        cropSquare = builder.cropSquare;
        rotateReplaceSource = builder.rotateReplaceSource;
        cropReplaceSource = builder.cropReplaceSource;
        enablePreview = builder.enablePreview;
    }

    public static class Builder {
        private boolean enableEdit;
        private boolean enableCrop;
        private boolean enableRotate;
        private boolean enableCamera;
        private boolean cropSquare;
        private boolean rotateReplaceSource;
        private boolean cropReplaceSource;
        private boolean enablePreview;

        public Builder setEnableEdit(boolean enable) {
            enableEdit = enable;
            return this;
        }

        public Builder setEnableCrop(boolean enable) {
            enableCrop = enable;
            return this;
        }

        public Builder setEnableRotate(boolean enable) {
            enableRotate = enable;
            return this;
        }

        public Builder setEnableCamera(boolean enable) {
            enableCamera = enable;
            return this;
        }

        public Builder setCropSquare(boolean enable) {
            cropSquare = enable;
            return this;
        }

        public Builder setRotateReplaceSource(boolean enable) {
            rotateReplaceSource = enable;
            return this;
        }

        public Builder setCropReplaceSource(boolean enable) {
            cropReplaceSource = enable;
            return this;
        }

        public Builder setEnablePreview(boolean enable) {
            enablePreview = enable;
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
