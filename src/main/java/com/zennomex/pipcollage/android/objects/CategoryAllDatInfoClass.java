package com.zennomex.pipcollage.android.objects;

import com.google.a.a.c;

import java.io.Serializable;

public class CategoryAllDatInfoClass implements Serializable {

    @c(a = "name")
    public String name;

    /**
     * The "sub_dir" key holds a nested object with its own thumb and categories.
     */
    @c(a = "sub_dir")
    public CategoryChildInfoClass sub_dir;
}
