/*
 * Runs a picture-in-picture editor: the photo whose path arrives in the "image_uri" extra is shown
 * sharp inside a swappable frame (sub_img) over a blurred copy of itself (img_main_background),
 * and stickers and text are stacked on top as StickerViews. The bottom bar and click handlers
 * start the sticker, text, crop and gallery screens, whose results come back through
 * onActivityResult, or for stickers through the "ACTION_DASH" broadcast, and end in displayImage
 * or initBitmapofStiker. The fields file_path, original_img/filtered_img, mCurrentView and
 * isEditChange hold the state these paths share, and isEditChange decides whether leaving the
 * screen asks to save. onCreate must set file_path and the image loader before initView, because
 * initView ends by loading the first image. Saving renders layout_main_frame in SaveFilesTask and
 * then either closes the activity or opens a share dialog.
 */
package com.zennomex.pipcollage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.IdRes;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.zennomex.pipcollage.Object.FilterModel;
import com.zennomex.pipcollage.adapter.EffectAdpater;
import com.zennomex.pipcollage.android.collageviews.MultiTouchListener;
import com.zennomex.pipcollage.android.collageviews.MyTouchListener;
import com.zennomex.pipcollage.android.dialog.AlertDialogManager;
import com.zennomex.pipcollage.android.hlistview.widget.AdapterView;
import com.zennomex.pipcollage.android.hlistview.widget.HListView;
import com.zennomex.pipcollage.android.objects.ResponceData;
import com.zennomex.pipcollage.android.progressview.MaterialProgressDialog;
import com.zennomex.pipcollage.android.stickerview.StickerView;
import com.zennomex.pipcollage.android.tracker.GoogleAnalyticsUtils;
import com.zennomex.pipcollage.android.utils.ChangeConstants;
import com.zennomex.pipcollage.android.utils.Constant;
import com.zennomex.pipcollage.android.utils.Debug;
import com.zennomex.pipcollage.android.utils.UriHelper;
import com.zennomex.pipcollage.android.utils.Utils;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

public class DashActivity extends LocalBaseActivity {

    /**
     * Log tag for the Debug.e calls below; getSimpleName yields "DashActivity".
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Used for the toast shown when a picked or cropped source file is missing, and for the
     * dialogs raised by the update receiver.
     */
    private AlertDialogManager alert = new AlertDialogManager();
    /**
     * Created lazily by setProgress(true) and then reused; setProgress(false) closes it only once
     * it exists.
     */
    MaterialProgressDialog materialProgressDialog;
    /**
     * The view handed to SaveFilesTask, so whatever it draws is what ends up in the saved picture.
     */
    RelativeLayout layout_main_frame;
    /**
     * Parent of every StickerView added by initBitmapofStiker; deleting a sticker removes it from
     * here and from mViews.
     */
    RelativeLayout mContentRootView;
    /**
     * sub_img is reassigned each time a frame layout is inflated, so it refers to the ImageView
     * inside the current child of ll_pip_frame, not one fixed view.
     */
    ImageView img_main_background, img_save, sub_img, img_lock;
    /**
     * True means the background cannot be dragged; it starts true because initView attaches no
     * touch listener to img_main_background.
     */
    boolean lock_Status = true;
    Boolean save = false;
    LinearLayout ll_pip, ll_pip_frame;
    /**
     * The eighteen frame thumbnails; clicking thumbnail N inflates layout dashboradN into
     * ll_pip_frame.
     */
    ImageView img_list_pip_1, img_list_pip_2, img_list_pip_3, img_list_pip_4,
            img_list_pip_5, img_list_pip_6, img_list_pip_7, img_list_pip_8,
            img_list_pip_9, img_list_pip_10, img_list_pip_11, img_list_pip_12,
            img_list_pip_13, img_list_pip_14, img_list_pip_15, img_list_pip_16,
            img_list_pip_17, img_list_pip_18;

    /**
     * Selection markers, one per thumbnail; hide_pip_right hides all of them before the clicked
     * one is shown, so after a click at most one marker is visible.
     */
    ImageView img_list_pip_1_, img_list_pip_2_, img_list_pip_3_, img_list_pip_4_,
            img_list_pip_5_, img_list_pip_6_, img_list_pip_7_, img_list_pip_8_,
            img_list_pip_9_, img_list_pip_10_, img_list_pip_11_, img_list_pip_12_,
            img_list_pip_13_, img_list_pip_14_, img_list_pip_15_, img_list_pip_16_,
            img_list_pip_17_, img_list_pip_18_;

    /**
     * Source file for cropping and for the gallery result check; Crop() fills it from file_path,
     * and a gallery pick fills it from the chosen image's path.
     */
    File fileUri;
    /**
     * Singleton from initImageLoader; it must be set before displayImage runs, since displayImage
     * clears its caches before loading.
     */
    ImageLoader imageLoader;

    private AlertDialog materialDialog;
    private AlertDialog materialDialog2;

    /**
     * updateSubImage and updateBackgroundImage both set original_img and reset filtered_img to it,
     * so whichever of them runs last decides which bitmap the filters start from.
     */
    private Bitmap filtered_img;
    private Bitmap original_img;

    /**
     * Created once in onCreate and reused by every ApplayFilterFilesTask; each task swaps in a new
     * lookup bitmap on the same filter object.
     */
    private GPUImage gpuImage;
    private GPUImageLookupFilter filter;

    private boolean filters_loaded = false;

    /**
     * One listener shared by the thumbnails, the save button and the lock button; it tells them
     * apart by comparing v with the stored views.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When the permission check fails, the dialog opens and this flag skips all other
            // handling, so the user has to tap again once permission is granted.
            boolean isReadWriteperMission = false;

            {
                if (!canReadWritePermission()) {
                    openReadWritePermissionDialog(Constant.READ_WRITE_PERMISSION);
                    isReadWriteperMission = true;
                }
            }

            if (!isReadWriteperMission) {
                // Takes any sticker out of edit mode before acting, so no sticker stays marked
                // while frames change or the picture is saved.
                resetFocousofStiker();
                // Every thumbnail branch repeats one sequence: hide all markers, show this one's
                // marker, swap the frame layout, rebind sub_img, reload the photo into it and
                // reattach the drag listener.
                if (v == img_list_pip_1) {

                    hide_pip_right();
                    img_list_pip_1_.setVisibility(View.VISIBLE);

                    // Inflating with a null parent means the layout root's own layout_ attributes
                    // are not applied; the view gets default LinearLayout parameters when added to
                    // ll_pip_frame.
                    View view = LayoutInflater.from(DashActivity.this).inflate(R.layout.dashborad1, null, false);
                    // Clearing first keeps a single frame in ll_pip_frame, so the findViewById
                    // below can only hit the new layout's sub_img; the old bitmap is not carried
                    // over, which is why the photo is reloaded from file_path.
                    ll_pip_frame.removeAllViews();
                    ll_pip_frame.addView(view);
                    sub_img = (ImageView) view.findViewById(R.id.sub_img);

                    // With isCrop false and isBulr true, onLoadingComplete only calls
                    // updateSubImage, so the blurred background and any filter applied to it stay
                    // as they are.
                    displayImage(file_path, false, true);
                    // A new listener is needed because the previous one belonged to the view that
                    // removeAllViews just discarded.
                    sub_img.setOnTouchListener(new MultiTouchListener(myTouchListener));

                } else if (v == img_list_pip_2) {
                    hide_pip_right();
                    img_list_pip_2_.setVisibility(View.VISIBLE);

                    View view = LayoutInflater.from(DashActivity.this).inflate(R.layout.dashborad2, null, false);
                    ll_pip_frame.removeAllViews();
                    ll_pip_frame.addView(view);
                    sub_img = (ImageView) view.findViewById(R.id.sub_img);

                    displayImage(file_path, false, true);

                    sub_img.setOnTouchListener(new MultiTouchListener(myTouchListener));
                } else if (v == img_list_pip_3) {
                    hide_pip_right();
                    img_list_pip_3_.setVisibility(View.VISIBLE);

                    View view = LayoutInflater.from(DashActivity.this).inflate(R.layout.dashborad3, null, false);
                    ll_pip_frame.removeAllViews();
                    ll_pip_frame.addView(view);
                    sub_img = (ImageView) view.findViewById(R.id.sub_img);

                    displayImage(file_path, false, true);

                    sub_img.setOnTouchListener(new MultiTouchListener(myTouchListener));
                } else if (v == img_list_pip_4) {
                    hide_pip_right();
                    img_list_pip_4_.setVisibility(View.VISIBLE);

                    View view = LayoutInflater.from(DashActivity.this).inflate(R.layout.dashborad4, null, false);
                    ll_pip_frame.removeAllViews();
                    ll_pip_frame.addView(view);
                    sub_img = (ImageView) view.findViewById(R.id.sub_img);

                    displayImage(file_path, false, true);

                    sub_img.setOnTouchListener(new MultiTouchListener(myTouchListener));
                } else if (v == img_list_pip_5) {
                    hide_pip_right();
                    img_list_pip_5_.setVisibility(View.VISIBLE);

                    View view = LayoutInflater.from(DashActivity.this).inflate(R.layout.dashborad5, null, false);
                    ll_pip_frame.removeAllViews();
                    ll_pip_frame.addView(view);
                    sub_img = (ImageView) view.findViewById(R.id.sub_img);

                    displayImage(file_path, false, true);

                    sub_img.setOnTouchListener(new MultiTouchListener(myTouchListener));
                } else if (v == img_list_pip_6) {
                    hide_pip_right();
                    img_list_pip_6_.setVisibility(View.VISIBLE);

                    View view = LayoutInflater.from(DashActivity.this).inflate(R.layout.dashborad6, null, false);
                    ll_pip_frame.removeAllViews();
                    ll_pip_frame.addView(view);
                    sub_img = (ImageView) view.findViewById(R.id.sub_img);

                    displayImage(file_path, false, true);

                    sub_img.setOnTouchListener(new MultiTouchListener(myTouchListener));
                } else if (v == img_list_pip_7) {
                    hide_pip_right();
                    img_list_pip_7_.setVisibility(View.VISIBLE);

                    View view = LayoutInflater.from(DashActivity.this).inflate(R.layout.dashborad7, null, false);
                    ll_pip_frame.removeAllViews();
                    ll_pip_frame.addView(view);
                    sub_img = (ImageView) view.findViewById(R.id.sub_img);

                    displayImage(file_path, false, true);

                    sub_img.setOnTouchListener(new MultiTouchListener(myTouchListener));
                } else if (v == img_list_pip_8) {
                    hide_pip_right();
                    img_list_pip_8_.setVisibility(View.VISIBLE);

                    View view = LayoutInflater.from(DashActivity.this).inflate(R.layout.dashborad8, null, false);
                    ll_pip_frame.removeAllViews();
                    ll_pip_frame.addView(view);
                    sub_img = (ImageView) view.findViewById(R.id.sub_img);

                    displayImage(file_path, false, true);

                    sub_img.setOnTouchListener(new MultiTouchListener(myTouchListener));
                } else if (v == img_list_pip_9) {
                    hide_pip_right();
                    img_list_pip_9_.setVisibility(View.VISIBLE);

                    View view = LayoutInflater.from(DashActivity.this).inflate(R.layout.dashborad9, null, false);
                    ll_pip_frame.removeAllViews();
                    ll_pip_frame.addView(view);
                    sub_img = (ImageView) view.findViewById(R.id.sub_img);

                    displayImage(file_path, false, true);

                    sub_img.setOnTouchListener(new MultiTouchListener(myTouchListener));
                } else if (v == img_list_pip_10) {
                    hide_pip_right();
                    img_list_pip_10_.setVisibility(View.VISIBLE);

                    View view = LayoutInflater.from(DashActivity.this).inflate(R.layout.dashborad10, null, false);
                    ll_pip_frame.removeAllViews();
                    ll_pip_frame.addView(view);
                    sub_img = (ImageView) view.findViewById(R.id.sub_img);

                    displayImage(file_path, false, true);

                    sub_img.setOnTouchListener(new MultiTouchListener(myTouchListener));
                } else if (v == img_list_pip_11) {
                    hide_pip_right();
                    img_list_pip_11_.setVisibility(View.VISIBLE);

                    View view = LayoutInflater.from(DashActivity.this).inflate(R.layout.dashborad11, null, false);
                    ll_pip_frame.removeAllViews();
                    ll_pip_frame.addView(view);
                    sub_img = (ImageView) view.findViewById(R.id.sub_img);

                    displayImage(file_path, false, true);

                    sub_img.setOnTouchListener(new MultiTouchListener(myTouchListener));
                } else if (v == img_list_pip_12) {
                    hide_pip_right();
                    img_list_pip_12_.setVisibility(View.VISIBLE);

                    View view = LayoutInflater.from(DashActivity.this).inflate(R.layout.dashborad12, null, false);
                    ll_pip_frame.removeAllViews();
                    ll_pip_frame.addView(view);
                    sub_img = (ImageView) view.findViewById(R.id.sub_img);

                    displayImage(file_path, false, true);

                    sub_img.setOnTouchListener(new MultiTouchListener(myTouchListener));
                } else if (v == img_list_pip_13) {
                    hide_pip_right();
                    img_list_pip_13_.setVisibility(View.VISIBLE);

                    View view = LayoutInflater.from(DashActivity.this).inflate(R.layout.dashborad13, null, false);
                    ll_pip_frame.removeAllViews();
                    ll_pip_frame.addView(view);
                    sub_img = (ImageView) view.findViewById(R.id.sub_img);

                    displayImage(file_path, false, true);

                    sub_img.setOnTouchListener(new MultiTouchListener(myTouchListener));
                } else if (v == img_list_pip_14) {
                    hide_pip_right();
                    img_list_pip_14_.setVisibility(View.VISIBLE);

                    View view = LayoutInflater.from(DashActivity.this).inflate(R.layout.dashborad14, null, false);
                    ll_pip_frame.removeAllViews();
                    ll_pip_frame.addView(view);
                    sub_img = (ImageView) view.findViewById(R.id.sub_img);

                    displayImage(file_path, false, true);

                    sub_img.setOnTouchListener(new MultiTouchListener(myTouchListener));
                } else if (v == img_list_pip_15) {
                    hide_pip_right();
                    img_list_pip_15_.setVisibility(View.VISIBLE);

                    View view = LayoutInflater.from(DashActivity.this).inflate(R.layout.dashborad15, null, false);
                    ll_pip_frame.removeAllViews();
                    ll_pip_frame.addView(view);
                    sub_img = (ImageView) view.findViewById(R.id.sub_img);

                    displayImage(file_path, false, true);

                    sub_img.setOnTouchListener(new MultiTouchListener(myTouchListener));
                } else if (v == img_list_pip_16) {
                    hide_pip_right();
                    img_list_pip_16_.setVisibility(View.VISIBLE);

                    View view = LayoutInflater.from(DashActivity.this).inflate(R.layout.dashborad16, null, false);
                    ll_pip_frame.removeAllViews();
                    ll_pip_frame.addView(view);
                    sub_img = (ImageView) view.findViewById(R.id.sub_img);

                    displayImage(file_path, false, true);

                    sub_img.setOnTouchListener(new MultiTouchListener(myTouchListener));
                } else if (v == img_list_pip_17) {
                    hide_pip_right();
                    img_list_pip_17_.setVisibility(View.VISIBLE);

                    View view = LayoutInflater.from(DashActivity.this).inflate(R.layout.dashborad17, null, false);
                    ll_pip_frame.removeAllViews();
                    ll_pip_frame.addView(view);
                    sub_img = (ImageView) view.findViewById(R.id.sub_img);

                    displayImage(file_path, false, true);

                    sub_img.setOnTouchListener(new MultiTouchListener(myTouchListener));
                } else if (v == img_list_pip_18) {
                    hide_pip_right();
                    img_list_pip_18_.setVisibility(View.VISIBLE);

                    View view = LayoutInflater.from(DashActivity.this).inflate(R.layout.dashborad18, null, false);
                    ll_pip_frame.removeAllViews();
                    ll_pip_frame.addView(view);
                    sub_img = (ImageView) view.findViewById(R.id.sub_img);

                    displayImage(file_path, false, true);

                    sub_img.setOnTouchListener(new MultiTouchListener(myTouchListener));
                } else if (v == img_save) {
                    try {
                        processAd();

                        if (effects_hor.getVisibility() == View.VISIBLE) {
                            hideView(effects_hor);
                        }

                        GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Dashboard", "Save");

                        // isShare true and isFinish false, so a successful save opens the share
                        // dialog and the activity stays open.
                        new SaveFilesTask(true, false).execute(layout_main_frame);
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                } else if (v == img_lock) {

                    // Unlocking attaches fresh listeners to the background and to sub_img,
                    // replacing the one sub_img already had.
                    if (lock_Status == true) {
                        lock_Status = false;
                        img_lock.setImageResource(R.drawable.btn_unlock);

                        img_main_background.setOnTouchListener(new MultiTouchListener(myTouchListener));
                        sub_img.setOnTouchListener(new MultiTouchListener(myTouchListener));

                    } else {
                        lock_Status = true;
                        img_lock.setImageResource(R.drawable.btn_lock);

                        // Locking removes only the background's listener; sub_img's listener is
                        // left in place.
                        img_main_background.setOnTouchListener(null);
                    }

                }
            }
        }
    };

    /**
     * Binds views and listeners and shows the first image; it must run after file_path and
     * imageLoader are set, because its last call is displayImage.
     */
    private void initView() {

        ll_pip = (LinearLayout) findViewById(R.id.ll_pip);
        layout_main_frame = (RelativeLayout) findViewById(R.id.layout_main_frame);

        img_main_background = (ImageView) findViewById(R.id.img_main_background);
        mContentRootView = (RelativeLayout) findViewById(R.id.canvasView);

        img_save = (ImageView) findViewById(R.id.img_save);
        img_save.setOnClickListener(mOnClickListener);

        img_lock = (ImageView) findViewById(R.id.img_lock);
        img_lock.setOnClickListener(mOnClickListener);

        // Each of the eighteen thumbnails gets the shared mOnClickListener; the markers bound
        // further down get no listener and are only shown or hidden.
        img_list_pip_1 = (ImageView) findViewById(R.id.img_list_pip_1);
        img_list_pip_1.setOnClickListener(mOnClickListener);

        img_list_pip_2 = (ImageView) findViewById(R.id.img_list_pip_2);
        img_list_pip_2.setOnClickListener(mOnClickListener);

        img_list_pip_3 = (ImageView) findViewById(R.id.img_list_pip_3);
        img_list_pip_3.setOnClickListener(mOnClickListener);

        img_list_pip_4 = (ImageView) findViewById(R.id.img_list_pip_4);
        img_list_pip_4.setOnClickListener(mOnClickListener);

        img_list_pip_5 = (ImageView) findViewById(R.id.img_list_pip_5);
        img_list_pip_5.setOnClickListener(mOnClickListener);

        img_list_pip_6 = (ImageView) findViewById(R.id.img_list_pip_6);
        img_list_pip_6.setOnClickListener(mOnClickListener);

        img_list_pip_7 = (ImageView) findViewById(R.id.img_list_pip_7);
        img_list_pip_7.setOnClickListener(mOnClickListener);

        img_list_pip_8 = (ImageView) findViewById(R.id.img_list_pip_8);
        img_list_pip_8.setOnClickListener(mOnClickListener);

        img_list_pip_9 = (ImageView) findViewById(R.id.img_list_pip_9);
        img_list_pip_9.setOnClickListener(mOnClickListener);

        img_list_pip_10 = (ImageView) findViewById(R.id.img_list_pip_10);
        img_list_pip_10.setOnClickListener(mOnClickListener);

        img_list_pip_11 = (ImageView) findViewById(R.id.img_list_pip_11);
        img_list_pip_11.setOnClickListener(mOnClickListener);

        img_list_pip_12 = (ImageView) findViewById(R.id.img_list_pip_12);
        img_list_pip_12.setOnClickListener(mOnClickListener);

        img_list_pip_13 = (ImageView) findViewById(R.id.img_list_pip_13);
        img_list_pip_13.setOnClickListener(mOnClickListener);

        img_list_pip_14 = (ImageView) findViewById(R.id.img_list_pip_14);
        img_list_pip_14.setOnClickListener(mOnClickListener);

        img_list_pip_15 = (ImageView) findViewById(R.id.img_list_pip_15);
        img_list_pip_15.setOnClickListener(mOnClickListener);

        img_list_pip_16 = (ImageView) findViewById(R.id.img_list_pip_16);
        img_list_pip_16.setOnClickListener(mOnClickListener);

        img_list_pip_17 = (ImageView) findViewById(R.id.img_list_pip_17);
        img_list_pip_17.setOnClickListener(mOnClickListener);

        img_list_pip_18 = (ImageView) findViewById(R.id.img_list_pip_18);
        img_list_pip_18.setOnClickListener(mOnClickListener);

        img_list_pip_1_ = (ImageView) findViewById(R.id.img_list_pip_1_);
        img_list_pip_2_ = (ImageView) findViewById(R.id.img_list_pip_2_);
        img_list_pip_3_ = (ImageView) findViewById(R.id.img_list_pip_3_);
        img_list_pip_4_ = (ImageView) findViewById(R.id.img_list_pip_4_);
        img_list_pip_5_ = (ImageView) findViewById(R.id.img_list_pip_5_);
        img_list_pip_6_ = (ImageView) findViewById(R.id.img_list_pip_6_);
        img_list_pip_7_ = (ImageView) findViewById(R.id.img_list_pip_7_);
        img_list_pip_8_ = (ImageView) findViewById(R.id.img_list_pip_8_);
        img_list_pip_9_ = (ImageView) findViewById(R.id.img_list_pip_9_);
        img_list_pip_10_ = (ImageView) findViewById(R.id.img_list_pip_10_);
        img_list_pip_11_ = (ImageView) findViewById(R.id.img_list_pip_11_);
        img_list_pip_12_ = (ImageView) findViewById(R.id.img_list_pip_12_);
        img_list_pip_13_ = (ImageView) findViewById(R.id.img_list_pip_13_);
        img_list_pip_14_ = (ImageView) findViewById(R.id.img_list_pip_14_);
        img_list_pip_15_ = (ImageView) findViewById(R.id.img_list_pip_15_);
        img_list_pip_16_ = (ImageView) findViewById(R.id.img_list_pip_16_);
        img_list_pip_17_ = (ImageView) findViewById(R.id.img_list_pip_17_);
        img_list_pip_18_ = (ImageView) findViewById(R.id.img_list_pip_18_);

        // Unlike the thumbnail handlers, this adds without clearing, so the first frame is
        // appended to whatever ll already holds in activity_pip.
        ll_pip_frame = (LinearLayout) findViewById(R.id.ll);
        // The same dashborad1 layout as thumbnail 1, though its marker is not shown at start.
        View view = LayoutInflater.from(DashActivity.this).inflate(R.layout.dashborad1, null, false);
        ll_pip_frame.addView(view);
        sub_img = (ImageView) view.findViewById(R.id.sub_img);

        // sub_img is draggable from the start, whatever lock_Status says.
        sub_img.setOnTouchListener(new MultiTouchListener(myTouchListener));

        //effects

        effects_hor = (LinearLayout) findViewById(R.id.effects_hor);
        // Clicks go to monItemClickListener, which indexes filters_res by the clicked position, so
        // adapter rows and filters_res must stay in the same order.
        effects_layout = (HListView) findViewById(R.id.effects_layout);
        effectAdpater = new EffectAdpater(getActivity());
        effects_layout.setAdapter(effectAdpater);
        effects_layout.setOnItemClickListener(monItemClickListener);

        BottomBar mBottomBar= (BottomBar)findViewById(R.id.bottomBar);
        mBottomBar.setSelected(false);
        // The bar opens on tab position 2; selecting and reselecting tabs share the same dispatch
        // below.
        mBottomBar.setDefaultTabPosition(2);

        // Select and reselect run identical code, so tapping the current tab again repeats its
        // action, for example reopening the sticker screen.
        mBottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                resetFocousofStiker();
                if (tabId == R.id.tab_emoji) {
                    Sticker();
                } else if (tabId == R.id.tab_textplus) {
                    TextPlus();
                } else if (tabId == R.id.tab_effect) {
                    // This tab only reveals the frame thumbnail strip ll_pip; it does not show
                    // effects_hor.
                    ll_pip.setVisibility(View.VISIBLE);
                } else if (tabId == R.id.tab_crop) {
                    Crop();
                } else if (tabId == R.id.tab_add_photo) {
                    AddPhoto();
                }
            }
        });

        mBottomBar.setOnTabReselectListener(new OnTabReselectListener() {
            @Override
            public void onTabReSelected(@IdRes int tabId) {
                resetFocousofStiker();
                if (tabId == R.id.tab_emoji) {
                    Sticker();
                } else if (tabId == R.id.tab_textplus) {
                    TextPlus();
                } else if (tabId == R.id.tab_effect) {
                    ll_pip.setVisibility(View.VISIBLE);
                } else if (tabId == R.id.tab_crop) {
                    Crop();
                } else if (tabId == R.id.tab_add_photo) {
                    AddPhoto();
                }
            }
        });

        // First display with both flags false: the sub image gets the raw bitmap and the
        // background a blurred copy.
        displayImage(file_path, false, false);
    }

    /**
     * Opens the sticker screen; no onActivityResult branch handles REQ_CODE_STIKER, and sticker
     * images come back through the "ACTION_DASH" broadcast handled by stickerReceiver.
     */
    private void Sticker() {
        try {
            if (effects_hor.getVisibility() == View.VISIBLE) {
                hideView(effects_hor);
            }
            GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Dashboard", "Emojo");

            clearAdView(false);
            Intent mIntent = new Intent(getActivity(), StickerActivity.class);
            // When online the intent and request code go to processDirectAd, otherwise the screen
            // is started directly with the same request code.
            if (Utils.isInternetConnected(getActivity())) {
                processDirectAd(getActivity(), mIntent, Constant.REQ_CODE_STIKER);
            } else {
                startActivityForResult(mIntent, Constant.REQ_CODE_STIKER);
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Opens the text screen; its result returns under REQ_CODE_TEXT with a "text_path" extra that
     * onActivityResult decodes and adds as a sticker.
     */
    private void TextPlus() {
        try {
            if (effects_hor.getVisibility() == View.VISIBLE) {
                hideView(effects_hor);
            }
            GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Dashboard", "Text");

            clearAdView(false);
            Intent mIntentText = new Intent(getActivity(), TextFormatActivity.class);
            if (Utils.isInternetConnected(getActivity())) {
                processDirectAd(getActivity(), mIntentText, Constant.REQ_CODE_TEXT);
            } else {
                startActivityForResult(mIntentText, Constant.REQ_CODE_TEXT);
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Crops the current file_path, which after an earlier crop is the cropped file, so crops can
     * be stacked.
     */
    private void Crop() {
        try {
            if (effects_hor.getVisibility() == View.VISIBLE) {
                hideView(effects_hor);
            }

            GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Dashboard", "Frame");

            fileUri = new File(file_path);
            Crop_Image();

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Starts the gallery pick; the progress dialog it shows is closed in onActivityResult.
     */
    private void AddPhoto() {
        try {
            if (effects_hor.getVisibility() == View.VISIBLE) {
                hideView(effects_hor);
            }

            GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Dashboard", "Add Photo");

            Image_From_Gallery();

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Scales both sides by the same factor and truncates to int, so a 333x201 bitmap with factor
     * 1.5 becomes 499x301; the input bitmap is left untouched and a new one is returned.
     */
    public Bitmap ScaleBitmap(Bitmap bitmap, float factor) {

        float desiredHeight = bitmap.getHeight() * factor;
        float desiredWidth = bitmap.getWidth() * factor;

        return Bitmap.createScaledBitmap(bitmap, (int) desiredWidth, (int) desiredHeight, true);
    }

    /**
     * Factor that makes the bitmap as wide as the screen minus the background view's side margins:
     * with a 1080 px screen, 16 px margins on each side and a 524 px bitmap, (1080 - 32) / 524 =
     * 2.0; height is not considered.
     */
    private float getBitmapScalingFactor(Bitmap bitmap) {

        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        // The cast requires img_main_background's parent to be a RelativeLayout; any other parent
        // would throw ClassCastException here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img_main_background.getLayoutParams();
        int ScreenWidth_Margen = screenWidth - (params.leftMargin + params.rightMargin);

        int bitmapWidth = bitmap.getWidth();

        return ScreenWidth_Margen / (float) bitmapWidth;
    }

    /**
     * Hides all eighteen markers; GONE also frees the space they took in the strip.
     */
    private void hide_pip_right() {

        img_list_pip_1_.setVisibility(View.GONE);
        img_list_pip_2_.setVisibility(View.GONE);
        img_list_pip_3_.setVisibility(View.GONE);
        img_list_pip_4_.setVisibility(View.GONE);
        img_list_pip_5_.setVisibility(View.GONE);
        img_list_pip_6_.setVisibility(View.GONE);
        img_list_pip_7_.setVisibility(View.GONE);
        img_list_pip_8_.setVisibility(View.GONE);
        img_list_pip_9_.setVisibility(View.GONE);
        img_list_pip_10_.setVisibility(View.GONE);
        img_list_pip_11_.setVisibility(View.GONE);
        img_list_pip_12_.setVisibility(View.GONE);
        img_list_pip_13_.setVisibility(View.GONE);
        img_list_pip_14_.setVisibility(View.GONE);
        img_list_pip_15_.setVisibility(View.GONE);
        img_list_pip_16_.setVisibility(View.GONE);
        img_list_pip_17_.setVisibility(View.GONE);
        img_list_pip_18_.setVisibility(View.GONE);
    }

    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap; a view not yet laid out has
     * zero width or height, and Bitmap.createBitmap throws for that.
     */
    public Bitmap viewToBitmap(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        // The BitmapDrawable wrapper hands back the same bitmap it was given.
        BitmapDrawable drawable = new BitmapDrawable(getResources(), returnedBitmap);
        return drawable.getBitmap();
    }

    private void saveimage() {
        resetFocousofStiker();
        String path = null;
        try {
            Bitmap bitmap = viewToBitmap(layout_main_frame);

            String timeStamp = System.currentTimeMillis() / 1000 + "";
            final String image_name = String.format("MyCollage_" + timeStamp + ".png");

            path = Environment.getExternalStorageDirectory() + "/MyCollage/" + image_name;

            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();

            File destination = new File(path);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(destination));
            this.sendBroadcast(mediaScanIntent);

            save = true;

            Intent i = new Intent(getApplicationContext(), ShareActivitySingle.class);
            i.putExtra("ImagePath", path);
            i.putExtra("FileName", image_name);
            startActivity(i);
            finish();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The sticker currently in edit mode; null until the first sticker is added, and it keeps
     * pointing at the last one after resetFocousofStiker.
     */
    private StickerView mCurrentView;
    /**
     * Stickers in the order they were added.
     */
    private ArrayList<View> mViews = new ArrayList<View>();

    /**
     * Set by image loads, sticker adds, touches and filter picks, and cleared only by a successful
     * SaveFilesTask; onBackPressed uses it to decide whether to ask about saving.
     */
    boolean isEditChange=false;
    /**
     * Wraps a decoded bitmap in a StickerView, adds it on top of mContentRootView and makes it the
     * one in edit; a null bitmap is ignored.
     */
    public void initBitmapofStiker(Bitmap photoImg) {
        if (photoImg != null) {
            try {
                isEditChange=true;
                final StickerView mStickerView = new StickerView(this);
                mStickerView.setBitmap(photoImg);
                mStickerView.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        mViews.remove(mStickerView);
                        mContentRootView.removeView(mStickerView);
                    }

                    @Override
                    public void onEdit(StickerView stickerView) {
                        // mCurrentView is set by setCurrentEdit as each sticker is added, so it is
                        // not null by the time any sticker can fire onEdit.
                        mCurrentView.setInEdit(false);
                        mCurrentView = stickerView;
                        isEditChange = true;
                        mCurrentView.setInEdit(true);
                    }
                });
                // Each sticker view spans the whole of mContentRootView, and addView appends it,
                // so later stickers draw above earlier ones.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mContentRootView.addView(mStickerView, layoutParams);
                mViews.add(mStickerView);
                setCurrentEdit(mStickerView);
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
    }

    /**
     * Keeps at most one sticker in edit mode by switching the previous one off before marking the
     * new one.
     */
    private void setCurrentEdit(StickerView mStickerView) {
        try {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
            mCurrentView = mStickerView;
            mCurrentView.setInEdit(true);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Switches the edit flag off but keeps the mCurrentView reference, so a later onEdit still has
     * a view to reset.
     */
    public void resetFocousofStiker() {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
    }

    /**
     * Loads a sticker image from a file path and adds it as a sticker; both caches are cleared
     * first so a file rewritten at the same path is read again rather than served from cache.
     */
    public void loadBitmapofStickerPhoto(String sticker_path) {
        Debug.e(TAG, "sticker_path OLD:" + sticker_path);
        MemoryCacheUtils.removeFromCache("file://" + sticker_path, imageLoader.getMemoryCache());
        DiskCacheUtils.removeFromCache("file://" + sticker_path, imageLoader.getDiskCache());

        imageLoader.loadImage("file://" + sticker_path, new ImageLoadingListener() {

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // Every end state, cancelled, finished or failed, closes the progress shown in
                // onLoadingStarted.
                setProgress(false);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap photoImg) {
                setProgress(false);
                if (photoImg != null) {
                    Debug.e(TAG, " photoImg.getHeight():" + photoImg.getHeight());
                    Debug.e(TAG, "photoImg.getWidth():" + photoImg.getWidth());

                    initBitmapofStiker(photoImg);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                setProgress(false);
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                setProgress(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes the progress that the launchers, such as Image_From_Gallery, leave open while the
        // other screen runs.
        setProgress(false);

        Debug.e(TAG, "requestCode: " + requestCode);
        Debug.e(TAG, "resultCode : " + resultCode);

        // Text result: when online the ad view is reloaded whatever the result, then the rendered
        // text image is decoded straight from disk, bypassing the loader and its cache.
        if (requestCode == Constant.REQ_CODE_TEXT) {
            if (Utils.isInternetConnected(getActivity())) {
                startLoadAdd(R.id.adLayout);
            }
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    if (data.getExtras().containsKey("text_path")) {
                        String tmp_path = data.getStringExtra("text_path");
                        if (tmp_path != null && tmp_path.length() != 0) {
                            try {
                                // decodeFile returns null for a file it cannot read, and that case
                                // adds nothing.
                                Bitmap photoImg = BitmapFactory.decodeFile(tmp_path);
                                if (photoImg != null) {
                                    Debug.e(TAG, "decodeFile getHeight is " + photoImg.getHeight());
                                    Debug.e(TAG, "decodeFile getHeight is " + photoImg.getWidth());
                                    initBitmapofStiker(photoImg);
                                }
                            } catch (Exception e) {
                                Debug.PrintException(e);
                            }
                        }
                    }
                }
            }
        } else if (requestCode == Constant.GALLERY_PICTURE) {
            if (Utils.isInternetConnected(getActivity())) {
                startLoadAdd(R.id.adLayout);
            }

            if (resultCode == RESULT_OK) {
                processAd();

                if (data != null) {
                    if (data.getData() != null) {
                        Uri tmp_fileUri = data.getData();
                        Debug.e(TAG, "tmp_fileUri : " + tmp_fileUri.getPath());
                        // If no usable path comes back, fileUri stays null from Image_From_Gallery
                        // and the missing-picture toast below is shown.
                        String selectedImagePath = UriHelper.getPath(getActivity(), tmp_fileUri);

                        if (selectedImagePath != null && selectedImagePath.length() != 0) {
                            Debug.e(TAG, "selectedImagePath : " + selectedImagePath);
                            fileUri = new File(selectedImagePath);
                            Debug.e(TAG, "fileUri : " + fileUri.getAbsolutePath());
                        }
                    }
                }

                if (fileUri != null && fileUri.exists()) {
                    // From here on frame switches and crops work on the newly picked photo.
                    file_path = fileUri.getAbsolutePath();
                    Debug.e(TAG, "file_path::" + file_path);

                    // Both flags false, so the sub image and the blurred background are both
                    // replaced.
                    displayImage(file_path, false, false);
                } else {
                    alert.showAlertToast(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
                }
            }
        } else if (requestCode == Constant.CROP_BG_PICTURE) {
            if (Utils.isInternetConnected(getActivity())) {
                startLoadAdd(R.id.adLayout);
            }

            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    if (data.getExtras().containsKey("cropp_path")) {
                        String tmp_path = data.getStringExtra("cropp_path");
                        if (tmp_path != null && tmp_path.length() != 0) {
                            file_path = tmp_path;
                            displayImage(tmp_path, true, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts an image pick; if it is cancelled, onActivityResult still closes the progress shown
     * here.
     */
    public void Image_From_Gallery() {
        try {
            clearAdView(false);
            setProgress(true);
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            // An earlier photo or crop must not stand in for a pick that gives no path.
            fileUri = null;
            if (Utils.isInternetConnected(getActivity())) {
                processDirectAd(getActivity(), intent, Constant.GALLERY_PICTURE);
            } else {
                startActivityForResult(intent, Constant.GALLERY_PICTURE);
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }
    /**
     * Crops only when fileUri names an existing file; otherwise a toast is shown and no screen is
     * started.
     */
    public void Crop_Image() {

        if (fileUri != null && fileUri.exists()) {

            String Crop_Image_url = fileUri.getAbsolutePath();
            Debug.e(TAG, "file_path::" + Crop_Image_url);

            Normal_Crop_Image(Crop_Image_url);

        } else {
            alert.showAlertToast(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    /**
     * The source path goes out under "image-path", and the result is read back under "cropp_path"
     * in onActivityResult.
     */
    private void Normal_Crop_Image(String Crop_Image_url) {
        clearAdView(false);
        Intent i = new Intent(this, CropActivity.class);
        i.putExtra("image-path", Crop_Image_url);
        if (Utils.isInternetConnected(getActivity())) {
            processDirectAd(getActivity(), i, Constant.CROP_BG_PICTURE);
        } else {
            startActivityForResult(i, Constant.CROP_BG_PICTURE);
        }
    }

    //for update view start
    private void displayImage(String file_path, final boolean isCrop, final boolean isBulr) {
        // Loads the file asynchronously; isCrop wins over isBulr: crop mode scales to screen width
        // and fills background then sub image, isBulr alone refreshes only the sub image, and
        // neither fills the sub image and then the blurred background; failures and cancels are
        // only logged, so the views keep their old bitmaps.
        Debug.e(TAG, "file_path:" + file_path);

        // Crop, text and gallery results can reuse a path whose content changed, so both caches
        // are cleared before loading.
        MemoryCacheUtils.removeFromCache("file://" + file_path, imageLoader.getMemoryCache());
        DiskCacheUtils.removeFromCache("file://" + file_path, imageLoader.getDiskCache());

        imageLoader.loadImage("file://" + file_path, new ImageLoadingListener() {

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Debug.e(TAG, "onLoadingCancelled");

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                Debug.e(TAG, "Image Loaded");
                if (isCrop) {
                    // The scaled copy is used for both views, so background and sub image start at
                    // the same width.
                    float factor = getBitmapScalingFactor(bitmap);
                    Bitmap original_img = ScaleBitmap(bitmap, factor); // sub image view
                    updateBackgroundImage(Utils.fastblur(original_img, 1f, 60));  // background image view
                    updateSubImage(original_img);  // sub image view
                } else {
                    if (isBulr) {
                        updateSubImage(bitmap);

                    } else {
                        updateSubImage(bitmap); // sub image view
                        updateBackgroundImage(Utils.fastblur(bitmap, 1f, 60)); // background image view
                    }
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Debug.e(TAG, "onLoadingFailed");

            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                Debug.e(TAG, "onLoadingStarted");

            }
        });
    }

    /**
     * Shows a new background and resets filter state: filtered_img equals original_img until a
     * filter is applied; a null bitmap changes nothing.
     */
    private void updateBackgroundImage(Bitmap bitmap) {
        if (bitmap != null) {
            isEditChange = true;
            original_img = bitmap;
            filtered_img = original_img;
            img_main_background.setImageBitmap(original_img);
        }
    }

    /**
     * Same reset as updateBackgroundImage, but for the framed image.
     */
    private void updateSubImage(Bitmap bitmap) {
        if (bitmap != null) {
            isEditChange=true;
            original_img = bitmap;
            filtered_img = original_img;
            sub_img.setImageBitmap(original_img);
        }
    }
    //for update view end

    // for save dialog start

    @Override
    public void onBackPressed() {
        // Back handling order: close the effects strip first, then ask to save if there are
        // unsaved edits, and only otherwise leave normally.
        if (effects_hor.getVisibility() == View.VISIBLE) {
            hideView(effects_hor);
        } else if(isEditChange){
            resetFocousofStiker();
            ShowSaveChangesDialog();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Replaces any open dialog held in materialDialog; Save runs SaveFilesTask(true, true), which
     * closes the activity after a successful save, while Discard closes it without saving.
     */
    public void ShowSaveChangesDialog() {
        try {
            dismissAlertDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(Utils.GetDialogContext(getActivity()));
            builder.setTitle(R.string.save_changes);
            builder.setMessage(R.string.save_changes_msg);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Dashboard", getString(R.string.save));
                        new SaveFilesTask(true, true).execute(layout_main_frame);
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            });
            builder.setNegativeButton(R.string.discard, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.discard));
                        getActivity().finish();
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            });
            materialDialog = builder.create();
            materialDialog.show();

            // Color.parseColor throws IllegalArgumentException for a malformed stored value; the
            // outer catch logs it after the dialog is already showing.
            int color = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40"));

            materialDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.txt_light_gray));
            materialDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Shared by the save-changes and share dialogs; dismiss, cancel and null out, so the next
     * dialog can be stored and this one isn't closed twice.
     */
    private void dismissAlertDialog() {
        try {
            if (materialDialog != null) {
                if (materialDialog.isShowing()) {
                    materialDialog.dismiss();
                }
                materialDialog.cancel();
                materialDialog = null;
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    private void dismissAlertDialog2() {
        try {
            if (materialDialog2 != null) {
                if (materialDialog2.isShowing()) {
                    materialDialog2.dismiss();
                }
                materialDialog2.cancel();
                materialDialog2 = null;
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    // for save dialog end

    // save photo
    private class SaveFilesTask extends AsyncTask<RelativeLayout, Void, String> {

        /**
         * When both flags are true, isFinish wins and the share dialog is not opened.
         */
        final boolean isShare;
        final boolean isFinish;

        public SaveFilesTask(boolean isShare, boolean isFinish) {
            this.isShare = isShare;
            this.isFinish = isFinish;
        }

        @Override
        protected String doInBackground(RelativeLayout... params) {
            String path = null;
            try {
                Bitmap resized = Utils.getCacheBitMap(params[0]);
                if (resized != null) {
                    // file_name is computed once when the activity is created, so every save in
                    // this activity passes the same name, quality and type.
                    path = Utils.savePicture(getActivity(), resized, file_name, image_quality, photo_type);
                }
            } catch (Exception e) {
                Debug.printStackTrace(getActivity(), "SaveFilesTask", e);
            }
            return path;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            try {
                // Closes the progress opened in onPreExecute, for success and failure alike.
                setProgress(false);
                if (path != null && path.length() != 0) {
                    // Only a successful save clears the edit flag, so a failed save still triggers
                    // the save prompt on back.
                    isEditChange = false;
                    if (isFinish) {
                        getActivity().finish();
                    } else if (isShare) {
                        showSaveSharePhotoDialog(getActivity(), path);
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                Debug.PrintException(e);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgress(true);
        }
    }

    /**
     * Shows the saved picture with share buttons; each button closes the dialog, logs an event,
     * shows progress and passes the path and app name to ChangeConstants.shareImageDialog with a
     * target package, except "other", which passes none.
     */
    public void showSaveSharePhotoDialog(final Activity activity, final String image_path) {
        try {
            dismissAlertDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(Utils.GetDialogContext(getActivity()));
            final View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_share_photo_layout, null);
            builder.setView(dialogLayout);

            ImageView crop_photo = (ImageView) dialogLayout.findViewById(R.id.crop_photo);
            // The saved file may reuse an earlier name, so both caches are cleared before the
            // preview loads.
            MemoryCacheUtils.removeFromCache("file://" + image_path, imageLoader.getMemoryCache());
            DiskCacheUtils.removeFromCache("file://" + image_path, imageLoader.getDiskCache());
            imageLoader.displayImage("file://" + image_path, crop_photo);

            ImageView share_facebook = (ImageView) dialogLayout.findViewById(R.id.share_facebook);
            share_facebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismissAlertDialog();
                        GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Share", "Facebook");
                        setProgress(true);
                        ChangeConstants.shareImageDialog(getActivity(), image_path, getString(R.string.app_name), "com.facebook.katana");
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            });

            ImageView share_whatup = (ImageView) dialogLayout.findViewById(R.id.share_whatup);
            share_whatup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismissAlertDialog();
                        GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Share", "Whatsup");
                        setProgress(true);
                        ChangeConstants.shareImageDialog(getActivity(), image_path, getString(R.string.app_name), "com.whatsapp");
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            });

            ImageView share_instagram = (ImageView) dialogLayout.findViewById(R.id.share_instagram);
            share_instagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismissAlertDialog();
                        GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Share", "Instagram");
                        setProgress(true);
                        ChangeConstants.shareImageDialog(getActivity(), image_path, getString(R.string.app_name), "com.instagram.android");
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            });

            ImageView share_gplus = (ImageView) dialogLayout.findViewById(R.id.share_gplus);
            share_gplus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismissAlertDialog();
                        GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Share", "G plus");
                        setProgress(true);
                        ChangeConstants.shareImageDialog(getActivity(), image_path, getString(R.string.app_name), "com.google.android.apps.plus");
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            });

            ImageView share_twitter = (ImageView) dialogLayout.findViewById(R.id.share_twitter);
            share_twitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismissAlertDialog();
                        GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Share", "Twitter");
                        setProgress(true);
                        ChangeConstants.shareImageDialog(getActivity(), image_path, getString(R.string.app_name), "com.twitter.android");
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            });

            ImageView share_other = (ImageView) dialogLayout.findViewById(R.id.share_other);
            share_other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismissAlertDialog();
                        GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Share", "All Share apps");
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                    setProgress(true);
                    ChangeConstants.shareImageDialog(getActivity(), image_path, getString(R.string.app_name));
                }
            });

            ImageView iv_close_dialog_ss = (ImageView) dialogLayout.findViewById(R.id.iv_close_dialog_ss);
            iv_close_dialog_ss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAlertDialog();
                }
            });

            // Each app-specific button is shown only when Utils.isAppInstalled reports its target
            // package; the generic share and close buttons are always visible.
            if (Utils.isAppInstalled(getActivity(), "com.facebook.katana")) {
                share_facebook.setVisibility(View.VISIBLE);
            } else {
                share_facebook.setVisibility(View.GONE);
            }

            if (Utils.isAppInstalled(getActivity(), "com.whatsapp")) {
                share_whatup.setVisibility(View.VISIBLE);
            } else {
                share_whatup.setVisibility(View.GONE);
            }

            if (Utils.isAppInstalled(getActivity(), "com.instagram.android")) {
                share_instagram.setVisibility(View.VISIBLE);
            } else {
                share_instagram.setVisibility(View.GONE);
            }

            if (Utils.isAppInstalled(getActivity(), "com.google.android.apps.plus")) {
                share_gplus.setVisibility(View.VISIBLE);
            } else {
                share_gplus.setVisibility(View.GONE);
            }

            if (Utils.isAppInstalled(getActivity(), "com.twitter.android")) {
                share_twitter.setVisibility(View.VISIBLE);
            } else {
                share_twitter.setVisibility(View.GONE);
            }

            materialDialog = builder.create();
            // A transparent window background lets the inflated layout draw its own shape.
            materialDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            materialDialog.show();

            int color = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40"));

            materialDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
            materialDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }


    /**
     * Passed to every MultiTouchListener; a touch down on the background or framed image counts as
     * an edit and takes any sticker out of edit mode.
     */
    MyTouchListener myTouchListener = new MyTouchListener() {

        @Override
        public void callback(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isEditChange = true;
                resetFocousofStiker();
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {

            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {

            }
        }

    };

    /**
     * Shows or hides the shared progress dialog, tinting it with the theme color from preferences
     * each time it is shown.
     */
    private void setProgress(boolean show) {
        if (show) {
            try {
                if (materialProgressDialog == null) {
                    materialProgressDialog = new MaterialProgressDialog(getActivity());
                }
                int color = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40"));
                materialProgressDialog.setLoaderColor(color);
                materialProgressDialog.run();
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        } else {
            try {
                if (materialProgressDialog != null) {
                    materialProgressDialog.ClosePD();
                }
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
    }


    /**
     * Order matters: file_path comes from the intent, then the image loader, receivers and GPU
     * filter objects are prepared, and only then does initView load the first image.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pip);
        registerStickerReceiver();

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("image_uri")) {
            file_path = getIntent().getExtras().getString("image_uri");
        } else {
            finish();
        }

        initImageLoader();
        initBroadcastReceiver();
        // The lookup filter's table bitmap is set per use in ApplayFilterFilesTask.
        filter = new GPUImageLookupFilter();
        gpuImage = new GPUImage(getActivity());

        initView();

        // Ads are started only when a connection is available.
        if (Utils.isInternetConnected(getActivity())) {
            startLoadAdd(R.id.adLayout);
            CheckProcessAd();
        }
    }

    /**
     * ImageLoader.getInstance returns the same singleton each time, so the extra call from
     * stickerReceiver changes nothing.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Unregisters both receivers and clears the ad view before the framework teardown, each
     * guarded so one failure does not skip the rest.
     */
    @Override
    public void onDestroy() {
        try {
            unregisterStickerReceiver();
            clearAdView(true);
            destoryBroadcastReceiver();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        super.onDestroy();
    }

    private void unregisterStickerReceiver() {
        try {
            unregisterReceiver(stickerReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A regular, non-local receiver registered for the plain action "ACTION_DASH"; registration
     * happens before the intent is read, so it happens even when onCreate finishes early.
     */
    private void registerStickerReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter("ACTION_DASH");
            registerReceiver(stickerReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives sticker file paths in the "sticker_path" extra and hands them to
     * loadBitmapofStickerPhoto, which adds them as stickers.
     */
    BroadcastReceiver stickerReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("ACTION_DASH")) {
                Bundle bundle = intent.getExtras();

                if (bundle != null && bundle.containsKey("sticker_path")) {
                    initImageLoader();
                    String sticker_path = bundle.getString("sticker_path");

                    Debug.e(TAG, "sticker_path:--NEW " + sticker_path);
                    loadBitmapofStickerPhoto(sticker_path);

                }
            }
        }
    };
    /**
     * Registered with LocalBroadcastManager in initBroadcastReceiver and unregistered in
     * destoryBroadcastReceiver.
     */
    UpdateAppStatusReciever updateAppStatusReciever;

    /**
     * The action is built from the package name, so for this package it is
     * "com.zennomex.pipcollage.UPDATE_ACTION", and only local broadcasts reach it.
     */
    private void initBroadcastReceiver() {
        try {
            updateAppStatusReciever = new UpdateAppStatusReciever();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(getActivity().getPackageName() + ".UPDATE_ACTION");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateAppStatusReciever, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void destoryBroadcastReceiver() {
        try {
            if (updateAppStatusReciever != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateAppStatusReciever);
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Parses the JSON in the package-prefixed SPLASH_DATA extra into ResponceData: status 1 or 2
     * re-enables the account, applies the ad flag and may offer an update, status 3 disables the
     * account and shows a dialog, and other codes change nothing.
     */
    private class UpdateAppStatusReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context mContext, Intent mIntent) {

            Debug.e(TAG, "UpdateAppData UPDATE_ACTION Call:" + mIntent.getAction());
            if (mIntent.getAction().equals(getActivity().getPackageName() + ".UPDATE_ACTION")) {
                Debug.e(TAG, "UpdateAppData UPDATE_ACTION Call:");

                Bundle bundle = mIntent.getExtras();
                if (bundle != null && bundle.containsKey(getActivity().getPackageName() + ".SPLASH_DATA")) {
                    String response = bundle.getString(getActivity().getPackageName() + ".SPLASH_DATA");
                    if (response != null && response.length() > 0) {
                        Debug.e(TAG, "UpdateAppData response:" + response);
                        ResponceData data = new Gson().fromJson(response, new TypeToken<ResponceData>() {
                        }.getType());

                        if (data != null && (data.statuscode == 1 || data.statuscode == 2)) {
                            Utils.setPref(getActivity(), Constant.DISABLE_ACCOUNT, false);

                            // disabled_ad equal to 1 stores the flag and removes the ad right
                            // away; any other value stores false.
                            if (data.disabled_ad == 1) {
                                Utils.setPref(getActivity(), Constant.DISABLE_AD, true);
                                removeAd();
                            } else {
                                Utils.setPref(getActivity(), Constant.DISABLE_AD, false);
                            }

                            if (data.meta_values != null && (data.meta_values.update_app == 1 || data.meta_values.update_app == 2)) {
                                // The update dialog appears only when the server version code is
                                // greater than the installed one, for example 12 against 10, but
                                // not 10 against 10.
                                if (data.meta_values.current_version_code > Utils.getAppVersionCode(getActivity())) {
                                    alert.updateAPKDialog(getActivity(), data.meta_values.update_app, data.meta_values.update_url);
                                }
                            }
                        } else if (data != null && data.statuscode == 3) {
                            Utils.setPref(getActivity(), Constant.DISABLE_ACCOUNT, true);
                            alert.showAlertDialog(getActivity(), getString(R.string.no_service_available), false, true);
                        }

                    }
                }
            }
        }
    }

    /**
     * Fades to alpha 0 over 100 ms and then makes the view INVISIBLE; alpha stays 0 afterwards, so
     * showView's fade back to 1 is needed to see it again; before JELLY_BEAN it just hides.
     */
    public void hideView(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.animate().alpha(0.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reverse of hideView: animates alpha back to 1 and sets VISIBLE when the animation ends.
     */
    public void showView(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.animate().alpha(1.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.VISIBLE);
                }
            });
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void addFilters() {
        filters_res.clear();
        for (int i = 0; i < 21; i++) {
            filters_res.add(new FilterModel("filter_" + i, false));
        }
    }

    private EffectAdpater effectAdpater;
    private LinearLayout effects_hor;
    private HListView effects_layout;

    /**
     * Whole seconds since the epoch, taken once when the activity object is created.
     */
    private String file_name = "MyCollage_" + System.currentTimeMillis() / 1000;
    private int image_quality = 100;
    private String photo_type = "png";
    /**
     * One FilterModel per effects row, in row order; row 0 stands for the unfiltered picture.
     */
    private ArrayList<FilterModel> filters_res = new ArrayList<FilterModel>();
    /**
     * Current source photo path, set by onCreate, a gallery pick or a crop; frame switches and
     * crops read it.
     */
    private String file_path;

    /**
     * Single selection: clears every flag, marks the tapped row, pushes the list back to the
     * adapter, then filters for that position if the tap came from effects_layout.
     */
    AdapterView.OnItemClickListener monItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            for (int i = 0; i < filters_res.size(); i++) {
                filters_res.get(i).isSelected = false;
            }
            FilterModel model = filters_res.get(position);
            model.isSelected = true;
            effectAdpater.addAll(filters_res);
            if (parent == effects_layout) {
                isEditChange = true;
                new ApplayFilterFilesTask(position).execute();
            }
        }
    };

    private void showFilters() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    addFilters();
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (filters_res.size() > 0) {
                    filters_res.get(0).isSelected = true;
                }
                effectAdpater.addAll(filters_res);
                setProgress(false);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                setProgress(true);
            }
        }.execute();
    }

    /**
     * Applies filter number position to original_img off the main thread and shows the result on
     * the background view; position 0 restores the unfiltered bitmap.
     */
    private class ApplayFilterFilesTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * The default of 1 is always overwritten by the constructor.
         */
        int position = 1;

        public ApplayFilterFilesTask(int position) {
            this.position = position;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                if (position == 0) {
                    filtered_img = original_img;
                } else {
                    // position N uses the lookup table drawable "lookup(N-1)"
                    filter.setBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("lookup" + (position - 1), "drawable", getPackageName())));
                    gpuImage.setImage(original_img);
                    gpuImage.setFilter(filter);

                    // original_img is only read here, so switching filters always starts from the
                    // same unfiltered bitmap instead of stacking effects.
                    filtered_img = gpuImage.getBitmapWithFilterApplied();
                }
            } catch (Exception e) {
                Debug.PrintException(e);
            }
            // If filtering throws, filtered_img keeps its previous value, so the last shown result
            // is displayed again.
            return filtered_img;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            setProgress(false);
            if (bitmap != null) {
                // The result goes to the background view, not to sub_img.
                img_main_background.setImageBitmap(bitmap);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgress(true);
        }
    }
}
