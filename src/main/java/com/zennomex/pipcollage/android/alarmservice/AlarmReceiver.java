/*
 * Keeps a chain of one-shot wake-up alarms going: each time the alarm broadcast arrives, the
 * receiver starts NotificationLocalService under a wake lock and schedules the next alarm.
 * setAlarm cancels the pending alarm, stores the new fire time under the REPEAT_TIME preference
 * and enables DeviceBootReceiver. cancelAlarm cancels the alarm and disables DeviceBootReceiver.
 * The alarm manager and pending intent are held in fields that both methods share.
 */
package com.zennomex.pipcollage.android.alarmservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.zennomex.pipcollage.android.utils.Debug;
import com.zennomex.pipcollage.android.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Starts the notification service when the alarm fires and schedules the next alarm.
 */
public class AlarmReceiver extends WakefulBroadcastReceiver {
    /**
     * Kept between calls; cancelAlarm builds these only while alarmMgr is null, otherwise it
     * cancels whichever alarmIntent was set last.
     */
    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;
    private String TAG = "AlarmReceiver";

    public void cancelAlarm(Context context) {
        try {
            if (alarmMgr == null) {
                alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(context, AlarmReceiver.class);
                // Built with the same target class, request code 0 and flags as in setAlarm, so it
                // matches the alarm already registered and cancel removes it.
                alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            }

            if (alarmMgr != null)
                alarmMgr.cancel(alarmIntent);

            ComponentName receiver = new ComponentName(context, DeviceBootReceiver.class);
            PackageManager pm = context.getPackageManager();
            // DONT_KILL_APP changes the component state without stopping the running process.
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * A public no-argument constructor lets the system create the receiver for each broadcast.
     */
    public AlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This is the Intent to deliver to our service.
        Intent service = new Intent(context, NotificationLocalService.class);

        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, service);
        // AlarmManager.set is a one-shot, so this call is what makes the alarm repeat; without it
        // no later alarm would fire.
        setAlarm(context);
    }

    public void setAlarm(Context context) {
        // Read only to log the previously scheduled time.
        String repeat_time = Utils.getPref(context, "REPEAT_TIME", "N/A");
        Debug.e(TAG, "notification service previous repeated " + repeat_time);
        // Clearing first leaves at most one pending alarm for this intent; it also disables
        // DeviceBootReceiver, which is enabled again at the end of the try block.
        cancelAlarm(context);
        try {
            alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, AlarmReceiver.class);
            alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            // Epoch milliseconds, as RTC_WAKEUP expects, computed by Utils from a random argument.
            long alarmTime = (Utils.getFirestUpdateAlarmTime(Utils.random(1, 3)));
            // hh together with aa gives a 12-hour clock plus an AM/PM marker; this text is used
            // only for logging and the REPEAT_TIME preference.
            String alarmDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSS aa", Locale.getDefault()).format(new java.util.Date(alarmTime));
            Debug.e(TAG, "notification service is repeated " + alarmDate);
            Utils.setPref(context, "REPEAT_TIME", alarmDate);

            // RTC_WAKEUP wakes the device at that wall-clock time and delivers the broadcast to
            // onReceive.
            alarmMgr.set(AlarmManager.RTC_WAKEUP, alarmTime, alarmIntent);

            // Enable {@code DeviceBootReceiver} to automatically restart the
            // alarm when the device is rebooted.
            ComponentName receiver = new ComponentName(context, DeviceBootReceiver.class);
            PackageManager pm = context.getPackageManager();

            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }
}
