package com.zennomex.pipcollage.android.objects;

import com.google.a.a.c;

import java.io.Serializable;

/**
 * Same message, data and statuscode layout as CategoryAllDataResponceClass, with a different data
 * type.
 */
public class CategoryDataResponceClass implements Serializable {

    @c(a = "message")
    public String message;

    @c(a = "data")
    public CategoryMainInfoClass categoryMainInfoClass;

    @c(a = "statuscode")
    public int statuscode;
}
