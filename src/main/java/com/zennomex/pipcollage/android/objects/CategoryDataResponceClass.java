/*
 * Envelope for a single category listing, with message and status code around a "data" object
 * holding a thumbnail and categories.
 */
package com.zennomex.pipcollage.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryDataResponceClass implements Serializable {

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public CategoryMainInfoClass categoryMainInfoClass;

    @SerializedName("statuscode")
    public int statuscode;
}
