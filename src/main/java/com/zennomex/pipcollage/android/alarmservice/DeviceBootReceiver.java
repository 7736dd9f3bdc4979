package com.zennomex.pipcollage.android.alarmservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zennomex.pipcollage.android.utils.Debug;

/**
 * Re-arms the notification alarm after a reboot. AlarmReceiver enables this receiver while an
 * alarm is set and disables it when the alarm is cancelled.
 */
public class DeviceBootReceiver extends BroadcastReceiver {

    private String TAG = "DeviceBootReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Debug.e(TAG, "boot completed: setting the alarm again");
            new AlarmReceiver().setAlarm(context);
        }
    }
}
