/*
 * Plain holder pairing an ImageData with two flags, both set false by the constructor.
 */
package com.zennomex.pipcollage.android.objects;

public class MyQueue {

    public ImageData photo;

    public boolean setAsWallpaper;

    public boolean isShare;

    public MyQueue() {
        this.setAsWallpaper = false;
        this.isShare = false;
    }
}
