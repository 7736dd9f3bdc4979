package com.zennomex.pipcollage.android.objects;

import com.google.a.a.c;

import java.io.Serializable;
import java.util.ArrayList;

public class StepsInfoClass implements Serializable {

    /**
     * images is a list of plain strings and stays null until assigned.
     */
    @c(a = "images")
    public ArrayList<String> images;

    @c(a = "thumb")
    public String thumb_image;
}
