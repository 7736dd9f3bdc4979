/*
 * One frame item; the JSON "name" key fills the field file, and isSeleted starts false.
 */
package com.zennomex.pipcollage.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FrameData implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String file;

    public long lastModified;
    public String sdcardPath;
    public boolean isSeleted = false;

}
