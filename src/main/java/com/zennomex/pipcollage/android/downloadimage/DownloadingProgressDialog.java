/*
 * Full-screen dialog with a transparent background, showing a title, a progress bar and a
 * red-tinted close icon while a download runs. Its owner passes a percent to UpdateProgress.
 * Tapping the close icon tells the DialogCancelListener to cancel and then dismisses the dialog.
 * The views exist only after onCreate, which runs when the dialog is first shown.
 */
package com.zennomex.pipcollage.android.downloadimage;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennomex.pipcollage.R;
import com.zennomex.pipcollage.android.utils.Debug;
import com.zennomex.pipcollage.android.utils.Utils;

public class DownloadingProgressDialog extends Dialog {

    private Activity mActivity;
    private String TAG = "DownloadingProgressDialog";
    private String title;
    private ProgressBar roundProgress;

    private ImageView imgClose;
    private DialogCancelListener dialogCancelListener;

    public DownloadingProgressDialog(Activity context, String title,
                                     DialogCancelListener listener) {
        super(context);
        this.mActivity = context;
        this.title = title;
        this.dialogCancelListener = listener;
    }

    /**
     * Before onCreate has run, roundProgress is null and the value is dropped.
     */
    public void UpdateProgress(int prog) {
        try {
            if (roundProgress != null) {
                roundProgress.setProgress(prog);
            }

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The feature must be requested before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The fullscreen flag hides the status bar while the dialog is shown.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } catch (Exception e) {
            Debug.printStackTrace(mActivity, TAG, e);
        }

        setContentView(R.layout.dialog_download_image_pg_bar);
        try {
            // Matching the parent's size with a transparent background and no dimming leaves the
            // layout to draw the whole overlay.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } catch (Exception e) {
            Debug.printStackTrace(mActivity, TAG, e);
        }

        TextView tvMessage = (TextView) findViewById(R.id.txt_roung_pg_title);
        tvMessage.setTypeface(Utils.getBold(mActivity));

        if (title != null) {
            tvMessage.setText(title);
        }

        imgClose = (ImageView) findViewById(R.id.imgClose);
        // Multiplying by pure red keeps the icon's red channel and zeroes green and blue, which
        // tints it red.
        int color_new = (Color.parseColor("#FF0000"));
        imgClose.setColorFilter(color_new, PorterDuff.Mode.MULTIPLY);

        roundProgress = (ProgressBar) findViewById(R.id.roung_pg_bar);

        imgClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a listener, the tap does nothing, not even dismissing the dialog.
                if (dialogCancelListener != null) {
                    dialogCancelListener.responce(true);
                    dismiss();
                }
            }
        });
    }


}
