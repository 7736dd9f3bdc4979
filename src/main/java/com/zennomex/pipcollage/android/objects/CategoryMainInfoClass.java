package com.zennomex.pipcollage.android.objects;

import com.google.a.a.c;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryMainInfoClass implements Serializable {

    @c(a = "thumb")
    public String thumb;

    /**
     * Null until assigned; unlike Category, there is no default empty list.
     */
    @c(a = "categories")
    public ArrayList<CategoryInfoClass> categoryInfoClasses;
}
