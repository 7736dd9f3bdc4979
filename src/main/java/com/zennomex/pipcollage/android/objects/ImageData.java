package com.zennomex.pipcollage.android.objects;

import com.google.a.a.c;

public class ImageData {
    @c(a = "id")
    public String id;

    /**
     * The key "name" is stored in the field named file, as in FrameData.
     */
    @c(a = "name")
    public String file;

    public long lastModified;
    public String sdcardPath;
    public boolean isSeleted = false;
}
