package com.zennomex.pipcollage.android.objects;

import com.google.a.a.c;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryAllInfoClass implements Serializable {

    /**
     * No initializer, so this list is null until assigned, unlike Category's list.
     */
    @c(a = "categories")
    public ArrayList<CategoryAllDatInfoClass> categoryAllDatInfoClasses;
}
