/*
 * Envelope for the full category tree, with message and status code around a "data" object that
 * lists top-level categories.
 */
package com.zennomex.pipcollage.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryAllDataResponceClass implements Serializable {
    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public CategoryAllInfoClass categoryAllInfoClass;

    @SerializedName("statuscode")
    public int statuscode;
}
