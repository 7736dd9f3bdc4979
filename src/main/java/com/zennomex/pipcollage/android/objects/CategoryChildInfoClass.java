package com.zennomex.pipcollage.android.objects;

import com.google.a.a.c;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryChildInfoClass implements Serializable {
    /**
     * The key string is "thumb", though the field is named thumb_image.
     */
    @c(a = "thumb")
    public String thumb_image;

    @c(a = "categories")
    public ArrayList<CategoryInfoClass> categoryInfoClasses;
}
