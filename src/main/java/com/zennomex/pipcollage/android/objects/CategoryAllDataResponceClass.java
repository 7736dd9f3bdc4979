package com.zennomex.pipcollage.android.objects;

import com.google.a.a.c;

import java.io.Serializable;

public class CategoryAllDataResponceClass implements Serializable {
    @c(a = "message")
    public String message;

    /**
     * Here "data" is a single object, unlike the list under "data" in Category.
     */
    @c(a = "data")
    public CategoryAllInfoClass categoryAllInfoClass;

    @c(a = "statuscode")
    public int statuscode;
}
