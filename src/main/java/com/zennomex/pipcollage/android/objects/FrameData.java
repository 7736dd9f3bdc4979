package com.zennomex.pipcollage.android.objects;

import com.google.a.a.c;

public class FrameData {

    @c(a = "id")
    public String id;

    @c(a = "name")
    public String file;

    /**
     * lastModified, sdcardPath and isSeleted carry no key annotation, unlike id and file.
     */
    public long lastModified;
    public String sdcardPath;
    public boolean isSeleted = false;

}
