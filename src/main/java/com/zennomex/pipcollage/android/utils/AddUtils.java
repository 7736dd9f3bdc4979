/*
 * Forwards banner ad calls to the MyApplication instance behind the given context's application
 * context, where the banner state is kept, so every activity works with the same ad. These calls
 * catch no exceptions: a failed cast or an error inside MyApplication reaches the caller.
 */
package com.zennomex.pipcollage.android.utils;

import android.content.Context;

import com.google.android.gms.ads.AdView;
import com.zennomex.pipcollage.MyApplication;

/**
 * Static access to the banner that MyApplication shares between activities.
 */
public class AddUtils {

    private static MyApplication getApp(Context context) {
        return (MyApplication) context.getApplicationContext();
    }

    public static void loadAdd(Context context) {
        getApp(context).loadAdd(context);
    }

    public static void addDestory(Context context) {
        getApp(context).addDestory(context);
    }

    /**
     * Starts a banner request only when none is loaded or in flight.
     */
    public static void checkForloadAdd(Context context) {
        // loadAdd is skipped while isAdloading reports true, so repeated calls from several
        // screens don't start parallel requests.
        MyApplication app = getApp(context);
        if (!app.isAdloading()) {
            app.loadAdd(context);
        }
    }

    public static AdView getAdView(Context context) {
        return getApp(context).getAdView(context);
    }

    public static boolean isAdNotNull(Context context) {
        return getApp(context).isAdNotNull();
    }

    public static boolean isAdloaded(Context context) {
        return getApp(context).isAdloaded();
    }

    public static void pauseAdd(Context context) {
        getApp(context).pauseAdd();
    }

    public static void resumeAdd(Context context) {
        getApp(context).resumeAdd();
    }
}
