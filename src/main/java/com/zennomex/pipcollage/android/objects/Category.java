package com.zennomex.pipcollage.android.objects;

import com.google.a.a.c;

import java.io.Serializable;
import java.util.ArrayList;

public class Category implements Serializable {
    @c(a = "message")
    public String message;

    /**
     * Starts as an empty list, so it is non-null unless overwritten with null.
     */
    @c(a = "data")
    public ArrayList<ImageData> imageData = new ArrayList<>();

    /**
     * total_count is held as a String, not a number.
     */
    @c(a = "total_count")
    public String total_count;

    @c(a = "statuscode")
    public int statuscode;
}
