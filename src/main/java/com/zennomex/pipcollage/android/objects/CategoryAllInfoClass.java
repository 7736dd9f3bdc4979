/*
 * Wraps the "categories" array of the full-tree response as a list of top-level category entries.
 */
package com.zennomex.pipcollage.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryAllInfoClass implements Serializable {

    @SerializedName("categories")
    public ArrayList<CategoryAllDatInfoClass> categoryAllDatInfoClasses;
}
