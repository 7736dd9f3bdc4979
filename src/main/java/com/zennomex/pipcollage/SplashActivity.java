/*
 * Runs the start screen: it seeds preference defaults, fetches remote settings, fills a three-slot
 * promotion row and launches the camera, gallery, collage and edit flows. onCreate posts
 * checkConnection (2000 ms) and showRateUsDialog (3000 ms) on the inherited handler.
 * checkConnection calls UpdateAppData, whose response handler stores settings in preferences and
 * caches the raw JSON that DisplayMoreAppsData reads back. A camera or gallery pick leaves its
 * file in fileUri, which onActivityResult hands through Crop_Image to Start_Dashboard.
 * Start_Dashboard sets isStartApp, which switches later server notices from a dialog on this
 * screen to a delayed local broadcast.
 */
package com.zennomex.pipcollage;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennomex.pipcollage.android.healper.DataUrls;
import com.zennomex.pipcollage.android.objects.ResponceData;
import com.zennomex.pipcollage.android.progressview.MaterialProgressDialog;
import com.zennomex.pipcollage.android.tracker.GoogleAnalyticsUtils;
import com.zennomex.pipcollage.android.utils.AddUtils;
import com.zennomex.pipcollage.android.utils.ChangeConstants;
import com.zennomex.pipcollage.android.utils.Constant;
import com.zennomex.pipcollage.android.utils.CustomExceptionHandler;
import com.zennomex.pipcollage.android.utils.Debug;
import com.zennomex.pipcollage.android.utils.ExitStrategy;
import com.zennomex.pipcollage.android.utils.UriHelper;
import com.zennomex.pipcollage.android.utils.Utils;
import com.zennomex.pipcollage.app.wallpaper.DashboardActivity;
import com.zennomex.pipcollage.collage.FiveCollageGrid;
import com.zennomex.pipcollage.collage.FourCollageGrid;
import com.zennomex.pipcollage.collage.OneCollageGrid;
import com.zennomex.pipcollage.collage.SixCollageGrid;
import com.zennomex.pipcollage.collage.ThreeCollageGrid;
import com.zennomex.pipcollage.collage.TwoCollageGrid;
import com.zennomex.pipcollage.edit.FilterActivity;
import com.zennomex.pipcollage.gellery_action.GlideImageLoader;
import com.zennomex.pipcollage.gellery_action.GlidePauseOnScrollListener;
import com.zennomex.pipcollage.pip.PIPGrid;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds the screen's views, the two posted runnables, the GalleryFinal configuration and the
 * picked file. View fields stay null until onCreate runs findViewById, so the listeners and
 * DisplayMoreAppsData depend on onCreate having finished.
 */
public class SplashActivity extends LocalBaseActivity {

    /**
     * Log tag for every Debug.e call in this class.
     */
    private String TAG = "SplashActivity";

    /**
     * Tile containers. mOnClickListener tells them apart by reference, so each must be the same
     * object that onCreate registered.
     */
    private LinearLayout lyStart, lyIdeas, lymywork;
    private LinearLayout lyTatooIdes;

    /**
     * Promotion images. Each one's tag carries the package name that mOnClickMoreAppsListener
     * opens, and DisplayMoreAppsData writes those tags.
     */
    private ImageView img_moreapps_1, img_moreapps_2, img_moreapps_3;

    /**
     * Shared Universal Image Loader instance from initImageLoader. DisplayMoreAppsData uses it
     * only to fetch server-supplied promotion images by URL.
     */
    ImageLoader imageLoader;
    /**
     * Promotion captions, tagged with the same package name as the image in the same slot, so a
     * tap on either view opens the same listing.
     */
    private TextView txt_moreapps_1, txt_moreapps_2, txt_moreapps_3;
    private TextView img_splash_logo;

    /**
     * Handles taps on all six promotion views. It reads the package name from the tapped view's
     * tag, so it depends on DisplayMoreAppsData having tagged the view. The three slot branches
     * run identical code and differ only in which view pair matched.
     */
    View.OnClickListener mOnClickMoreAppsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Drops a rate-us prompt still waiting in the handler queue, so it cannot open
                // over the store page this tap is about to show.
                handler.removeCallbacks(showRateUsDialog);
            } catch (Exception e) {
                Debug.PrintException(e);
            }

            // Tags are missing while the row is in its loading state, because
            // DisplayMoreAppsData(true) with no cached data sets only images and text. A tap then
            // arrives here with null and does nothing.
            String packageName = (String) v.getTag();
            if (packageName == null || packageName.length() == 0) {
                return;
            }

            // Offline, the store link is not opened and a toast explains why. The empty-tag check
            // above runs first, so an untagged view gives no toast.
            if (!Utils.isInternetConnected(getActivity())) {
                Utils.showToast(getActivity(), getString(R.string.connection_not_available));
                return;
            }

            if (v == img_moreapps_1 || v == txt_moreapps_1) {
                try {
                    // The event label is the package name itself, so each promoted app opened is
                    // recorded separately.
                    GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", packageName);
                    ChangeConstants.openMarketLink(getActivity(), packageName);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            } else if (v == img_moreapps_2 || v == txt_moreapps_2) {
                try {
                    GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", packageName);
                    ChangeConstants.openMarketLink(getActivity(), packageName);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            } else if (v == img_moreapps_3 || v == txt_moreapps_3) {
                try {
                    GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", packageName);
                    ChangeConstants.openMarketLink(getActivity(), packageName);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            }
        }
    };

    /**
     * Routes taps on the four tiles. Every tap first resets the shared Common_Counter preference
     * and cancels a pending rate-us prompt, then dispatches by view identity. A view that no
     * branch matches gets only the reset.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                handler.removeCallbacks(showRateUsDialog);
                // Writing 0 before incrementCommonCounter makes the counter restart from 0 on
                // every tile tap instead of growing across taps.
                Utils.setPref(getActivity(), "Common_Counter", 0);
                Utils.incrementCommonCounter(getActivity());
            } catch (Exception e) {
                Debug.PrintException(e);
            }

            if (v == lyStart) {
                // Opens the dialog built in onClickPickPhoto, which holds the collage,
                // picture-in-picture and edit choices.
                onClickPickPhoto();
            } else if (v == lyIdeas) {
                // lyIdeas opens the system gallery picker once storage permission is granted.
                // Without permission, openReadWritePermissionDialog is called with
                // READ_WRITE_PERMISSION_CAMERA.
                if (!canReadWritePermission()) {
                    openReadWritePermissionDialog(Constant.READ_WRITE_PERMISSION_CAMERA);
                } else {
                    try {
                        GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.camera));
                        Image_From_Gallery();
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            } else if (v == lymywork) {
                // lymywork and lyTatooIdes go through their own methods, and each of those does
                // its own permission check.
                OnClickMyWorks();
            } else if (v == lyTatooIdes) {
                OnClickTatooIdes();
            }
        }
    };

    /**
     * Rate-us check posted 3000 ms after onCreate. An app_open_count of -1 marks a user who chose
     * to rate, and this runnable does not prompt them while the value stays -1. Otherwise, when
     * online, the dialog opens once the open count reaches rate_us_count. With the first-run
     * rate_us_count of 5, the fifth onCreate raises the count to 5 and the prompt shows;
     * rateusDialog then resets the count to 0.
     */
    Runnable showRateUsDialog = new Runnable() {
        @Override
        public void run() {
            if (Utils.getPref(getActivity(), "app_open_count", 0) != -1) {
                if (Utils.isInternetConnected(getActivity())) {
                    if (Utils.getPref(getActivity(), "app_open_count", 0) >= Utils.getPref(getActivity(), "rate_us_count", 0)) {
                        rateusDialog();
                    }
                }
            }
        }
    };

    /**
     * Becomes true in Start_Dashboard, just before DashActivity starts, and nothing here sets it
     * back to false. While it is true, update and disabled-account notices from the server are
     * broadcast instead of shown as dialogs on this screen.
     */
    boolean isStartApp = false;

    /**
     * Posted 2000 ms after onCreate and again on return from the settings screen. Offline it does
     * nothing and is not rescheduled, so a connection that returns later needs another onCreate or
     * settings round trip to trigger the fetch.
     */
    Runnable checkConnection = new Runnable() {
        @Override
        public void run() {
            if (Utils.isInternetConnected(getActivity())) {
                UpdateAppData();
                // checkForStartPressPreInterstitialAd is inherited. It runs straight after the
                // fetch is queued, not after its response arrives, because the asynchronous POST
                // in UpdateAppData returns at once.
                checkForStartPressPreInterstitialAd();
            }
        }
    };


    /**
     * Receives the settings POST sent by UpdateAppData. In loopj's default mode, callbacks run on
     * the looper of the thread that created this handler, which is the main thread when reached
     * through checkConnection.
     */
    private class MyUpdateAppDataResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Any transport or HTTP error leaves every preference as it was. The promotion row is
            // redrawn from whatever cache earlier successes left.
            Debug.e(TAG, "error:" + error.getMessage());
            DisplayMoreAppsData(false);
        }

        @Override
        public void onFinish() {
            super.onFinish();

        }

        @Override
        public void onStart() {
            super.onStart();

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // The date is stamped before the body is checked, so even an empty or unparsable
                // reply counts as that day's fetch. Once this key is non-empty, onCreate stops
                // seeding first-run defaults.
                Utils.setPref(getApplicationContext(), "LAST_META_DATE", Utils.format(new Date().getTime(), "dd-MM-yyyy"));
                final String response = new String(responseBody, "UTF-8");
                // An empty body ends processing here without calling DisplayMoreAppsData. The row
                // then keeps whatever onCreate drew.
                if (response.length() > 0) {
                    Debug.e(TAG, "UpdateAppData response:" + response);

                    Utils.setPref(getActivity(), "notification_generate_count", 0);

                    Type typeToken = new TypeToken<ResponceData>() {
                    }.getType();
                    // Malformed JSON throws into the outer catch. A null result, or any statuscode
                    // other than 1, 2 or 3, falls through both branches below and changes nothing
                    // further.
                    ResponceData dataObject = (ResponceData) new Gson().fromJson(response, typeToken);

                    if (dataObject != null && (dataObject.statuscode == 1 || dataObject.statuscode == 2)) {
                        // Only replies with status 1 or 2 replace the cached JSON that
                        // DisplayMoreAppsData parses, so a status 3 reply keeps the previous
                        // promotion entries.
                        Utils.setPref(getActivity(), "updateappdata", response);

                        // Clears a disabled state left by an earlier status 3 reply, so the next
                        // onCreate no longer shows the no-service dialog.
                        Utils.setPref(getActivity(), Constant.DISABLE_ACCOUNT, false);

                        // A disabled_ad of 1 turns ads off; any other value, including 0, turns
                        // them back on.
                        if (dataObject.disabled_ad == 1) {
                            Utils.setPref(getActivity(), Constant.DISABLE_AD, true);
                        } else {
                            Utils.setPref(getActivity(), Constant.DISABLE_AD, false);
                        }

                        Debug.e(TAG, "IsAdViewDisabled Call:" + Utils.IsAdViewDisabled(getActivity()));

                        // Without meta_values, none of the ad or update settings change and the
                        // promotion row is not redrawn. ad_ratio is dereferenced without a check,
                        // so a reply lacking it throws into the outer catch.
                        if (dataObject.meta_values != null) {

                            Utils.setPref(getActivity(), "google_ad_ratio", dataObject.meta_values.ad_ratio.google_ad_ratio);
                            Utils.setPref(getActivity(), "facebook_ad_ratio", dataObject.meta_values.ad_ratio.facebook_ad_ratio);
                            Utils.setPref(getActivity(), "rate_us_count", dataObject.meta_values.rate_us_count);

                            // The mapping is inverted: a server value of 1 stores false, and 0 or
                            // any other value stores true, which also matches the first-run
                            // default.
                            if (dataObject.meta_values.rotate_data == 1) {
                                Utils.setPref(getActivity(), "rotate_data", false);
                            } else {
                                Utils.setPref(getActivity(), "rotate_data", true);
                            }

                            // show_progress is stored as true only for a server value of 1.
                            if (dataObject.meta_values.show_progress == 1) {
                                Utils.setPref(getActivity(), "show_progress", true);
                            } else {
                                Utils.setPref(getActivity(), "show_progress", false);
                            }

                            // When reloading is off, ads are loaded at once through
                            // AddUtils.loadAdd. A value of 1 stores true and loads nothing here.
                            if (dataObject.meta_values.reload_ad_view == 1) {
                                Utils.setPref(getActivity(), "reload_ad_view", true);
                            } else {
                                Utils.setPref(getActivity(), "reload_ad_view", false);

                                AddUtils.loadAdd(getActivity());
                            }

                            // A missing or empty position falls back to 7, the same value onCreate
                            // seeds on first run. A numeric string such as "4" is stored as 4.
                            if (dataObject.meta_values.interstitial_position != null && dataObject.meta_values.interstitial_position.length() > 0) {

                                // Integer.parseInt throws on any non-numeric text. The outer catch
                                // then skips every later step in this block, including the update
                                // check, and fills the more-apps row itself.
                                Utils.setPref(getActivity(), "interstitial_position", Integer.parseInt(dataObject.meta_values.interstitial_position));
                            } else {

                                Utils.setPref(getActivity(), "interstitial_position", 7);
                            }

                            // Same pattern as above, with a fallback of 5 that matches the
                            // first-run seed.
                            if (dataObject.meta_values.direct_position != null && dataObject.meta_values.direct_position.length() > 0) {

                                Utils.setPref(getActivity(), "direct_position", Integer.parseInt(dataObject.meta_values.direct_position));
                            } else {

                                Utils.setPref(getActivity(), "direct_position", 5);
                            }

                            // Fallback of 3, matching the first-run seed.
                            if (dataObject.meta_values.rotate_position != null && dataObject.meta_values.rotate_position.length() > 0) {

                                Utils.setPref(getActivity(), "rotate_position", Integer.parseInt(dataObject.meta_values.rotate_position));
                            } else {

                                Utils.setPref(getActivity(), "rotate_position", 3);
                            }

                            // Fallback of 0, the same value onCreate seeds on first run.
                            if (dataObject.meta_values.show_ad_after_days != null && dataObject.meta_values.show_ad_after_days.length() > 0) {

                                Utils.setPref(getActivity(), "show_ad_after_days", Integer.parseInt(dataObject.meta_values.show_ad_after_days));
                            } else {

                                Utils.setPref(getActivity(), "show_ad_after_days", 0);
                            }

                            /*Set Show Or Not in App Dialog Box*/
                            if ((dataObject.meta_values.update_app == 1 || dataObject.meta_values.update_app == 2) && dataObject.meta_values.current_version_code > Utils.getAppVersionCode(getActivity())) {
                                // Reached when update_app is 1 or 2 and the server's
                                // current_version_code is above the installed one; equal codes
                                // show nothing. Once the dashboard has started, the raw reply is
                                // sent after 4000 ms as a local broadcast with action
                                // <package>.UPDATE_ACTION and extra <package>.SPLASH_DATA. Before
                                // that, the update dialog opens here with the update_app mode and
                                // URL.
                                if (isStartApp) {
                                    try {
                                        // The new Handler binds to the looper of the thread
                                        // running this callback. The 4000 ms delay counts from the
                                        // response, not from the dashboard launch.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Debug.e(TAG, "UpdateAppData Call:" + response);
                                                    Bundle data = new Bundle();
                                                    data.putString(getActivity().getPackageName() + ".SPLASH_DATA", response);
                                                    Intent intent = new Intent();
                                                    intent.setAction(getActivity().getPackageName() + ".UPDATE_ACTION");
                                                    intent.putExtras(data);

                                                    // LocalBroadcastManager delivers only to receivers
                                                    // registered in this app process. If none is
                                                    // registered when the delay ends, the notice goes
                                                    // nowhere.
                                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, 4000);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    /*Show update popup for apk*/
                                    alert.updateAPKDialog(getActivity(), dataObject.meta_values.update_app, dataObject.meta_values.update_url);
                                }
                            }


                            /*Display More Apps data */
                            DisplayMoreAppsData(false);
                        }
                    } else if (dataObject != null && dataObject.statuscode == 3) {
                        // Status 3 marks the account as disabled. onCreate reads this flag on the
                        // next launch and shows the no-service dialog.
                        Utils.setPref(getActivity(), Constant.DISABLE_ACCOUNT, true);

                        // Both pending runnables are cancelled, so no rate-us prompt or further
                        // queued fetch runs after a disabled reply.
                        handler.removeCallbacks(showRateUsDialog);

                        handler.removeCallbacks(checkConnection);

                        // Same choice as for updates: once the dashboard has started, the raw
                        // reply is broadcast after 4000 ms; otherwise the no-service dialog shows
                        // on this screen.
                        if (isStartApp) {
                            try {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Debug.e(TAG, "UpdateAppData Call:" + response);
                                            Bundle data = new Bundle();
                                            data.putString(getActivity().getPackageName() + ".SPLASH_DATA", response);
                                            Intent intent = new Intent();
                                            intent.setAction(getActivity().getPackageName() + ".UPDATE_ACTION");
                                            intent.putExtras(data);

                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 4000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            alert.showAlertDialog(getActivity(), getString(R.string.no_service_available), false, true);
                        }
                    }
                }
            } catch (Exception e) {
                // Covers parse errors, non-numeric positions, a missing ad_ratio and encoding
                // failures alike. Preferences written before the failure stay written.
                Debug.PrintException(e);
                DisplayMoreAppsData(false);
            }
        }
    }

    /**
     * Records whether the launch came from a notification, marked by the notify_open extra. An
     * intent with other extras stores 0. An intent without extras leaves the stored value
     * untouched, so it can still hold 1 from an earlier notification launch.
     */
    private void getIntentData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().hasExtra("notify_open")) {
                Utils.setPref(getActivity(), "notification_open", 1);
            } else {
                Utils.setPref(getActivity(), "notification_open", 0);
            }
        }
    }

    /**
     * Check for ClearCache
     */
    public void checkForClearCache() {
        // The stored date of the last clear, in dd-MM-yyyy. The fixed default is old enough that a
        // first run finds a gap of more than seven days and clears the caches.
        String last_update = Utils.getPref(getApplicationContext(), "last_user_update", "01-01-2016");
        long current_date_milis = new Date().getTime();
        String current_update = Utils.format(current_date_milis, "dd-MM-yyyy");

        // Both dates are reformatted to yyyy-MM-dd before getDayDifference compares them.
        String lastUpdateIso = Utils.format(last_update, "dd-MM-yyyy", "yyyy-MM-dd");
        String currentUpdateIso = Utils.format(current_update, "dd-MM-yyyy", "yyyy-MM-dd");

        int day_different = Utils.getDayDifference(lastUpdateIso, currentUpdateIso);

        Debug.e(TAG, "last_update:" + last_update);
        Debug.e(TAG, "current_update:" + current_update);
        Debug.e(TAG, "day_different:" + day_different);

        // The test is strictly more than seven: a last clear eight days ago empties the caches,
        // and one exactly seven days ago does not.
        if (day_different > 7) {
            try {
                ImageLoader imageLoader = ImageLoader.getInstance();

                if (imageLoader != null) {
                    // Pending loads are stopped before the disk and memory caches are emptied. The
                    // new date is stored only after the clears succeed, so a failure is retried on
                    // the next launch.
                    imageLoader.stop();
                    imageLoader.clearDiskCache();
                    imageLoader.clearMemoryCache();

                    Utils.setPref(getApplicationContext(), "last_user_update", Utils.format(new Date().getTime(), "dd-MM-yyyy"));
                }
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
    }

    /**
     * Keeps the singleton for DisplayMoreAppsData. An exception is logged and leaves the field
     * null.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Shows or hides one reused progress dialog. The dialog is created on the first show and
     * tinted from APP_COLOR_THEME each time. An unparsable colour string makes parseColor throw,
     * which is logged and leaves the dialog unshown. Hiding before any show does nothing.
     */
    private void setProgress(boolean show) {
        try {
            if (show) {
                if (materialProgressDialog == null) {
                    materialProgressDialog = new MaterialProgressDialog(getActivity());
                }

                int themeColor = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40"));

                materialProgressDialog.setLoaderColor(themeColor);
                materialProgressDialog.run();
            } else {
                if (materialProgressDialog != null) {
                    materialProgressDialog.ClosePD();
                }
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Call Activity OnResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hides the progress dialog opened before the outside screen started, whatever the request
        // code or result.
        super.onActivityResult(requestCode, resultCode, data);
        setProgress(false);

        try {
            // FINISH is the code Start_Dashboard launches DashActivity with. RESULT_OK from it
            // closes this screen as well; any other result goes to the inherited processAd.
            if (requestCode == Constant.FINISH) {
                if (resultCode == Activity.RESULT_OK) {
                    getActivity().finish();
                } else {
                    processAd();
                }
            } else if (requestCode == Constant.REQ_CODE_SETTING) {
                // Back from the settings screen, the connection check is rescheduled 2000 ms out.
                // Removing it first leaves a single queued run.
                handler.removeCallbacks(checkConnection);
                handler.postDelayed(checkConnection, 2000);
            } else if (requestCode == Constant.CAMERA_PICTURE) {
                // Image_From_Camera set fileUri to the capture target. If the camera app wrote
                // there, that file is used. If not, the path is resolved from the returned Uri
                // through UriHelper, and a null or empty path leaves fileUri as it was. A
                // cancelled capture does nothing and keeps fileUri.
                if (resultCode == Activity.RESULT_OK) {
                    if (fileUri == null || !fileUri.exists()) {
                        if (data != null && data.getData() != null) {
                            Uri uri = data.getData();
                            Debug.e(TAG, "fileUri Temp : " + uri.getPath());

                            String selectedImagePath = UriHelper.getPath(getActivity(), uri);
                            if (selectedImagePath != null && selectedImagePath.length() != 0) {
                                fileUri = new File(selectedImagePath);
                                Debug.e(TAG, "fileUri : " + fileUri.getAbsolutePath());
                            }
                        }
                    }

                    // Runs even when no usable file was found; Crop_Image then shows the
                    // missing-picture toast.
                    Crop_Image();
                }
            } else if (requestCode == Constant.GALLERY_PICTURE) {
                if (resultCode == Activity.RESULT_OK) {
                    // Image_From_Gallery clears fileUri, so the picked Uri names the photo, and
                    // Crop_Image then reports a missing file if it gives no existing path.
                    if (fileUri == null || !fileUri.exists()) {
                        if (data != null && data.getData() != null) {
                            Uri uri = data.getData();
                            Debug.e(TAG, "fileUri Temp : " + uri.getPath());

                            // UriHelper turns the returned Uri into a file path. When no path is
                            // found, fileUri stays null.
                            String selectedImagePath = UriHelper.getPath(getActivity(), uri);
                            if (selectedImagePath != null && selectedImagePath.length() != 0) {
                                fileUri = new File(selectedImagePath);
                                Debug.e(TAG, "fileUri : " + fileUri.getAbsolutePath());
                            }
                        }
                    }

                    Crop_Image();
                }
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Start the dashboard with the picked image
     */
    public void Crop_Image() {
        // Checks that the file exists at this moment. Its absolute path goes straight to
        // Start_Dashboard, with no cropping step in this method.
        if (fileUri != null && fileUri.exists()) {
            String file_path = fileUri.getAbsolutePath();
            Debug.e(TAG, "file_path::" + file_path);
            Start_Dashboard(file_path);
        } else {
            alert.showAlertToast(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    /**
     * Start Edit Activity
     */
    private void Start_Dashboard(String cropp_path) {
        // A null or empty path shows the same missing-picture toast as Crop_Image and starts
        // nothing.
        if (cropp_path == null || cropp_path.length() == 0) {
            alert.showAlertToast(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
            return;
        }

        Debug.e(TAG, "cropp_path::" + cropp_path);
        // Set before the launch so that server replies arriving while the dashboard is open take
        // the broadcast route instead of opening dialogs on this screen.
        isStartApp = true;
        Intent intent = new Intent(getActivity(), DashActivity.class);
        intent.putExtra("image_uri", cropp_path);
        // The path travels as the image_uri extra. The FINISH code ties the result to the first
        // branch of onActivityResult.
        startActivityForResult(intent, Constant.FINISH);
    }

    /**
     * Open Images From Camera
     */
    public void Image_From_Camera() {
        try {
            // The progress dialog stays up until onActivityResult hides it on return.
            setProgress(true);
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // Keeps the capture activity out of the recents list.
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            intent.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, true);
            // The new output file is remembered in fileUri so that onActivityResult can find the
            // photo even when the camera returns no data Uri.
            fileUri = Utils.getOutputMediaFile();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                /*getUriForFile(Context, String, File)
                Context - The application's context.
                String - The authority of a FileProvider defined in a <provider> element in your app's manifest.
                File - A File pointing to the filename to share.
                */

                Debug.e(TAG, "SDK >= N " + Build.VERSION_CODES.N);
                Uri fileProvideruri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", fileUri);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileProvideruri);
            } else {
                Debug.e(TAG, "SDK: " + Build.VERSION.SDK_INT);
                // Older releases accept a plain file Uri as the capture target.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileUri));
            }
            startActivityForResult(intent, Constant.CAMERA_PICTURE);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Gallery Open Images From Gallery
     */
    public void Image_From_Gallery() {
        try {
            setProgress(true);
            Intent intent = new Intent();
            // Any image MIME type is accepted, and ACTION_GET_CONTENT lets the user pick from any
            // app that offers content.
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);

            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            // An earlier camera or gallery photo must not stand in for the one picked now.
            fileUri = null;
            // The result arrives in onActivityResult under GALLERY_PICTURE.
            startActivityForResult(intent, Constant.GALLERY_PICTURE);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Rate App using market URL
     */
    public void onClickRateUs(View v){
        // Offline, the store is not opened and a toast explains why.
        try{
            if (!Utils.isInternetConnected(getActivity())) {
                Utils.showToast(getActivity(), getString(R.string.connection_not_available));
                return;
            }

            GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.btn_rate_us));
            // Storing -1 before opening the store stops later rate-us prompts while the value
            // stays -1. showRateUsDialog and the open counter in onCreate both skip this value.
            Utils.setPref(getActivity(), "app_open_count", -1);

            // The progress dialog stays until setProgress(false) runs on the next activity result
            // or back press.
            setProgress(true);
            ChangeConstants.openMarketLink(getActivity());
        }catch(Exception e){
            Debug.PrintException(e);
        }
    }

    /**
     * Share App URL
     */
    public void onClickShareApp(View v){
        try{
            if (!Utils.isInternetConnected(getActivity())) {
                Utils.showToast(getActivity(), getString(R.string.connection_not_available));
                return;
            }

            // The event label is the share string, so shares are counted apart from ratings in the
            // same category.
            GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.shareapp));
            setProgress(true);
            ChangeConstants.shareAppUrl(getActivity());
        }catch(Exception e){
            Debug.PrintException(e);
        }
    }

    /**
     * Send Feedback by Support mail
     */
    public void onClickFeedback(View v){
        try{
            if (!Utils.isInternetConnected(getActivity())) {
                Utils.showToast(getActivity(), getString(R.string.connection_not_available));
                return;
            }

            GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.feedback));
            setProgress(true);

            // The store name is fixed text in the subject, which reads "Feedback for <app name>
            // downloaded from Google Play Store".
            String packagemarket = "Google Play Store";
            String subject = "Feedback for " + getString(R.string.app_name) + " downloaded from " + packagemarket;

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            // EXTRA_EMAIL takes an array of recipients; here it holds the single support address
            // resource.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.support_address)});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

            PackageManager pm = getPackageManager();
            // Lists every app that can handle this intent and pins the one whose package ends in
            // .gm or whose activity name contains gmail. With several matches, the last one in the
            // list wins. With none, the intent stays implicit and the system resolves it.
            List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
            ResolveInfo best = null;
            for (final ResolveInfo info : matches)
                if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) best = info;
            if (best != null)
                emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
            // If no app can handle the intent, the start throws and the catch logs it.
            // onActivityResult hides the progress dialog for any returning request, including this
            // one.
            startActivityForResult(emailIntent, Constant.DEFAULT_INTENT);
        }catch(Exception e){
            Debug.PrintException(e);
        }
    }

    /**
     * Get More Apps From Play Store
     * */
    public void onClickMoreApps(View v){
        try{
            if (!Utils.isInternetConnected(getActivity())) {
                Utils.showToast(getActivity(), getString(R.string.connection_not_available));
                return;
            }

            GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.moreapps));
            setProgress(true);
            // Unlike the per-slot taps, no package name is passed here.
            ChangeConstants.openMoreAppsMarketLink(getActivity());
        }catch(Exception e){
            Debug.PrintException(e);
        }
    }

    /**
     * Fills the three promotion slots, checking in this order. Offline gives the bundled entries.
     * Cached server JSON gives server entries slot by slot, with bundled ones for missing slots.
     * With no cache, isLoading true shows untagged placeholders and false shows the bundled
     * entries. For example, a cache holding two entries shows server apps in slots 1 and 2 and the
     * bundled third app in slot 3.
     */
    public void DisplayMoreAppsData(boolean isLoading) {
        // Offline is checked before the cache, so server entries, whose images are fetched by URL,
        // are shown only while online.
        if (!Utils.isInternetConnected(getActivity())) {
            img_moreapps_1.setImageResource(R.drawable.app_image_1);
            img_moreapps_1.setTag(getString(R.string.moreapps_package_1));
            txt_moreapps_1.setText(R.string.moreapps_1);
            txt_moreapps_1.setTag(getString(R.string.moreapps_package_1));

            img_moreapps_2.setImageResource(R.drawable.app_image_2);
            img_moreapps_2.setTag(getString(R.string.moreapps_package_2));
            txt_moreapps_2.setText(R.string.moreapps_2);
            txt_moreapps_2.setTag(getString(R.string.moreapps_package_2));

            img_moreapps_3.setImageResource(R.drawable.app_image_3);
            img_moreapps_3.setTag(getString(R.string.moreapps_package_3));
            txt_moreapps_3.setText(R.string.moreapps_3);
            txt_moreapps_3.setTag(getString(R.string.moreapps_package_3));
        } else if (Utils.getPref(getActivity(), "updateappdata", "").length() != 0) {
            // The cached JSON is parsed again on every call. Malformed text throws from fromJson
            // to the caller, as this method has no catch.
            String data = Utils.getPref(getActivity(), "updateappdata", "");
            Type type = new TypeToken<ResponceData>() {
            }.getType();
            ResponceData adData = new Gson().fromJson(data, type);

            // Falls back to all three bundled entries when the cached reply is null, has a status
            // other than 1 or 2, or has no meta_values or an empty addDatas list.
            if (adData == null || !(adData.statuscode == 1 || adData.statuscode == 2) || (adData.meta_values == null || adData.meta_values.addDatas == null || adData.meta_values.addDatas.isEmpty())) {
                img_moreapps_1.setImageResource(R.drawable.app_image_1);
                img_moreapps_1.setTag(getString(R.string.moreapps_package_1));
                txt_moreapps_1.setText(R.string.moreapps_1);
                txt_moreapps_1.setTag(getString(R.string.moreapps_package_1));

                img_moreapps_2.setImageResource(R.drawable.app_image_2);
                img_moreapps_2.setTag(getString(R.string.moreapps_package_2));
                txt_moreapps_2.setText(R.string.moreapps_2);
                txt_moreapps_2.setTag(getString(R.string.moreapps_package_2));

                img_moreapps_3.setImageResource(R.drawable.app_image_3);
                img_moreapps_3.setTag(getString(R.string.moreapps_package_3));
                txt_moreapps_3.setText(R.string.moreapps_3);
                txt_moreapps_3.setTag(getString(R.string.moreapps_package_3));
            } else {
                // Each slot is filled from addDatas by index when the list is long enough. The
                // name becomes the caption, the image URL is loaded into the view by the image
                // loader, and package_name goes into both tags.
                if (adData.meta_values.addDatas.size() >= 1) {
                    txt_moreapps_1.setText(adData.meta_values.addDatas.get(0).name);
                    imageLoader.displayImage(adData.meta_values.addDatas.get(0).image, img_moreapps_1);
                    img_moreapps_1.setTag(adData.meta_values.addDatas.get(0).package_name);
                    txt_moreapps_1.setTag(adData.meta_values.addDatas.get(0).package_name);
                } else {
                    img_moreapps_1.setImageResource(R.drawable.app_image_1);
                    img_moreapps_1.setTag(getString(R.string.moreapps_package_1));
                    txt_moreapps_1.setText(R.string.moreapps_1);
                    txt_moreapps_1.setTag(getString(R.string.moreapps_package_1));
                }

                // A one-entry list reaches the else branch here and for slot 3, so those two slots
                // show bundled apps.
                if (adData.meta_values.addDatas.size() >= 2) {
                    txt_moreapps_2.setText(adData.meta_values.addDatas.get(1).name);
                    imageLoader.displayImage(adData.meta_values.addDatas.get(1).image, img_moreapps_2);
                    img_moreapps_2.setTag(adData.meta_values.addDatas.get(1).package_name);
                    txt_moreapps_2.setTag(adData.meta_values.addDatas.get(1).package_name);
                } else {
                    img_moreapps_2.setImageResource(R.drawable.app_image_2);
                    img_moreapps_2.setTag(getString(R.string.moreapps_package_2));
                    txt_moreapps_2.setText(R.string.moreapps_2);
                    txt_moreapps_2.setTag(getString(R.string.moreapps_package_2));
                }

                if (adData.meta_values.addDatas.size() >= 3) {
                    txt_moreapps_3.setText(adData.meta_values.addDatas.get(2).name);
                    imageLoader.displayImage(adData.meta_values.addDatas.get(2).image, img_moreapps_3);
                    img_moreapps_3.setTag(adData.meta_values.addDatas.get(2).package_name);
                    txt_moreapps_3.setTag(adData.meta_values.addDatas.get(2).package_name);
                } else {
                    img_moreapps_3.setImageResource(R.drawable.app_image_3);
                    img_moreapps_3.setTag(getString(R.string.moreapps_package_3));
                    txt_moreapps_3.setText(R.string.moreapps_3);
                    txt_moreapps_3.setTag(getString(R.string.moreapps_package_3));
                }
            }
        } else if (isLoading) {
            // Placeholders only: no tag is set. On the first call from onCreate the views
            // therefore carry no tag, and mOnClickMoreAppsListener ignores taps until a later call
            // tags them.
            img_moreapps_1.setImageResource(R.drawable.app_image_default);
            txt_moreapps_1.setText(R.string.moreapps_default);

            img_moreapps_2.setImageResource(R.drawable.app_image_default);
            txt_moreapps_2.setText(R.string.moreapps_default);

            img_moreapps_3.setImageResource(R.drawable.app_image_default);
            txt_moreapps_3.setText(R.string.moreapps_default);
        } else {
            // Online with no cache and not loading, such as after a first fetch that failed: the
            // bundled entries are shown.
            img_moreapps_1.setImageResource(R.drawable.app_image_1);
            img_moreapps_1.setTag(getString(R.string.moreapps_package_1));
            txt_moreapps_1.setText(R.string.moreapps_1);
            txt_moreapps_1.setTag(getString(R.string.moreapps_package_1));

            img_moreapps_2.setImageResource(R.drawable.app_image_2);
            img_moreapps_2.setTag(getString(R.string.moreapps_package_2));
            txt_moreapps_2.setText(R.string.moreapps_2);
            txt_moreapps_2.setTag(getString(R.string.moreapps_package_2));

            img_moreapps_3.setImageResource(R.drawable.app_image_3);
            img_moreapps_3.setTag(getString(R.string.moreapps_package_3));
            txt_moreapps_3.setText(R.string.moreapps_3);
            txt_moreapps_3.setTag(getString(R.string.moreapps_package_3));
        }
    }

    /**
     * app exit on back pressed
     */
    @Override
    public void onBackPressed() {
        // Hides any progress dialog left from an outside screen before deciding whether to exit.
        setProgress(false);

        // Exiting needs ExitStrategy.canExit() to report true. Otherwise this press calls
        // startExitDelay with 3000 ms and shows the exit-message toast.
        if(ExitStrategy.canExit()){
            finish();
        }else {
            ExitStrategy.startExitDelay(3000L);
            Toast.makeText(getActivity(), getString(R.string.exit_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * UpDate App Data
     */
    public void UpdateAppData() {
        // Offline, the request is skipped and nothing is scheduled. Online, a fresh client posts
        // the parameters from DataUrls.getawstart to the URL from DataUrls.getUrlAwstart and
        // returns at once. The reply is handled in MyUpdateAppDataResponseHandler.
        if(Utils.isInternetConnected(getActivity())){
            try {
                RequestParams multipartEntity = DataUrls.getawstart(getActivity());
                com.loopj.android.http.AsyncHttpClient asyncHttpClientData = new com.loopj.android.http.AsyncHttpClient();
                // Timeout comes from Constant.TIMEOUT, redirects are followed, and the User-Agent
                // comes from the User_Agent preference, empty if never stored.
                asyncHttpClientData.setTimeout(Constant.TIMEOUT);
                asyncHttpClientData.setEnableRedirects(true);
                asyncHttpClientData.setUserAgent(Utils.getPref(getActivity(), "User_Agent", ""));
                asyncHttpClientData.post(getActivity(), DataUrls.getUrlAwstart(getActivity()), multipartEntity, new MyUpdateAppDataResponseHandler());
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
    }

    /**
     * Show Rate US Dialog
     */
    public void rateusDialog() {
        try {
            // Closes any earlier dialog first, so only one is held in materialDialog.
            dismissAlertDialog();

            // The count restarts at 0 as soon as the prompt appears, so the next prompt needs
            // another rate_us_count launches; with 5, that is five more onCreate calls.
            Utils.setPref(getActivity(), "app_open_count", 0);

            // The title and message fill format placeholders in the string resources with the app
            // name and, for the message, the store name.
            String title = String.format(getString(R.string.rate_us_title), "" + getString(R.string.app_name));
            String message = String.format(getString(R.string.rate_us_desc), " " + getString(R.string.app_name), "Google Play Store");

            AlertDialog.Builder builder = new AlertDialog.Builder(Utils.GetDialogContext(getActivity()));
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(true);

            // Rating stores -1, which ends later prompts, then opens the store page.
            builder.setPositiveButton(Html.fromHtml("<b>" + getString(R.string.btn_rate_us) + "</b>"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.btn_rate_us) + " Dialog");
                        Utils.setPref(getActivity(), "app_open_count", -1);
                        ChangeConstants.openMarketLink(getActivity());
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            });

            // Remind later only restarts the count at 0, so the prompt returns after another
            // rate_us_count launches.
            builder.setNegativeButton(R.string.btn_remind_later, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.btn_remind_later) + " Dialog");
                        Utils.setPref(getActivity(), "app_open_count", 0);
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            });

            // Dismissing resets the count to 0 unless it is -1. The guard keeps a -1 stored by the
            // rate button from being reset when the dialog closes.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    if (Utils.getPref(getActivity(), "app_open_count", 0) != -1)
                        Utils.setPref(getActivity(), "app_open_count", 0);
                }
            });

            // Cancelling, allowed because setCancelable(true), applies the same guarded reset.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    if (Utils.getPref(getActivity(), "app_open_count", 0) != -1)
                        Utils.setPref(getActivity(), "app_open_count", 0);
                }
            });

            // Stored so that dismissAlertDialog can close it later.
            materialDialog = builder.create();
            materialDialog.show();

            int themeColor = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40"));

            // getButton returns the buttons only after show(), so the colours are set here. The
            // positive button takes the theme colour and the negative one a light grey.
            materialDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(themeColor);
            materialDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.txt_light_gray));

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Closes and forgets the rate-us dialog. dismiss runs only while it is showing, while cancel
     * and the null reset run whenever a dialog is held.
     */
    private void dismissAlertDialog() {
        try {
            if (materialDialog != null) {
                if (materialDialog.isShowing()) {
                    materialDialog.dismiss();
                }

                materialDialog.cancel();
                materialDialog = null;
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Ad resources, both queued runnables and the analytics tracker are released before
            // super.onDestroy. Removing the runnables keeps them from running against a destroyed
            // activity.
            AddUtils.addDestory(getActivity());

            handler.removeCallbacks(showRateUsDialog);
            handler.removeCallbacks(checkConnection);

            GoogleAnalyticsUtils.closeTracker(getActivity());
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        super.onDestroy();
    }

    /**
     * Open My Works
     */
    public void OnClickMyWorks() {
        // Without storage permission, the base-class dialog opens with the my-works code.
        // Otherwise the my-works screen starts with that same value as its request code.
        if (!canReadWritePermission()) {
            openReadWritePermissionDialog(Constant.READ_WRITE_PERMISSION_MYWORKS);
        } else {
            try {
                GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.mywork));
                Intent intent = new Intent(getActivity(), MyWorksActivity.class);
                startActivityForResult(intent, Constant.READ_WRITE_PERMISSION_MYWORKS);
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
    }

    /**
     * Open the dashboard
     */
    public void OnClickTatooIdes() {
        // Same pattern for the wallpaper dashboard, using the tattoo-ideas code. The analytics
        // label used here is the my-work string.
        if (!canReadWritePermission()) {
            openReadWritePermissionDialog(Constant.READ_WRITE_PERMISSION_TATTOOIDES);
        } else {
            try {
                GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.mywork));
                Intent intent = new Intent(getActivity(), DashboardActivity.class);
                startActivityForResult(intent, Constant.READ_WRITE_PERMISSION_TATTOOIDES);
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
    }

    /**
     * Read Write Permission Click Method for gallery
     */
    public void OnClickGallery() {
        // With permission granted, this sends only the gallery analytics event.
        if (!canReadWritePermission()) {
            openReadWritePermissionDialog(Constant.READ_WRITE_PERMISSION_GALLERY);
        } else {
            try {
                GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.gallery));
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
    }

    /**
     * Read Write Permission Click Method for camera
     */
    public void OnClickCamera() {
        // With permission granted, the camera event is sent and the camera opens through
        // Image_From_Camera.
        if (!canReadWritePermission()) {
            openReadWritePermissionDialog(Constant.READ_WRITE_PERMISSION_CAMERA);
        } else {
            try {
                GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.camera));
                Image_From_Camera();
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
    }


    /**
     * Sets up the screen in a fixed order. It logs signing-key hashes, seeds first-run preferences
     * and schedules the fetch, records launch details, installs the crash handler, binds views,
     * configures GalleryFinal, clears stale image caches and schedules the rate-us prompt. The
     * disabled-account check comes last, so views and timers are already in place when the
     * no-service dialog shows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        try {
            // For each signing certificate, the SHA-1 digest (named "SHA" in MessageDigest) is
            // Base64-encoded and logged under KeyHash:. Failures are only printed.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty LAST_META_DATE means no successful reply has arrived yet, so defaults are
        // seeded. The last four keys are written only while still 0, so values stored earlier
        // survive.
        if (Utils.getPref(getActivity(), "LAST_META_DATE", "").equals("")) {
            Utils.setPref(getActivity(), "APP_COLOR_THEME", "#004D40");

            Utils.setPref(getActivity(), Constant.DISABLE_ACCOUNT, false);
            Utils.setPref(getActivity(), Constant.DISABLE_AD, false);
            Utils.setPref(getActivity(), "notification_open", 0);

            Utils.setPref(getActivity(), "show_ad_after_days", 0);
            Utils.setPref(getActivity(), "rotate_data", true);
            Utils.setPref(getActivity(), "reload_ad_view", false);
            Utils.setPref(getActivity(), "google_ad_ratio", 100);
            Utils.setPref(getActivity(), "facebook_ad_ratio", 0);
            Utils.setPref(getActivity(), "show_progress", false);
            if (Utils.getPref(getActivity(), "rate_us_count", 0) == 0) {
                Utils.setPref(getActivity(), "rate_us_count", 5);
            }

            if (Utils.getPref(getActivity(), "interstitial_position", 0) == 0) {
                Utils.setPref(getActivity(), "interstitial_position", 7);
            }

            if (Utils.getPref(getActivity(), "direct_position", 0) == 0) {
                Utils.setPref(getActivity(), "direct_position", 5);
            }

            if (Utils.getPref(getActivity(), "rotate_position", 0) == 0) {
                Utils.setPref(getActivity(), "rotate_position", 3);
            }

            // All three branches schedule the same check 2000 ms out; only the first-run branch
            // differs, by seeding defaults. Removing first keeps a single queued run.
            handler.removeCallbacks(checkConnection);
            handler.postDelayed(checkConnection, 2000);

        } else if (Utils.getPref(getActivity(), "LAST_META_DATE", "").equals(Utils.format(new Date().getTime(), "dd-MM-yyyy"))) {
            handler.removeCallbacks(checkConnection);
            handler.postDelayed(checkConnection, 2000);
        } else {
            handler.removeCallbacks(checkConnection);
            handler.postDelayed(checkConnection, 2000);
        }

        getIntentData();

        try {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Stored as text such as " (1080 X 1920 Dpi-480)" for a 1080 by 1920 display at 480
            // dpi.
            String screen_information = " (" + metrics.widthPixels + " X " + metrics.heightPixels + " Dpi-" + metrics.densityDpi + ")";
            Utils.setPref(getActivity(), "screen_information", screen_information);

            // Written on the first launch that finds it empty, and not updated here afterwards.
            if (Utils.getPref(getActivity(), "last_user_ad_update_date", "").length() == 0) {
                Utils.setPref(getApplicationContext(), "last_user_ad_update_date", Utils.format(new Date().getTime(), "dd-MM-yyyy"));
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }

        // Every onCreate installs a new CustomExceptionHandler as the process-wide default for
        // uncaught exceptions.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(getActivity()));

        //************************************************************************************
        /*This initialize Google Analytics code.*/
        GoogleAnalyticsUtils.init(getActivity());

        /*This initialize ImageLoader Class*/
        initImageLoader();

        lyStart = (LinearLayout) findViewById(R.id.lyStart);
        lyIdeas = (LinearLayout) findViewById(R.id.lyIdeas);
        lymywork = (LinearLayout) findViewById(R.id.lymywork);

        lyStart.setOnClickListener(mOnClickListener);
        lyIdeas.setOnClickListener(mOnClickListener);
        lymywork.setOnClickListener(mOnClickListener);

        lyTatooIdes = (LinearLayout) findViewById(R.id.lyTatooIdes);
        lyTatooIdes.setOnClickListener(mOnClickListener);

        img_moreapps_1 = (ImageView) findViewById(R.id.img_moreapps_1);
        img_moreapps_2 = (ImageView) findViewById(R.id.img_moreapps_2);
        img_moreapps_3 = (ImageView) findViewById(R.id.img_moreapps_3);

        txt_moreapps_1 = (TextView) findViewById(R.id.txt_moreapps_1);
        // Typefaces come from Utils. Promotion captions use the normal face, and the tile labels
        // below use the bold one.
        txt_moreapps_1.setTypeface(Utils.getNormal(getActivity()));
        txt_moreapps_2 = (TextView) findViewById(R.id.txt_moreapps_2);
        txt_moreapps_2.setTypeface(Utils.getNormal(getActivity()));
        txt_moreapps_3 = (TextView) findViewById(R.id.txt_moreapps_3);
        txt_moreapps_3.setTypeface(Utils.getNormal(getActivity()));

        img_moreapps_1.setOnClickListener(mOnClickMoreAppsListener);
        img_moreapps_2.setOnClickListener(mOnClickMoreAppsListener);
        img_moreapps_3.setOnClickListener(mOnClickMoreAppsListener);

        txt_moreapps_1.setOnClickListener(mOnClickMoreAppsListener);
        txt_moreapps_2.setOnClickListener(mOnClickMoreAppsListener);
        txt_moreapps_3.setOnClickListener(mOnClickMoreAppsListener);

        // Drawn before any fetch: cached entries if a reply was stored, bundled entries when
        // offline, otherwise untagged placeholders.
        DisplayMoreAppsData(true);

        TextView txtcamera = (TextView) findViewById(R.id.txtcamera);
        txtcamera.setTypeface(Utils.getBold(getActivity()));

        TextView txtgallery = (TextView) findViewById(R.id.txtgallery);
        txtgallery.setTypeface(Utils.getBold(getActivity()));

        TextView txtmywork = (TextView) findViewById(R.id.txtmywork);
        txtmywork.setTypeface(Utils.getBold(getActivity()));

        ImageView img_gallery = (ImageView) findViewById(R.id.imggallery);
        ImageView img_camera = (ImageView) findViewById(R.id.imgcamera);
        ImageView img_mywork = (ImageView) findViewById(R.id.imgmywork);
        ImageView img_rate = (ImageView)findViewById(R.id.imgrate);
        ImageView img_share = (ImageView)findViewById(R.id.imgshare);
        ImageView img_feedback = (ImageView)findViewById(R.id.imgfeedback);

        try {
            // MULTIPLY tints the six icons with the theme colour. An invalid colour string throws
            // and leaves them untinted.
            int themeColor = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40"));
            img_gallery.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
            img_camera.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
            img_mywork.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
            img_rate.setColorFilter(themeColor,PorterDuff.Mode.MULTIPLY);
            img_share.setColorFilter(themeColor,PorterDuff.Mode.MULTIPLY);
            img_feedback.setColorFilter(themeColor,PorterDuff.Mode.MULTIPLY);
        } catch (Exception e) {
            Debug.PrintException(e);
        }

        // RequestCodeForImageEdit is passed to GalleryFinal.openGallerySingle in onClickPickPhoto.
        RequestCodeForImageMixer = 1000;
        RequestCodeForImageEdit = 2000;
        // Edit setup for GalleryFinal: editing, rotation and preview are on, the crop is not
        // forced square, and a cropped result is kept beside the source instead of replacing it.
        functionConfigForEdit = new cn.finalteam.galleryfinal.FunctionConfig.Builder()
                .setEnableEdit(true)
                .setEnableRotate(true)
                .setEnablePreview(true)
                .setCropSquare(false)
                .setCropReplaceSource(false)
                .build();

        // These fields must be set before the photo-edit option in onClickPickPhoto builds its
        // CoreConfig from them.
        galleryImageLoader = new GlideImageLoader();
        mPhotoList = new ArrayList<PhotoInfo>();
        theme = new ThemeConfig.Builder()
                .setEditPhotoBgTexture(getActivity().getResources().getDrawable(R.drawable.background_image))
                .setPreviewBg(getActivity().getResources().getDrawable(R.drawable.background_image))
                .setTitleBarTextColor(R.color.transpent)
                .setCheckNornalColor(R.color.transpent)
                .setTitleBarBgColor(R.color.transpent)
                .setTitleBarTextColor(R.color.white)
                .setFabNornalColor(R.color.transpent)
                .setTitleBarIconColor(Color.BLACK)
                .build();

        /*Clears the image cache when more than 7 days have passed since the last clear.*/
        checkForClearCache();

        //****************************** This Code for Rate US Dialog *********************************************
        if (Utils.getPref(getActivity(), "app_open_count", 0) != -1) {
            // The launch counter rises by one per onCreate unless it is -1. For example, 4 becomes
            // 5, which meets a rate_us_count of 5.
            Utils.setPref(getActivity(), "app_open_count", Utils.getPref(getActivity(), "app_open_count", 0) + 1);
        }

        // Runs 3000 ms out, after the 2000 ms connection check was posted. rate_us_count is read
        // when the runnable runs, so a reply that has already arrived supplies the newer value.
        handler.removeCallbacks(showRateUsDialog);
        handler.postDelayed(showRateUsDialog, 3000);
        //****************************************** End ************************************************************

        if (Utils.getPref(getActivity(), Constant.DISABLE_ACCOUNT, false)) {
            // A status 3 reply stored earlier brings up the no-service dialog at the end of setup.
            alert.showAlertDialog(getActivity(), getString(R.string.no_service_available), false, true);
            return;
        }
    }

    /**
     * Builds a new full-screen, transparent, untitled dialog on every call and wires its eight
     * options. Each option dismisses the dialog before acting.
     */
    public void onClickPickPhoto(){
        final Dialog pickDialog = new Dialog(Utils.GetDialogContext(getActivity()));
        pickDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // With no window, the method returns before inflating, so nothing is shown.
        if (pickDialog.getWindow() != null) {
            pickDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            pickDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        } else {
            return;
        }

        // Inflated without a parent; setContentView below attaches it to the dialog's window.
        View view = getLayoutInflater().inflate(R.layout.dialog_upload_photo, null);

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitleText);
        tvTitle.setTypeface(Utils.getBold(getActivity()));

        ImageView ivCloseDialog = (ImageView) view.findViewById(R.id.iv_close_dialog);
        LinearLayout llPip = (LinearLayout) view.findViewById(R.id.ll_pip);
        LinearLayout llPhotoEdit = (LinearLayout)view.findViewById(R.id.ll_photo_edit);
        LinearLayout llOne = (LinearLayout)view.findViewById(R.id.ll_one);
        LinearLayout llTwo = (LinearLayout)view.findViewById(R.id.ll_two);
        LinearLayout llThree = (LinearLayout)view.findViewById(R.id.ll_three);
        LinearLayout llFour = (LinearLayout)view.findViewById(R.id.ll_four);
        LinearLayout llFive = (LinearLayout)view.findViewById(R.id.ll_five);
        LinearLayout llSix = (LinearLayout)view.findViewById(R.id.ll_six);

        TextView txt_pip = (TextView)view.findViewById(R.id.txt_pip);
        txt_pip.setTypeface(Utils.getNormal(getActivity()));

        TextView txt_photo_edit = (TextView)view.findViewById(R.id.txt_photo_edit);
        txt_photo_edit.setTypeface(Utils.getNormal(getActivity()));

        TextView txt_one_frame = (TextView)view.findViewById(R.id.txt_one_frame);
        txt_one_frame.setTypeface(Utils.getNormal(getActivity()));

        TextView txt_two_frame = (TextView)view.findViewById(R.id.txt_two_frame);
        txt_two_frame.setTypeface(Utils.getNormal(getActivity()));

        TextView txt_three_frame = (TextView)view.findViewById(R.id.txt_three_frame);
        txt_three_frame.setTypeface(Utils.getNormal(getActivity()));

        TextView txt_four_frame = (TextView)view.findViewById(R.id.txt_four_frame);
        txt_four_frame.setTypeface(Utils.getNormal(getActivity()));

        TextView txt_five_frame = (TextView)view.findViewById(R.id.txt_five_frame);
        txt_five_frame.setTypeface(Utils.getNormal(getActivity()));

        TextView txt_six_frame = (TextView)view.findViewById(R.id.txt_six_frame);
        txt_six_frame.setTypeface(Utils.getNormal(getActivity()));

        pickDialog.setContentView(view);

        pickDialog.show();

        ivCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDialog.dismiss();
            }
        });

        // Picture-in-picture and the six collage grids share one pattern. Storage permission is
        // checked with the camera code, then the screen starts with the tattoo-ideas request code.
        // Only the grid options send the camera analytics label first.
        llPip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDialog.dismiss();
                if (!canReadWritePermission()) {
                    openReadWritePermissionDialog(Constant.READ_WRITE_PERMISSION_CAMERA);
                } else {
                    try {
                        Intent intent = new Intent(getActivity(), PIPGrid.class);
                        startActivityForResult(intent, Constant.READ_WRITE_PERMISSION_TATTOOIDES);
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            }
        });

        // Unlike the other options, this one checks no permission here. CoreConfig is rebuilt and
        // GalleryFinal re-initialised on every tap from the fields built in onCreate. A
        // single-photo picker then opens, and its result goes to mOnHanlderResultCallbackForEdit.
        llPhotoEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDialog.dismiss();
                coreConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(getActivity(), galleryImageLoader,theme)
                        .setFunctionConfig(functionConfigForEdit)
                        .setPauseOnScrollListener(new GlidePauseOnScrollListener(false,true))
                        .build();
                GalleryFinal.init(coreConfig);
                GalleryFinal.openGallerySingle(RequestCodeForImageEdit,mOnHanlderResultCallbackForEdit);
            }
        });

        llOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDialog.dismiss();
                if (!canReadWritePermission()) {
                    openReadWritePermissionDialog(Constant.READ_WRITE_PERMISSION_CAMERA);
                } else {
                    try {
                        GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.camera));
                        Intent intent = new Intent(getActivity(), OneCollageGrid.class);
                        startActivityForResult(intent, Constant.READ_WRITE_PERMISSION_TATTOOIDES);
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            }
        });

        llTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDialog.dismiss();
                if (!canReadWritePermission()) {
                    openReadWritePermissionDialog(Constant.READ_WRITE_PERMISSION_CAMERA);
                } else {
                    try {
                        GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.camera));
                        Intent intent = new Intent(getActivity(), TwoCollageGrid.class);
                        startActivityForResult(intent, Constant.READ_WRITE_PERMISSION_TATTOOIDES);
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            }
        });

        llThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDialog.dismiss();
                if (!canReadWritePermission()) {
                    openReadWritePermissionDialog(Constant.READ_WRITE_PERMISSION_CAMERA);
                } else {
                    try {
                        GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.camera));
                        Intent intent = new Intent(getActivity(), ThreeCollageGrid.class);
                        startActivityForResult(intent, Constant.READ_WRITE_PERMISSION_TATTOOIDES);
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            }
        });

        llFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDialog.dismiss();
                if (!canReadWritePermission()) {
                    openReadWritePermissionDialog(Constant.READ_WRITE_PERMISSION_CAMERA);
                } else {
                    try {
                        GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.camera));
                        Intent intent = new Intent(getActivity(), FourCollageGrid.class);
                        startActivityForResult(intent, Constant.READ_WRITE_PERMISSION_TATTOOIDES);
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            }
        });

        llFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDialog.dismiss();
                if (!canReadWritePermission()) {
                    openReadWritePermissionDialog(Constant.READ_WRITE_PERMISSION_CAMERA);
                } else {
                    try {
                        GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.camera));
                        Intent intent = new Intent(getActivity(), FiveCollageGrid.class);
                        startActivityForResult(intent, Constant.READ_WRITE_PERMISSION_TATTOOIDES);
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            }
        });

        llSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDialog.dismiss();
                if (!canReadWritePermission()) {
                    openReadWritePermissionDialog(Constant.READ_WRITE_PERMISSION_CAMERA);
                } else {
                    try {
                        GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.camera));
                        Intent intent = new Intent(getActivity(), SixCollageGrid.class);
                        startActivityForResult(intent, Constant.READ_WRITE_PERMISSION_TATTOOIDES);
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            }
        });
    }

    /**
     * GalleryFinal look, edit options and image loader, built in onCreate and read by the
     * photo-edit option.
     */
    ThemeConfig theme;
    cn.finalteam.galleryfinal.FunctionConfig functionConfigForEdit;
    /**
     * Set to 1000 and 2000 in onCreate; the edit code goes to openGallerySingle.
     */
    Integer RequestCodeForImageMixer, RequestCodeForImageEdit;
    /**
     * Holds the latest GalleryFinal result, cleared and refilled on each success.
     */
    private List<PhotoInfo> mPhotoList;
    /**
     * Rebuilt on each photo-edit tap before GalleryFinal.init.
     */
    cn.finalteam.galleryfinal.CoreConfig coreConfig;
    cn.finalteam.galleryfinal.ImageLoader galleryImageLoader;
    /**
     * Photo file shared between the picker launches and onActivityResult. The camera path sets it
     * to the capture target, the gallery path clears it, and onActivityResult may replace it with
     * a resolved path.
     */
    File fileUri;

    /**
     * Receives the single photo picked for editing. A non-null list replaces mPhotoList, and the
     * first entry's path opens FilterActivity with extra image and module 1. An empty list throws
     * at get(0), and a null list does nothing.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallbackForEdit = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                mPhotoList.clear();
                mPhotoList.addAll(resultList);

                String file_path = mPhotoList.get(0).getPhotoPath();

                Intent intent = new Intent(getActivity(), FilterActivity.class);
                intent.putExtra("image", file_path);
                intent.putExtra("module", 1);
                startActivity(intent);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // The library's error message is shown as a short toast, and nothing else changes.
            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Progress Dialog
     */
    MaterialProgressDialog materialProgressDialog;
    /**
     * The rate-us dialog currently held, or null; dismissAlertDialog closes and clears it.
     */
    private AlertDialog materialDialog;
}
