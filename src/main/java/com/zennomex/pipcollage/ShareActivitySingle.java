/*
 * Opens on a saved picture whose path comes from the intent and reloads it past the image loader's
 * caches. It wires five app-specific share buttons and one generic button to
 * ChangeConstants.shareImageDialog. Each app button is shown only when its package is installed,
 * and every tap first logs an analytics event with that button's label. Without a path the screen
 * closes at once.
 */
package com.zennomex.pipcollage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.zennomex.pipcollage.android.tracker.GoogleAnalyticsUtils;
import com.zennomex.pipcollage.android.utils.ChangeConstants;
import com.zennomex.pipcollage.android.utils.Debug;
import com.zennomex.pipcollage.android.utils.Utils;

import java.io.File;

/**
 * Shows a saved picture (extra "ImagePath") with the share targets of dialog_share_photo_layout.
 * Extra "FileName" is the share title; without it the file's name is used.
 */
public class ShareActivitySingle extends LocalBaseActivity {

    ImageLoader imageLoader;
    ImageView crop_photo, share_facebook, share_whatup, share_instagram, share_gplus, share_twitter,
            share_other, iv_close_dialog_ss;
    /**
     * By the end of the name check file_name is never null or empty: it is the extra when one is
     * given, otherwise the last segment of image_path.
     */
    String image_path, file_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_single);
        setTitle(R.string.share_title);

        GoogleAnalyticsUtils.sendView(getActivity(), "Share");

        image_path = getIntent().getStringExtra("ImagePath");
        if (image_path == null) {
            finish();
            return;
        }
        file_name = getIntent().getStringExtra("FileName");
        // An empty extra counts as missing, so for "/sdcard/x/pic.jpg" the title becomes
        // "pic.jpg".
        if (file_name == null || file_name.length() == 0) {
            file_name = new File(image_path).getName();
        }

        crop_photo = (ImageView) findViewById(R.id.crop_photo);
        share_facebook = (ImageView) findViewById(R.id.share_facebook);
        share_whatup = (ImageView) findViewById(R.id.share_whatup);
        share_instagram = (ImageView) findViewById(R.id.share_instagram);
        share_gplus = (ImageView) findViewById(R.id.share_gplus);
        share_twitter = (ImageView) findViewById(R.id.share_twitter);
        share_other = (ImageView) findViewById(R.id.share_other);
        iv_close_dialog_ss = (ImageView) findViewById(R.id.iv_close_dialog_ss);

        // The same path may hold a newer picture than the cached one
        imageLoader = ImageLoader.getInstance();
        MemoryCacheUtils.removeFromCache("file://" + image_path, imageLoader.getMemoryCache());
        DiskCacheUtils.removeFromCache("file://" + image_path, imageLoader.getDiskCache());
        imageLoader.displayImage("file://" + image_path, crop_photo);

        initShareTarget(share_facebook, "com.facebook.katana", "Facebook");
        initShareTarget(share_whatup, "com.whatsapp", "Whatsup");
        initShareTarget(share_instagram, "com.instagram.android", "Instagram");
        initShareTarget(share_gplus, "com.google.android.apps.plus", "G plus");
        initShareTarget(share_twitter, "com.twitter.android", "Twitter");

        // The generic button passes no package, so the share dialog is not tied to one app, and
        // this button stays visible whatever is installed.
        share_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Share", "All Share apps");
                    ChangeConstants.shareImageDialog(getActivity(), image_path, file_name);
                } catch (Exception e) {
                    // A failure to log or share is only printed, and the screen stays as it is.
                    Debug.PrintException(e);
                }
            }
        });

        iv_close_dialog_ss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /*
    * Shows the target only when its app is installed; a tap shares to that app
    * */
    private void initShareTarget(ImageView target, final String packageName, final String label) {
        // Visibility is settled once in onCreate, so an app installed or removed while the screen
        // is open changes nothing until the screen is recreated.
        if (Utils.isAppInstalled(getActivity(), packageName)) {
            target.setVisibility(View.VISIBLE);
        } else {
            target.setVisibility(View.GONE);
        }
        // The listener is set even on a hidden target; a GONE view gets no taps, so the listener
        // stays idle until the target is shown.
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Share", label);
                    ChangeConstants.shareImageDialog(getActivity(), image_path, file_name, packageName);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            }
        });
    }
}
