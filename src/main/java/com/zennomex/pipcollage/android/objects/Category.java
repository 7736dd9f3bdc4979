/*
 * Gson model of an image-list response: a message, ImageData items under "data", a total count
 * kept as a string, and an integer status code.
 */
package com.zennomex.pipcollage.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Category implements Serializable {
    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public ArrayList<ImageData> imageData = new ArrayList<>();

    @SerializedName("total_count")
    public String total_count;

    @SerializedName("statuscode")
    public int statuscode;
}
