/*
 * Same shape as FrameData: the JSON "name" key fills file, and the unannotated lastModified,
 * sdcardPath and isSeleted default to 0, null and false.
 */
package com.zennomex.pipcollage.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageData implements Serializable {
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String file;

    public long lastModified;
    public String sdcardPath;
    public boolean isSeleted = false;
}
