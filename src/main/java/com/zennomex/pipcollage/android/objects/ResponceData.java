/*
 * Top-level Gson response carrying the meta_values settings, a message, an integer status code and
 * an integer disabled_ad value.
 */
package com.zennomex.pipcollage.android.objects;

import com.google.gson.annotations.SerializedName;

public class ResponceData {

    @SerializedName("meta_values")
    public MetaValuesData meta_values;

    @SerializedName("message")
    public String message;

    @SerializedName("statuscode")
    public int statuscode;

    @SerializedName("disabled_ad")
    public int disabled_ad;
}
