/*
 * Content of a category's "sub_dir": the JSON "thumb" key fills thumb_image, and "categories"
 * fills the list of child entries.
 */
package com.zennomex.pipcollage.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryChildInfoClass implements Serializable {
    @SerializedName("thumb")
    public String thumb_image;

    @SerializedName("categories")
    public ArrayList<CategoryInfoClass> categoryInfoClasses;
}
