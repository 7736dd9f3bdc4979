/*
 * Gson model of the "meta_values" settings object: a list of ad entries, a nested ratio object,
 * and numeric or string settings for ad positions, rotation, reload, rate-us count, progress and
 * an app update with its URL.
 */
package com.zennomex.pipcollage.android.objects;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MetaValuesData {

    @SerializedName("ad_data")
    public ArrayList<AddData> addDatas = new ArrayList<>();

    @SerializedName("ad_ratio")
    public AdRatio ad_ratio;

    /**
     * The JSON key "current_app_version" fills current_version_code, and "is_update" further down
     * fills update_app, so field names differ from keys.
     */
    @SerializedName("current_app_version")
    public int current_version_code;

    @SerializedName("direct_position")
    public String direct_position;

    @SerializedName("interstitial_position")
    public String interstitial_position;

    @SerializedName("rate_us_count")
    public int rate_us_count;

    @SerializedName("reload_ad_view")
    public int reload_ad_view;

    @SerializedName("rotate_data")
    public int rotate_data;

    @SerializedName("rotate_position")
    public String rotate_position;

    @SerializedName("show_ad_after_days")
    public String show_ad_after_days;

    @SerializedName("show_progress")
    public int show_progress;

    @SerializedName("is_update")
    public int update_app;

    @SerializedName("update_app_url")
    public String update_url;

    /**
     * Holder for the "ad_ratio" object, reading its "google" and "facebook" integers.
     */
    public class AdRatio {
        @SerializedName("google")
        public int google_ad_ratio;
        @SerializedName("facebook")
        public int facebook_ad_ratio;
    }
}
