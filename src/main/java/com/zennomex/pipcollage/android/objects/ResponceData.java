package com.zennomex.pipcollage.android.objects;

import com.google.a.a.c;

public class ResponceData {

    @c(a = "meta_values")
    public MetaValuesData meta_values;

    @c(a = "message")
    public String message;

    @c(a = "statuscode")
    public int statuscode;

    /**
     * disabled_ad is held as an int; nothing in this class reads its value.
     */
    @c(a = "disabled_ad")
    public int disabled_ad;
}
