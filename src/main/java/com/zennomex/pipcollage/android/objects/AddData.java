package com.zennomex.pipcollage.android.objects;

import com.google.a.a.c;

/**
 * All three fields are plain strings and stay null until assigned.
 */
public class AddData {
    @c(a = "name")
    public String name;

    @c(a = "image")
    public String image;

    @c(a = "package_name")
    public String package_name;

}
