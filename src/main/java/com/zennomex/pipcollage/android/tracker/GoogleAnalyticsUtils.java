/*
 * Forwards analytics calls to the MyApplication instance reached through any context's application
 * context, so callers need no reference to it. Each call catches any exception and passes it to
 * Debug.PrintException, including a ClassCastException when the application is not a
 * MyApplication, so tracking failures don't reach the caller.
 */
package com.zennomex.pipcollage.android.tracker;

import android.content.Context;

import com.zennomex.pipcollage.MyApplication;
import com.zennomex.pipcollage.android.utils.Debug;

/**
 * Static access to MyApplication's analytics hooks.
 */
public class GoogleAnalyticsUtils {

    private static MyApplication getApp(Context context) {
        // The cast throws when the application object isn't a MyApplication; the callers below
        // catch that.
        return (MyApplication) context.getApplicationContext();
    }

    public static void init(Context context) {
        try {
            getApp(context).initGoogleAnalytics();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    public static void sendEvent(Context context, String category, String action, String label) {
        try {
            getApp(context).sendGoogleAnalyticsEvent(category, action, label);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    public static void sendView(Context context, String screenName) {
        try {
            getApp(context).sendGoogleAnalyticsView(screenName);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    public static void closeTracker(Context context) {
        try {
            getApp(context).closeGoogleAnalyticsTracker();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }
}
