/*
 * Keeps a timed exit window in shared static state. startExitDelay sets the flag and schedules
 * runnable to clear it after the delay. canExit reads the flag, and shutDown cancels a pending
 * reset without changing the flag.
 */
package com.zennomex.pipcollage.android.utils;

import android.os.Handler;

public class ExitStrategy {

    private static boolean isAbletoExit = false;
    /**
     * new Handler() binds to the looper of the thread that first loads this class, and throws if
     * that thread has none.
     */
    private static Handler handler = new Handler();

    public static boolean canExit() {
        return isAbletoExit;
    }

    public static void shutDown() {
        handler.removeCallbacks(runnable);
    }

    public static void startExitDelay(long delay) {
        isAbletoExit = true;
        handler.postDelayed(runnable, delay);
    }

    static Runnable runnable = new Runnable() {

        @Override
        public void run() {
            isAbletoExit = false;
        }
    };
}
