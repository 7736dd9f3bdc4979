/*
 * Uncaught-exception handler that writes the throwable's full stack trace to a string and starts a
 * CrashReport with it when the device is online. It then hands the same thread and throwable to
 * the handler that was the default when this object was built.
 */
package com.zennomex.pipcollage.android.utils;

import android.app.Activity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultUEH;
    private Activity context = null;

    public CustomExceptionHandler(Activity context) {
        // Captured at construction, so create this object before installing it as the default; one
        // built afterwards would delegate to itself.
        this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        final Writer writer = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        String stacktrace = writer.toString();
        printWriter.close();

        if (Utils.isInternetConnected(context)) {
            new CrashReport(context).execute(stacktrace);
        }

        defaultUEH.uncaughtException(t, e);
    }
}
