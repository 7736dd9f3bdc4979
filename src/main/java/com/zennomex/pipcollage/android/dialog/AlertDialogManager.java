/*
 * Builds the app's toasts and alert dialogs for a calling activity, one call per message, with no
 * state kept between calls. Each dialog is built with AlertDialog.Builder on the context that
 * Utils.GetDialogContext returns. Any exception while building or showing a dialog goes to
 * Debug.PrintException instead of reaching the caller. The same holds inside the button handlers
 * that launch another screen. Button handlers dismiss the dialog first and then act on the
 * activity passed in: finishing it, opening system settings or opening a store link.
 */
package com.zennomex.pipcollage.android.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.zennomex.pipcollage.R;
import com.zennomex.pipcollage.android.utils.Constant;
import com.zennomex.pipcollage.android.utils.Debug;
import com.zennomex.pipcollage.android.utils.Utils;

/**
 * The app's toasts and alert dialogs.
 */
public class AlertDialogManager {

    public AlertDialogManager() {
    }

    public void showAlertToast(Activity activity, String message) {
        // A failure to make or show the toast is passed to Debug.PrintException, so a call made at
        // a moment when no toast can be shown does not crash the caller.
        try {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * A message with one OK button; with finishOnOk the button also closes the activity.
     */
    public void showAlertDialog(final Activity activity, String message, boolean cancelable, final boolean finishOnOk) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(Utils.GetDialogContext(activity));
            builder.setTitle(R.string.app_name);
            builder.setMessage(message);
            // With cancelable false, back presses and outside taps leave the dialog up, so OK is
            // the only way out; with finishOnOk as well, the user can only leave by closing the
            // activity.
            builder.setCancelable(cancelable);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog is dismissed before finish so its window is gone before the
                    // activity closes.
                    dialog.dismiss();
                    if (finishOnOk) {
                        activity.finish();
                    }
                }
            });
            builder.create().show();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * OK opens the network settings for result Constant.REQ_CODE_SETTING.
     */
    public void showNointernetSettingDialog(final Activity activity, String title, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(Utils.GetDialogContext(activity));
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    try {
                        // Started for result with Constant.REQ_CODE_SETTING so the caller's
                        // onActivityResult can recognise the return from the settings screen.
                        activity.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), Constant.REQ_CODE_SETTING);
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            });
            // A null listener means Cancel only dismisses the dialog.
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.create().show();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Storage permission was denied for good: the button opens this app's settings page.
     */
    public void showReadWritePermissionDialog(final Activity activity) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(Utils.GetDialogContext(activity));
            builder.setTitle(R.string.alert_permission_title);
            builder.setMessage(R.string.alert_permission_msg);
            builder.setPositiveButton(R.string.alert_settings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    try {
                        // The package Uri built from this app's package name points the details
                        // screen at this app, where the user can grant storage access by hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            });
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.create().show();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * updateType 1 offers the update, 2 requires it (no cancel; the activity closes once the
     * store is opened). An empty url opens this app's store page.
     */
    public void updateAPKDialog(final Activity activity, final int updateType, final String url) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(Utils.GetDialogContext(activity));
            builder.setTitle(R.string.alert_update_title);
            builder.setMessage(R.string.alert_update_msg);
            // Example: updateType 1 gives a cancelable dialog with Later and Update buttons;
            // updateType 2 gives a non-cancelable dialog with only Update; any other value behaves
            // like 1.
            builder.setCancelable(updateType != 2);
            builder.setPositiveButton(R.string.alert_update_now, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    try {
                        String link = url;
                        // A null or empty url falls back to the market details link for this app's
                        // own package.
                        if (link == null || link.length() == 0) {
                            link = "market://details?id=" + activity.getPackageName();
                        }
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                    // Finish runs after the store launch even when that launch threw, so a
                    // required update still closes the activity once the button is pressed.
                    if (updateType == 2) {
                        activity.finish();
                    }
                }
            });
            if (updateType != 2) {
                builder.setNegativeButton(R.string.alert_later, null);
            }
            builder.create().show();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }
}
