/*
 * Gson target for one ad entry, mapping the JSON keys name, image and package_name onto same-named
 * string fields.
 */
package com.zennomex.pipcollage.android.objects;

import com.google.gson.annotations.SerializedName;

public class AddData {
    @SerializedName("name")
    public String name;

    @SerializedName("image")
    public String image;

    @SerializedName("package_name")
    public String package_name;

}
