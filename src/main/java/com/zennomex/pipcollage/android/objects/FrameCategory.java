package com.zennomex.pipcollage.android.objects;

import com.google.a.a.c;

import java.io.Serializable;
import java.util.ArrayList;

public class FrameCategory implements Serializable {
    /**
     * The key is "msg" here, while Category and the response classes use "message".
     */
    @c(a = "msg")
    public String message;

    @c(a = "data")
    public ArrayList<FrameData> frameData = new ArrayList<>();

    @c(a = "total_count")
    public String total_count;

    @c(a = "statuscode")
    public int statuscode;
}
