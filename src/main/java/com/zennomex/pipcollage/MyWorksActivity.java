/*
 * Shows the user's saved works from device storage as a paged grid of nine image slots, with Next
 * and Previous controls and an ad area. GetImagesFromSdcard reloads the frameData list on the
 * handler. getImages then moves the shared page index and calls clearAllviews before displayImages
 * fills each slot, tags it with its FrameData and drives its loading spinner. Tapping a filled
 * slot opens ImageViewsActivity with the item's index in the whole list. On return the list is
 * reloaded with mode 2, which keeps the page unless that page now starts past the end.
 */
package com.zennomex.pipcollage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zennomex.pipcollage.android.dialog.AlertDialogManager;
import com.zennomex.pipcollage.android.healper.DataUrls;
import com.zennomex.pipcollage.android.objects.FrameData;
import com.zennomex.pipcollage.android.progressview.MaterialProgressDialog;
import com.zennomex.pipcollage.android.tracker.GoogleAnalyticsUtils;
import com.zennomex.pipcollage.android.utils.Constant;
import com.zennomex.pipcollage.android.utils.Debug;
import com.zennomex.pipcollage.android.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;

public class MyWorksActivity extends LocalBaseActivity {
    private String TAG = getClass().getSimpleName();
    private AlertDialogManager alert = new AlertDialogManager();
    private FrameLayout frm_next, frm_previous;

    private ImageView img_next, img_previous;
    private TextView txt_page, imgNoMedia;
    /**
     * A Handler built with no looper argument binds to the thread that constructs the activity, so
     * the work GetImagesFromSdcard posts runs later on that same thread, after the current
     * callback returns.
     */
    private Handler handler = new Handler();

    /**
     * One spinner per image slot; progressStatus01 to progressStatus09 show and hide them as each
     * slot's load starts and ends.
     */
    private ProgressBar progressBar01, progressBar02, progressBar03, progressBar04, progressBar05,
            progressBar06, progressBar07, progressBar08, progressBar09;

    /**
     * Shared image loader singleton, set in initImageLoader; clearAllviews cancels pending loads
     * through it, so it must be set before the first page is drawn.
     */
    ImageLoader imageLoader;
    /**
     * Every saved work found on storage, in the order Utils.getMyWorksFromSdcard returns them;
     * page p shows entries p * 9 to p * 9 + 8. It is cleared and refilled on each reload, so the
     * index passed to ImageViewsActivity refers to this list's order.
     */
    private ArrayList<FrameData> frameData = new ArrayList<>();
    /**
     * Handles taps on all nine slots; the slot's tag, set by displayImages and cleared by
     * clearAllviews, tells whether it currently holds a work.
     */
    View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean requestPermission = false;
            // Without storage permission the request dialog opens and this tap does nothing more.
            if (!canReadWritePermission()) {
                requestPermission = true;
                openReadWritePermissionDialog(Constant.READ_WRITE_PERMISSION);
            }
            if (!requestPermission) {
                FrameData tappedFrame = (FrameData) view.getTag();
                if (tappedFrame != null) {
                    // Turns the slot position into an index into the whole frameData list: on page
                    // 2, image04 gives 2 * 9 + 3 = 21.
                    int start = (page * count);
                    int currentLocation = start;
                    if (view == image01) {
                        // first image keeps the page start index
                    } else if (view == image02) {
                        currentLocation = start + 1;
                    } else if (view == image03) {
                        currentLocation = start + 2;
                    } else if (view == image04) {
                        currentLocation = start + 3;
                    } else if (view == image05) {
                        currentLocation = start + 4;
                    } else if (view == image06) {
                        currentLocation = start + 5;
                    } else if (view == image07) {
                        currentLocation = start + 6;
                    } else if (view == image08) {
                        currentLocation = start + 7;
                    } else if (view == image09) {
                        currentLocation = start + 8;
                    }
                    showImageDetails(tappedFrame, currentLocation);
                } else {
                    // A slot with no tag is empty because the current page ran out of works, so
                    // the tap only logs.
                    Debug.e(TAG, "No photo");
                }
            }

        }
    };
    /**
     * Moves between pages; every branch, including those that refuse the move, also calls
     * processAd and rotateAd from the base activity.
     */
    View.OnClickListener nxtPrevClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // total stays 0 until displayImages has seen a non-empty list, so clicks before then
            // only log.
            if (total != 0) {
                if (view == frm_next) {
                    Debug.e(TAG, "page number:" + (total / count));
                    // page is zero-based, so total / count is the last page index when total is
                    // not a multiple of 9: with 20 works, 20 / 9 = 2 and pages 0, 1 and 2 exist,
                    // so on page 2 Next is refused.
                    if (page == total / count) {
                        disableNext();
                        processAd();
                        rotateAd();
                    } else {
                        // Covers exact multiples, which the test above misses: with 18 works, 18 /
                        // 9 = 2 but the last page is 1. Here start = (1 + 1) * 9 = 18 equals the
                        // size, so Next is refused instead of moving to an empty page.
                        int start = ((page + 1) * count);
                        if (frameData.size() == start) {
                            disableNext();
                            processAd();
                            rotateAd();
                        } else {
                            // Both arrows are tinted as usable before moving; displayImages then
                            // calls initNextPrevious, which greys whichever arrow sits at a
                            // boundary.
                            enableNext();
                            enablePrevious();
                            getImages(1);
                            processAd();
                            rotateAd();
                        }
                    }
                } else if (view == frm_previous) {
                    // On page 0 Previous is refused. getImages mode 2 also clicks this button, but
                    // only when the page start lies at or past a non-empty list's end, which needs
                    // a page above 0.
                    if (page == 0) {
                        disablePrevious();
                        processAd();
                        rotateAd();
                    } else {
                        enableNext();
                        enablePrevious();
                        getImages(-1);
                        processAd();
                        rotateAd();

                    }
                }
            } else {
                Debug.e(TAG, "total page is " + total);
            }
        }
    };
    /**
     * Page size; it must match the nine image slots, because displayImages and the tap handler
     * hard-code offsets 0 to 8.
     */
    private int count = 9;
    /**
     * Zero-based page index shared by displayImages, getImages, the tap handler and the
     * Next/Previous checks.
     */
    private int page = 0;
    /**
     * Size of frameData as last seen by displayImages; it is only updated when the list is
     * non-empty, and it is passed to ImageViewsActivity as "total".
     */
    private int total = 0;
    private ImageView image01, image02, image03, image04, image05, image06, image07, image08, image09;

    /**
     * Runs after every reload, including the case where permission is missing and the list stays
     * empty; an empty list shows the no-downloads text and greys both arrows.
     */
    private void checkImageStatus() {
        if (frameData != null && frameData.isEmpty()) {
            if (imgNoMedia.getVisibility() == View.GONE) {
                imgNoMedia.setVisibility(View.VISIBLE);
            }
            disablePrevious();
            disableNext();
        } else {
            if (imgNoMedia.getVisibility() == View.VISIBLE) {
                imgNoMedia.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets all nine slots before a page is drawn. Each slot gets the transparent drawable and
     * loses its FrameData tag, so a tap on it only logs. Its pending display task is cancelled, so
     * a load started for the previous page is not shown in it. Everything sits in one try block,
     * so an exception on one slot skips the rest of the reset.
     */
    private void clearAllviews() {
        try {
            if (image01 != null) {
                image01.invalidate();
                image01.setImageBitmap(null);
                image01.setImageResource(R.drawable.transperent_full);
                image01.setTag(null);
                imageLoader.cancelDisplayTask(image01);
            }
            if (image02 != null) {
                image02.invalidate();
                image02.setImageBitmap(null);
                image02.setImageResource(R.drawable.transperent_full);
                image02.setTag(null);
                imageLoader.cancelDisplayTask(image02);
            }
            if (image03 != null) {
                image03.invalidate();
                image03.setImageBitmap(null);
                image03.setImageResource(R.drawable.transperent_full);
                image03.setTag(null);
                imageLoader.cancelDisplayTask(image03);
            }
            if (image04 != null) {
                image04.invalidate();
                image04.setImageBitmap(null);
                image04.setImageResource(R.drawable.transperent_full);
                image04.setTag(null);
                imageLoader.cancelDisplayTask(image04);
            }
            if (image05 != null) {
                image05.invalidate();
                image05.setImageBitmap(null);
                image05.setImageResource(R.drawable.transperent_full);
                image05.setTag(null);
                imageLoader.cancelDisplayTask(image05);
            }
            if (image06 != null) {
                image06.invalidate();
                image06.setImageBitmap(null);
                image06.setImageResource(R.drawable.transperent_full);
                image06.setTag(null);
                imageLoader.cancelDisplayTask(image06);
            }
            if (image07 != null) {
                image07.invalidate();
                image07.setImageBitmap(null);
                image07.setImageResource(R.drawable.transperent_full);
                image07.setTag(null);
                imageLoader.cancelDisplayTask(image07);
            }
            if (image08 != null) {
                image08.invalidate();
                image08.setImageBitmap(null);
                image08.setImageResource(R.drawable.transperent_full);
                image08.setTag(null);
                imageLoader.cancelDisplayTask(image08);
            }
            if (image09 != null) {
                image09.invalidate();
                image09.setImageBitmap(null);
                image09.setImageResource(R.drawable.transperent_full);
                image09.setTag(null);
                imageLoader.cancelDisplayTask(image09);
            }


            // Spinners are hidden here too, because a slot that the next page leaves empty gets no
            // loading listener to hide its spinner.
            if (progressBar01 != null)
                progressStatus01(false);
            if (progressBar02 != null)
                progressStatus02(false);
            if (progressBar03 != null)
                progressStatus03(false);
            if (progressBar04 != null)
                progressStatus04(false);
            if (progressBar05 != null)
                progressStatus05(false);
            if (progressBar06 != null)
                progressStatus06(false);
            if (progressBar07 != null)
                progressStatus07(false);
            if (progressBar08 != null)
                progressStatus08(false);
            if (progressBar09 != null)
                progressStatus09(false);

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Greys the arrow by multiplying its image with dark grey. This is only a tint: the frame
     * stays clickable, and the click handler repeats the boundary checks.
     */
    private void disableNext() {
        String bgColor = "#4D4D4D";
        int color = Color.parseColor(bgColor);
        img_next.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    private void disablePrevious() {
        String bgColor = "#4D4D4D";
        int color = Color.parseColor(bgColor);
        img_previous.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Fills the slots for the current page. The local total shadows the field, and the field is
     * only updated when the list is non-empty. An empty list therefore leaves total and the page
     * label unchanged, with the slots already blanked by clearAllviews. Slot i gets entry start +
     * i only while that index exists, so a last page holding 4 works fills image01 to image04 and
     * leaves the rest blank and untagged.
     */
    private void displayImages() {
        final int total = frameData.size();
        if (total > 0) {
            this.total = total;
            Debug.e(TAG, "total images :" + this.total);
            String sPage = (page + 1) + "";
            txt_page.setText(sPage);
            int start = (page * count);
            // initNextPrevious only greys; re-enabling is done by the click handler before it
            // calls getImages. With 18 works on page 1, 18 / 9 = 2 differs from 1, so Next still
            // looks usable until it is tapped.
            initNextPrevious();
            if (frameData.size() > start) {
                Debug.e(TAG, "BBB :" + start);
                // The tag is what the tap handler reads; it is set before the load starts, so the
                // slot can be tapped while its image is still loading or after loading fails.
                image01.setTag(frameData.get(start));
                // DataUrls.getImageUrl turns the FrameData into the address the loader fetches;
                // the listener switches this slot's spinner on and off.
                imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), frameData.get(start)), image01, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        progressStatus01(true);
                        Debug.e("****", "onLoadingStarted");
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        progressStatus01(false);
                        Debug.e("****", "onLoadingFailed");
                        // On failure the same image is requested once more, this time without a
                        // listener, so the retry shows no spinner and its failure triggers no
                        // further retry from here.
                        imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), frameData.get(start)), image01);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        Debug.e("****", "onLoadingComplete");
                        progressStatus01(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        progressStatus01(false);
                    }
                });
            }

            // Same pattern as image01 for the second slot; the slots below repeat it with offsets
            // 2 to 8.
            if (frameData.size() > (start + 1)) {
                image02.setTag(frameData.get(start + 1));
                imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), frameData.get(start + 1)), image02, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        progressStatus02(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        progressStatus02(false);
                        imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), frameData.get(start + 1)), image02);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        progressStatus02(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        progressStatus02(false);
                    }
                });
            }
            if (frameData.size() > (start + 2)) {
                image03.setTag(frameData.get(start + 2));
                imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), frameData.get(start + 2)), image03, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        progressStatus03(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        progressStatus03(false);
                        imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), frameData.get(start + 2)), image03);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        progressStatus03(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        progressStatus03(false);
                    }
                });
            }
            if (frameData.size() > (start + 3)) {
                image04.setTag(frameData.get(start + 3));
                imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), frameData.get(start + 3)), image04, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        progressStatus04(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        progressStatus04(false);
                        imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), frameData.get(start + 3)), image04);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        progressStatus04(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        progressStatus04(false);
                    }
                });
            }

            if (frameData.size() > (start + 4)) {
                image05.setTag(frameData.get(start + 4));
                imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), frameData.get(start + 4)), image05, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        progressStatus05(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        progressStatus05(false);
                        imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), frameData.get(start + 4)), image05);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        progressStatus05(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        progressStatus05(false);
                    }
                });
            }

            if (frameData.size() > (start + 5)) {
                image06.setTag(frameData.get(start + 5));
                imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), frameData.get(start + 5)), image06, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        progressStatus06(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        progressStatus06(false);
                        imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), frameData.get(start + 5)), image06);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        progressStatus06(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        progressStatus06(false);
                    }
                });
            }
            if (frameData.size() > (start + 6)) {
                image07.setTag(frameData.get(start + 6));
                imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), frameData.get(start + 6)), image07, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        progressStatus07(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        progressStatus07(false);
                        imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), frameData.get(start + 6)), image07);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        progressStatus07(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        progressStatus07(false);
                    }
                });
            }
            if (frameData.size() > (start + 7)) {
                image08.setTag(frameData.get(start + 7));
                imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), frameData.get(start + 7)), image08, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        progressStatus08(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        progressStatus08(false);
                        imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), frameData.get(start + 7)), image08);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        progressStatus08(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        progressStatus08(false);
                    }
                });
            }
            if (frameData.size() > (start + 8)) {
                image09.setTag(frameData.get(start + 8));
                imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), frameData.get(start + 8)), image09, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        progressStatus09(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        progressStatus09(false);
                        imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), frameData.get(start + 8)), image09);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        progressStatus09(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        progressStatus09(false);
                    }
                });
            }

        }

    }


    /**
     * Loader dialog created lazily by setProgress and reused on later calls.
     */
    MaterialProgressDialog materialProgressDialog;

    /**
     * Teal tint marking an arrow as usable; it is the same colour updateColorTheme gives both
     * arrows at start.
     */
    private void enableNext() {
        String bgColor = "#004D40";
        int color = Color.parseColor(bgColor);
        img_next.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    private void enablePrevious() {
        String bgColor = "#004D40";
        int color = Color.parseColor(bgColor);
        img_previous.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Any exception here is only logged, which leaves imageLoader null.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Greys Next when page equals total / count and Previous on page 0; the Next handler shows how
     * this plays out when total is a multiple of 9.
     */
    private void initNextPrevious() {
        if (page == total / count) {
            disableNext();
        }
        if (page == 0) {
            disablePrevious();
        }
    }

    /**
     * Binds every view, wires the two click listeners, hides all spinners and tints the controls,
     * then queues the first load. It must run after setContentView, since every lookup goes
     * through findViewById on that layout.
     */
    private void initTab() {

        imgNoMedia = (TextView) findViewById(R.id.imgNoMedia);
        imgNoMedia.setBackgroundResource(R.drawable.bg_white);
        imgNoMedia.setText(R.string.no_download);
        imgNoMedia.setVisibility(View.GONE);


        txt_page = (TextView) findViewById(R.id.txt_page);
        txt_page.setVisibility(View.INVISIBLE);


        img_next = (ImageView) findViewById(R.id.img_next);
        frm_next = (FrameLayout) findViewById(R.id.frm_next);
        frm_next.setOnClickListener(nxtPrevClickListener);

        img_previous = (ImageView) findViewById(R.id.img_previous);
        frm_previous = (FrameLayout) findViewById(R.id.frm_previous);
        frm_previous.setOnClickListener(nxtPrevClickListener);

        image01 = (ImageView) findViewById(R.id.image01);
        image01.setOnClickListener(imageClickListener);

        image02 = (ImageView) findViewById(R.id.image02);
        image02.setOnClickListener(imageClickListener);

        image03 = (ImageView) findViewById(R.id.image03);
        image03.setOnClickListener(imageClickListener);

        image04 = (ImageView) findViewById(R.id.image04);
        image04.setOnClickListener(imageClickListener);

        image05 = (ImageView) findViewById(R.id.image05);
        image05.setOnClickListener(imageClickListener);

        image06 = (ImageView) findViewById(R.id.image06);
        image06.setOnClickListener(imageClickListener);

        image07 = (ImageView) findViewById(R.id.image07);
        image07.setOnClickListener(imageClickListener);

        image08 = (ImageView) findViewById(R.id.image08);
        image08.setOnClickListener(imageClickListener);

        image09 = (ImageView) findViewById(R.id.image09);
        image09.setOnClickListener(imageClickListener);

        progressBar01 = (ProgressBar) findViewById(R.id.progressBar01);
        progressBar01.setVisibility(View.GONE);

        progressBar02 = (ProgressBar) findViewById(R.id.progressBar02);
        progressBar02.setVisibility(View.GONE);

        progressBar03 = (ProgressBar) findViewById(R.id.progressBar03);
        progressBar03.setVisibility(View.GONE);

        progressBar04 = (ProgressBar) findViewById(R.id.progressBar04);
        progressBar04.setVisibility(View.GONE);

        progressBar05 = (ProgressBar) findViewById(R.id.progressBar05);
        progressBar05.setVisibility(View.GONE);

        progressBar06 = (ProgressBar) findViewById(R.id.progressBar06);
        progressBar06.setVisibility(View.GONE);

        progressBar07 = (ProgressBar) findViewById(R.id.progressBar07);
        progressBar07.setVisibility(View.GONE);

        progressBar08 = (ProgressBar) findViewById(R.id.progressBar08);
        progressBar08.setVisibility(View.GONE);

        progressBar09 = (ProgressBar) findViewById(R.id.progressBar09);
        progressBar09.setVisibility(View.GONE);


        updateColorTheme();
        // Mode -2 matches none of getImages' cases, so the page keeps its value (0 on first
        // start), and the first page is drawn once the posted reload runs.
        GetImagesFromSdcard(-2);

    }

    /**
     * Shows or closes the shared loader dialog; its colour comes from the APP_COLOR_THEME
     * preference, with teal as the default. In this class it is only called with false, on return
     * from the detail screen.
     */
    private void setProgress(boolean show) {
        try {
            if (show) {
                if (materialProgressDialog == null) {
                    materialProgressDialog = new MaterialProgressDialog(getActivity());
                }
                String strColor = Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40");
                int color = Color.parseColor(strColor);
                materialProgressDialog.setLoaderColor(color);
                materialProgressDialog.run();
            } else {
                if (materialProgressDialog != null) {
                    materialProgressDialog.ClosePD();
                }
            }
        } catch (Exception e) {
            try {
                Debug.PrintException(e);
            } catch (Exception e1) {
                Debug.PrintException(e1);
            }
        }
    }

    /**
     * Passes the tapped work to ImageViewsActivity as Gson JSON, with start and total as strings.
     * The request code is what onActivityResult checks before reloading the list. Any exception is
     * only logged, and then no screen opens.
     */
    private void showImageDetails(FrameData frame, int currentLocation) {
        try {

            Gson gson = new Gson();
            String frameJson = gson.toJson(frame);
            Debug.e(TAG, "FrameCategory::" + frameJson);
            Intent intent = new Intent(this, ImageViewsActivity.class);
            intent.putExtra("start", currentLocation + "");
            intent.putExtra("total", total + "");
            intent.putExtra("FrameCategory", frameJson);
            startActivityForResult(intent, Constant.REQ_CODE_IMAGE_VIEWS);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }


    /**
     * Posts a reload to the handler. It clears frameData, refills it only when storage permission
     * is granted, then moves the page by gotoType and redraws. Without permission getImages is
     * skipped, and checkImageStatus shows the empty text and greys the arrows.
     */
    public void GetImagesFromSdcard(final int gotoType) {
        handler.post(new Runnable() {
            @Override
            public void run() {

                // Clearing first means repeated reloads never duplicate entries.
                frameData.clear();
                if (canReadWritePermission()) {
                    frameData.addAll(Utils.getMyWorksFromSdcard());
                    getImages(gotoType);
                }
                checkImageStatus();
            }
        });
    }

    /**
     * Drops every image from the nine slots in three stages, each in its own try block, so a
     * failure in one stage does not stop the next. Called from onDestroy after clearAllviews.
     */
    public void destroyAllViews() {
        try {
            image01.setImageBitmap(null);
            image02.setImageBitmap(null);
            image03.setImageBitmap(null);
            image04.setImageBitmap(null);
            image05.setImageBitmap(null);
            image06.setImageBitmap(null);
            image07.setImageBitmap(null);
            image08.setImageBitmap(null);
            image09.setImageBitmap(null);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        try {
            image01.setImageResource(0);
            image02.setImageResource(0);
            image03.setImageResource(0);
            image04.setImageResource(0);
            image05.setImageResource(0);
            image06.setImageResource(0);
            image07.setImageResource(0);
            image08.setImageResource(0);
            image09.setImageResource(0);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        try {
            image01.setImageDrawable(null);
            image02.setImageDrawable(null);
            image03.setImageDrawable(null);
            image04.setImageDrawable(null);
            image05.setImageDrawable(null);
            image06.setImageDrawable(null);
            image07.setImageDrawable(null);
            image08.setImageDrawable(null);
            image09.setImageDrawable(null);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * gotoType sets how page changes before the redraw: 1 moves to the next page, -1 to the
     * previous one and 0 back to the first. 2 keeps the page unless it now starts past the end,
     * and any other value keeps the page. Slots are always cleared first.
     */
    public void getImages(int gotoType) {
        try {

            clearAllviews();

            // No bounds check here; the Next/Previous handler checks the page limits before it
            // passes 1 or -1.
            if (gotoType == 1) {
                page = page + 1;
            } else if (gotoType == -1) {
                page = page - 1;
            } else if (gotoType == 0) {
                page = 0;
            } else if (gotoType == 2) {
                // Used after the detail screen returns, when the list may have shrunk. For
                // example, with 10 works page 1 starts at 9; if the list now holds 9, then 9 > 9
                // is false, so Previous is clicked and page becomes 0.
                int start = (page * count);
                if (frameData.size() > 0) {
                    Debug.e(TAG, "frameData.size():" + frameData.size());
                    Debug.e(TAG, "start:" + start);
                    if (frameData.size() > start) {
                        Debug.e(TAG, "No Need previous click");
                    } else {
                        Debug.e(TAG, "Need previous click");
                        // performClick runs the Previous handler at once, using the field total
                        // still set from before the reload. That handler calls getImages(-1),
                        // which steps page back one and draws it, and displayImages below then
                        // draws the same page again.
                        frm_previous.performClick();
                    }
                }
            }
            displayImages();

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Closes any loader dialog, and when the detail screen returns it reloads with mode 2 whatever
     * resultCode is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        setProgress(false);
        if (requestCode == Constant.REQ_CODE_IMAGE_VIEWS) {
            try {
                GetImagesFromSdcard(2);
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
    }

    /**
     * Order matters: the layout must be set before initTab looks up views, and the loader before
     * the first page is drawn. Ads start only when an internet connection is present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallary);
        GoogleAnalyticsUtils.sendView(getActivity(), "My Works");
        initImageLoader();
        initTab();

        if (Utils.isInternetConnected(getActivity())) {
            startLoadAdd(R.id.adLayout);
            CheckProcessAd();
        }
    }

    /**
     * Clears the ad view, then runs clearAllviews and destroyAllViews, which cancel each slot's
     * pending load and release its image, all before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        clearAdView(true);
        clearAllviews();
        destroyAllViews();
        super.onDestroy();
    }

    /**
     * Shows or hides slot 1's spinner and is called from its loading listener and from
     * clearAllviews; progressStatus02 to progressStatus09 do the same for their own slots.
     */
    public void progressStatus01(boolean isShow) {

        if (isShow) {
            progressBar01.setVisibility(View.VISIBLE);
        } else {
            progressBar01.setVisibility(View.GONE);
        }

    }

    public void progressStatus02(boolean isShow) {

        if (isShow) {
            progressBar02.setVisibility(View.VISIBLE);
        } else {
            progressBar02.setVisibility(View.GONE);
        }

    }

    public void progressStatus03(boolean isShow) {

        if (isShow) {
            progressBar03.setVisibility(View.VISIBLE);
        } else {
            progressBar03.setVisibility(View.GONE);
        }

    }

    public void progressStatus04(boolean isShow) {

        if (isShow) {
            progressBar04.setVisibility(View.VISIBLE);
        } else {
            progressBar04.setVisibility(View.GONE);
        }

    }

    public void progressStatus05(boolean isShow) {

        if (isShow) {
            progressBar05.setVisibility(View.VISIBLE);
        } else {
            progressBar05.setVisibility(View.GONE);
        }

    }

    public void progressStatus06(boolean isShow) {

        if (isShow) {
            progressBar06.setVisibility(View.VISIBLE);
        } else {
            progressBar06.setVisibility(View.GONE);
        }

    }

    public void progressStatus07(boolean isShow) {

        if (isShow) {
            progressBar07.setVisibility(View.VISIBLE);
        } else {
            progressBar07.setVisibility(View.GONE);
        }

    }

    public void progressStatus08(boolean isShow) {

        if (isShow) {
            progressBar08.setVisibility(View.VISIBLE);
        } else {
            progressBar08.setVisibility(View.GONE);
        }

    }

    public void progressStatus09(boolean isShow) {

        if (isShow) {
            progressBar09.setVisibility(View.VISIBLE);
        } else {
            progressBar09.setVisibility(View.GONE);
        }

    }

    /**
     * Both arrows get the fixed teal tint, while the spinners take the APP_COLOR_THEME preference,
     * which defaults to the same teal. Called from initTab after all views are bound, since it
     * touches every spinner.
     */
    public void updateColorTheme() {
        try {
            String bgColor = "#004D40";
            int color = Color.parseColor(bgColor);
            img_next.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            img_previous.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

            String strColor = Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40");
            int loaderColor = Color.parseColor(strColor);
            progressBar01.getIndeterminateDrawable().setColorFilter(loaderColor, PorterDuff.Mode.MULTIPLY);
            progressBar02.getIndeterminateDrawable().setColorFilter(loaderColor, PorterDuff.Mode.MULTIPLY);
            progressBar03.getIndeterminateDrawable().setColorFilter(loaderColor, PorterDuff.Mode.MULTIPLY);
            progressBar04.getIndeterminateDrawable().setColorFilter(loaderColor, PorterDuff.Mode.MULTIPLY);
            progressBar05.getIndeterminateDrawable().setColorFilter(loaderColor, PorterDuff.Mode.MULTIPLY);
            progressBar06.getIndeterminateDrawable().setColorFilter(loaderColor, PorterDuff.Mode.MULTIPLY);
            progressBar07.getIndeterminateDrawable().setColorFilter(loaderColor, PorterDuff.Mode.MULTIPLY);
            progressBar08.getIndeterminateDrawable().setColorFilter(loaderColor, PorterDuff.Mode.MULTIPLY);
            progressBar09.getIndeterminateDrawable().setColorFilter(loaderColor, PorterDuff.Mode.MULTIPLY);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }
}
