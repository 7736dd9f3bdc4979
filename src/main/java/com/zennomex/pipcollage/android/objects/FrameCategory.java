/*
 * Frame-list counterpart of Category; its message is read from the JSON key "msg", not "message",
 * and its items are FrameData.
 */
package com.zennomex.pipcollage.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FrameCategory implements Serializable {
    @SerializedName("msg")
    public String message;

    @SerializedName("data")
    public ArrayList<FrameData> frameData = new ArrayList<>();

    @SerializedName("total_count")
    public String total_count;

    @SerializedName("statuscode")
    public int statuscode;
}
