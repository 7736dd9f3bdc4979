/*
 * Builds and posts the notification for each alarm that AlarmReceiver delivers. onHandleIntent
 * releases the receiver's wake lock, calls Utils.changeCalLocationService and starts an AsyncTask.
 * The task's background step downloads a big picture only when given a URL and the device is
 * online. Its onPostExecute builds a max-priority notification with sound and vibration that opens
 * SplashActivity, posts it with id 0, records the post time in APP_NOTIFY_DATA_GENERATED and
 * increments a counter. Finally it posts stopSelf, delayed five seconds, to the handler created in
 * onCreate.
 */
package com.zennomex.pipcollage.android.alarmservice;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.zennomex.pipcollage.SplashActivity;
import com.zennomex.pipcollage.R;
import com.zennomex.pipcollage.android.utils.ChangeConstants;
import com.zennomex.pipcollage.android.utils.Debug;
import com.zennomex.pipcollage.android.utils.Utils;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * This {@code IntentService} is started by {@code AlarmReceiver}. It creates a
 * notification, posts it to the NotificationManager and stops itself shortly
 * afterwards. If the user clicks the notification, control goes to the main
 * Activity.
 */
@SuppressLint("DefaultLocale")
public class NotificationLocalService extends IntentService {

    private String TAG = "NotificationLocalService";

    public NotificationLocalService() {
        // The string passed to super names the IntentService worker thread.
        super("SchedulingService");
    }

    /**
     * Milliseconds: 5 * 1000 = 5000 before stopServiceRunnable runs.
     */
    private int Stop_Service_Delay = 5 * 1000;
    private Handler handler;
    Runnable stopServiceRunnable = new Runnable() {
        public void run() {
            // Removing other pending posts of this runnable makes repeated posts collapse into a
            // single stopSelf.
            handler.removeCallbacks(stopServiceRunnable);
            try {
                stopSelf();
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
    };

    @SuppressLint("SimpleDateFormat")
    public void generateNotification() {
        // The default applies until a notification has been posted; the value read here is only
        // logged.
        String notify_date = Utils.getPref(getApplicationContext(), "APP_NOTIFY_DATA_GENERATED",
                "01-Mar-2016 06:00");
        Calendar now = Calendar.getInstance();
        // Locale.US keeps the MMM month abbreviation in English on any device, and hh is a 12-hour
        // clock with no AM/PM marker, so 06:00 morning and evening format the same.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm", Locale.US);
        String formattedDate = sdf.format(now.getTime());

        Debug.e(TAG, "notify_date::" + notify_date);
        Debug.e(TAG, "notify_formattedDate::" + formattedDate);

        // Concatenating with "" turns a null into the text "null" instead of passing null to the
        // builder.
        String title = "" + getString(R.string.app_name);
        String message = "" + ChangeConstants.getNotificationText(getApplicationContext());

        // url_high is null here, so doInBackground skips the download and the notification keeps
        // the big-text style.
        NotifactionTask notifactionTask = new NotifactionTask(getApplicationContext(), title, message, null);
        // Runs without parameters; doInBackground ignores its params and reads the task's fields.
        notifactionTask.execute();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate, which runs on the main thread, so stopServiceRunnable is posted to the
        // main looper.
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Debug.e(TAG, "onDestroy() called...");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Debug.e(TAG, "onHandleIntent() called...");
        try {
            // Releases the wake lock that startWakefulService took in AlarmReceiver; doing it
            // first means it is released even if a later step throws.
            AlarmReceiver.completeWakefulIntent(intent);
            Utils.changeCalLocationService(true, getApplicationContext());

            generateNotification();

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * The constructor stores the inputs in fields; bitmap is written in doInBackground and read in
     * onPostExecute.
     */
    private class NotifactionTask extends AsyncTask<String, Void, Void> {
        Bitmap bitmap = null;
        String url_high;
        String title;
        String message;
        Context context;

        public NotifactionTask(Context context, String title, String message, String url_high) {
            this.context = context;
            this.url_high = url_high;
            this.title = title;
            this.message = message;
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // Any failure is logged and leaves bitmap null, which falls back to the text
                // style.
                if (url_high != null && Utils.isInternetConnected(context)) {
                    // Load the big picture for the notification
                    URL url = new URL(url_high);
                    // decodeStream returns null for undecodable data, which also keeps the
                    // big-text style.
                    bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                }
            } catch (Exception e) {
                Debug.PrintException(e);
            }
            return null;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Stays null if building throws; later steps check it, so no notification is posted,
            // but the delayed stop is still scheduled.
            NotificationCompat.Builder builder = null;
            try {
                builder = new NotificationCompat.Builder(context);

                builder.setSmallIcon(R.drawable.app_icon_notification);
                builder.setContentTitle("" + title);
                builder.setContentText("" + message);
                builder.setTicker("" + title);
                builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                // Shows the full message when expanded; replaced by the picture style below when a
                // bitmap was loaded.
                builder.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle("" + title).bigText("" + message));
            } catch (Exception e) {
                Debug.PrintException(e);
            }

            if (bitmap != null) {
                Debug.i(TAG, "bitmap != null");
                try {
                    NotificationCompat.BigPictureStyle bp = new NotificationCompat.BigPictureStyle().bigPicture(bitmap);
                    // The message becomes the summary line shown under the picture.
                    bp.setSummaryText(message);// Summary of big picture
                    if (builder != null)
                        builder.setStyle(bp);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            }
            try {
                Intent resultIntent = new Intent(context, SplashActivity.class);
                // The extra travels with the intent SplashActivity receives when the notification
                // is tapped.
                resultIntent.putExtra("notify_open", "notify_open");

                // TaskStackBuilder to create and manage back stack
                // navigation.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                // Add the intent, which inflates the back stack
                stackBuilder.addParentStack(SplashActivity.class);
                // Add the intent that starts the Activity to the top of the
                // stack.
                stackBuilder.addNextIntent(resultIntent);
                // Get a PendingIntent containing the entire back stack.
                PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

                // With a null builder nothing is posted and neither the stored time nor the
                // counter changes.
                if (builder != null) {
                    // Now Set PendingIntent
                    builder.setContentIntent(resultPendingIntent);
                    // Make it cancelable
                    builder.setAutoCancel(true);
                    // Notification Manager for Notify sending
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Generate a Notification
                    Notification statusBarNotification = builder.build();
                    // OR-ing keeps the defaults and flags the builder already set while adding
                    // sound, vibration and auto-cancel.
                    statusBarNotification.defaults |= Notification.DEFAULT_SOUND;
                    statusBarNotification.defaults |= Notification.DEFAULT_VIBRATE;
                    statusBarNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                    // Assigned on the built Notification, so it replaces any priority the builder
                    // set.
                    statusBarNotification.priority = Notification.PRIORITY_MAX;
                    // Post the notification
                    notificationManager.notify(0, statusBarNotification);

                    // Remember when the notification was posted
                    Calendar now = Calendar.getInstance();
                    // Same pattern and Locale.US as in generateNotification, so the stored time
                    // and the logged current time share one format.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm", Locale.US);
                    String formattedDate = sdf.format(now.getTime());
                    Debug.e(TAG, "formattedDate::" + formattedDate);
                    // Overwrites the previous post time.
                    Utils.setPref(getApplicationContext(), "APP_NOTIFY_DATA_GENERATED", formattedDate);
                    Utils.incrementNotificationCounter(getApplicationContext());

                }
            } catch (Exception e) {
                Debug.PrintException(e);

            }
            // Sits outside every try block, so it runs whether or not posting succeeded; the stop
            // fires on the main-thread handler after 5000 ms.
            handler.postDelayed(stopServiceRunnable, Stop_Service_Delay);
        }
    }
}
