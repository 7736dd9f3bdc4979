/*
 * Shows an indeterminate ProgressBar as the whole content of a title-less dialog with a
 * transparent window background, so only the spinner appears. run and ClosePD check isShowing
 * first, so repeated calls to either do nothing extra. ClosePD also passes any exception from
 * dismissing to Debug.PrintException.
 */
package com.zennomex.pipcollage.android.progressview;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import com.zennomex.pipcollage.android.utils.Debug;

/**
 * A spinner on a transparent dialog, shown while a screen works. run() shows it, ClosePD() hides
 * it.
 */
public class MaterialProgressDialog extends Dialog {

    private ProgressBar progressBar;

    public MaterialProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        setContentView(progressBar);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Touches outside don't close it; back still can, since setCancelable is left at its
        // default.
        setCanceledOnTouchOutside(false);
    }

    public void setLoaderColor(int color) {
        // Tints the spinner; this ProgressBar method requires API level 21.
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    public void run() {
        if (!isShowing()) {
            show();
        }
    }

    public void ClosePD() {
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }
}
