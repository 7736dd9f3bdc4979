/*
 * One category item, with category, name and type strings; the JSON "sub_dir" key fills the field
 * named steps, which carries an image list and a thumbnail.
 */
package com.zennomex.pipcollage.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryInfoClass implements Serializable {
    @SerializedName("category")
    public String category;

    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public String type;

    @SerializedName("sub_dir")
    public StepsInfoClass steps;

}
