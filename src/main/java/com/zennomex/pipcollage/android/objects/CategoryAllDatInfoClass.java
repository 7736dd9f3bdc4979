/*
 * A named top-level category whose "sub_dir" object nests a thumbnail and its child categories.
 */
package com.zennomex.pipcollage.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryAllDatInfoClass implements Serializable {

    @SerializedName("name")
    public String name;

    @SerializedName("sub_dir")
    public CategoryChildInfoClass sub_dir;
}
