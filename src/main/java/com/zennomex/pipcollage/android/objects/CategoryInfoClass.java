package com.zennomex.pipcollage.android.objects;

import com.google.a.a.c;

import java.io.Serializable;

public class CategoryInfoClass implements Serializable {
    @c(a = "category")
    public String category;

    @c(a = "name")
    public String name;

    @c(a = "type")
    public String type;

    /**
     * Here "sub_dir" fills a StepsInfoClass, not a CategoryChildInfoClass.
     */
    @c(a = "sub_dir")
    public StepsInfoClass steps;

}
