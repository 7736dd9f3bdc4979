package com.zennomex.pipcollage.android.objects;

import com.google.a.a.c;

import java.util.ArrayList;

public class MetaValuesData {

    @c(a = "ad_data")
    public ArrayList<AddData> addDatas = new ArrayList<>();

    @c(a = "ad_ratio")
    public AdRatio ad_ratio;

    @c(a = "current_app_version")
    public int current_version_code;

    @c(a = "direct_position")
    public String direct_position;

    @c(a = "interstitial_position")
    public String interstitial_position;

    @c(a = "rate_us_count")
    public int rate_us_count;

    @c(a = "reload_ad_view")
    public int reload_ad_view;

    @c(a = "rotate_data")
    public int rotate_data;

    @c(a = "rotate_position")
    public String rotate_position;

    /**
     * show_ad_after_days is a String, while rate_us_count and the other counts are ints.
     */
    @c(a = "show_ad_after_days")
    public String show_ad_after_days;

    @c(a = "show_progress")
    public int show_progress;

    /**
     * The key "is_update" lands in update_app, held as an int.
     */
    @c(a = "is_update")
    public int update_app;

    @c(a = "update_app_url")
    public String update_url;

    /**
     * AdRatio is a non-static inner class, so creating one directly needs an enclosing
     * MetaValuesData instance.
     */
    public class AdRatio {
        @c(a = "google")
        public int google_ad_ratio;
        @c(a = "facebook")
        public int facebook_ad_ratio;
    }
}
