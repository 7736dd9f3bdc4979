/*
 * Leaf of a category's "sub_dir": a list of image strings under "images" and a thumbnail string
 * read from "thumb".
 */
package com.zennomex.pipcollage.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class StepsInfoClass implements Serializable {

    @SerializedName("images")
    public ArrayList<String> images;

    @SerializedName("thumb")
    public String thumb_image;
}
