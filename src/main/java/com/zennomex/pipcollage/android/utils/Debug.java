/*
 * Logging helpers in which i, d, e, v, w and PrintException have empty bodies, so calls to them do
 * nothing and exceptions passed to PrintException are dropped. Only printStackTrace acts. When the
 * device is online it puts the class name, message and stack trace into one report and sends it
 * with CrashReport; offline it does nothing.
 */
package com.zennomex.pipcollage.android.utils;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class Debug {

    public static void PrintException(Exception err) {
    }

    public static void printStackTrace(Context context, String className,
                                       Exception e) {
        if (Utils.isInternetConnected(context)) {
            final Writer writer = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            String stacktrace = writer.toString();
            printWriter.close();

            // A null message comes out as "MESSAGE : null", because string concatenation prints
            // null.
            new CrashReport(context).execute("CLASS : " + className + "<br>" + "MESSAGE : " + e.getMessage()
                    + "<br><br>" + stacktrace);
        }

    }

    public static void i(String TAG, String message) {
    }

    public static void d(String TAG, String message) {
    }

    public static void e(String TAG, String message) {
    }

    public static void v(String TAG, String message) {
    }

    public static void w(String TAG, String message) {
    }
}
