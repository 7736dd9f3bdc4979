/*
 * Opens store pages, shares the app's web store address or a picture, and supplies a few per-build
 * values. openLink tries the market scheme first and falls back to the web address when no app can
 * handle it. Launch failures are passed to Debug.PrintException rather than thrown to the caller,
 * except an unexpected error from the first store launch.
 */
package com.zennomex.pipcollage.android.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.zennomex.pipcollage.R;
import com.zennomex.pipcollage.android.healper.DataUrls;
import com.zennomex.pipcollage.android.objects.ImageData;

import java.io.File;

/**
 * Store links, sharing and other values that change from one app build to the next. Every launch
 * goes through startActivityForResult with Constant.DEFAULT_INTENT, because the callers close
 * their progress dialog in onActivityResult.
 */
public class ChangeConstants {

    public static final String TEST_AD_DEVICE_ID_1 = "YOUR_TEST_DEVICE_ID_1";
    public static final String TEST_AD_DEVICE_ID_2 = "YOUR_TEST_DEVICE_ID_2";
    public static final String TEST_AD_DEVICE_ID_3 = "YOUR_TEST_DEVICE_ID_3";

    private static final String MARKET_DETAILS = "market://details?id=";
    private static final String WEB_DETAILS = "https://play.google.com/store/apps/details?id=";
    private static final String MORE_APPS_MARKET = "market://search?q=pub:YOUR_DEVELOPER_NAME";
    private static final String MORE_APPS_WEB = "https://play.google.com/store/apps/developer?id=YOUR_DEVELOPER_NAME";

    /**
     * Only ActivityNotFoundException triggers the web fallback; any other exception from the first
     * launch propagates to the caller, and a failed fallback is logged.
     */
    private static void openLink(Activity activity, String marketUrl, String webUrl) {
        try {
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)), Constant.DEFAULT_INTENT);
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)), Constant.DEFAULT_INTENT);
            } catch (Exception e1) {
                Debug.PrintException(e1);
            }
        }
    }

    public static void openMarketLink(Activity activity) {
        // Uses this app's own package, so the store opens on this app's page.
        openMarketLink(activity, activity.getPackageName());
    }

    public static void openMarketLink(Activity activity, String packageName) {
        openLink(activity, MARKET_DETAILS + packageName, WEB_DETAILS + packageName);
    }

    public static void openMoreAppsMarketLink(Activity activity) {
        openLink(activity, MORE_APPS_MARKET, MORE_APPS_WEB);
    }

    public static void shareAppUrl(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
            // The shared text is the web store address, which opens on devices without a store
            // app, unlike the market scheme.
            intent.putExtra(Intent.EXTRA_TEXT, WEB_DETAILS + activity.getPackageName());
            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.app_name)), Constant.DEFAULT_INTENT);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    public static void shareImageDialog(Activity activity, String imagePath, String title) {
        shareImageDialog(activity, imagePath, title, null);
    }

    /**
     * Shares the picture through the FileProvider; with a package name only that app is offered.
     */
    public static void shareImageDialog(Activity activity, String imagePath, String title, String packageName) {
        try {
            // The authority is the package name plus ".provider", which must match the
            // FileProvider declared in the manifest; otherwise getUriForFile throws and the
            // exception is logged without sharing.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(imagePath));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The read grant lets the receiving app open the content Uri without holding storage
            // permission itself.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (packageName != null) {
                // Restricting the intent to one package limits the chooser to that app.
                intent.setPackage(packageName);
            }
            activity.startActivityForResult(Intent.createChooser(intent, title), Constant.DEFAULT_INTENT);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    public static void openBuyLink(Activity activity, ImageData photo) {
        try {
            // Opens the server image address at screen width, not a local file.
            String url = DataUrls.getImageUrl(activity, photo, getDefaultThumbImageWidth(activity), false);
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), Constant.DEFAULT_INTENT);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Width in pixels asked of the server for a picture: the screen width.
     */
    public static int getDefaultThumbImageWidth(Context context) {
        // Example: on a screen currently 1080 pixels wide this returns 1080; in landscape the
        // width is the longer side, so the value follows the orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getNotificationText(Context context) {
        return context.getString(R.string.notification_text);
    }
}
