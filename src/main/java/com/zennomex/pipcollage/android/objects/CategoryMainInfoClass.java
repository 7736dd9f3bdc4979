/*
 * Payload of a single category listing: a thumbnail string under "thumb" and the category items
 * under "categories".
 */
package com.zennomex.pipcollage.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryMainInfoClass implements Serializable {

    @SerializedName("thumb")
    public String thumb;

    @SerializedName("categories")
    public ArrayList<CategoryInfoClass> categoryInfoClasses;
}
