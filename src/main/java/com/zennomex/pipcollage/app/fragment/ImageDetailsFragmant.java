/*
 * Shows one photo full screen with pinch zoom and lets the user step through a list of photos that
 * the server returns in batches; for the shown photo the user can download the file to storage,
 * delete it, set it as wallpaper or open a buy link. The list lives in MyApplication and is copied
 * into imageData, with startPos as the index of the shown photo. When startPos passes the end of
 * the cached list, getImages(int) posts a request for the next batch. Its handler appends the
 * batch, writes the list back to the application and calls getImages() again to show the photo.
 * Downloads run in DownloadImageFile, and mAsyncListener then finishes the chosen action. In
 * handle-image mode the download button instead passes the stored file path to DashboardActivity.
 */
package com.zennomex.pipcollage.app.fragment;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.senab.photoview.PhotoViewAttacher;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennomex.pipcollage.MyApplication;
import com.zennomex.pipcollage.R;
import com.zennomex.pipcollage.android.dialog.AlertDialogManager;
import com.zennomex.pipcollage.android.downloadimage.AsyncListener;
import com.zennomex.pipcollage.android.downloadimage.DownloadImageFile;
import com.zennomex.pipcollage.android.healper.DataUrls;
import com.zennomex.pipcollage.android.objects.Category;
import com.zennomex.pipcollage.android.objects.ImageData;
import com.zennomex.pipcollage.android.objects.MyQueue;
import com.zennomex.pipcollage.android.progressview.MaterialProgressDialog;
import com.zennomex.pipcollage.android.tracker.GoogleAnalyticsUtils;
import com.zennomex.pipcollage.android.utils.ChangeConstants;
import com.zennomex.pipcollage.android.utils.Constant;
import com.zennomex.pipcollage.android.utils.Debug;
import com.zennomex.pipcollage.android.utils.Utils;
import com.zennomex.pipcollage.app.wallpaper.DashboardActivity;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

/**
 * The fragment is built from the arguments "start" and "total" (numeric strings), "Category" (an
 * ImageData as JSON) and "isHandleimage". onCreate reads them before onCreateView builds the
 * views, and the methods that touch views need onCreateView to have run.
 */
public class ImageDetailsFragmant extends Fragment {
    private ImageView imgFullPhoto;
    private PhotoViewAttacher mAttacher;
    /**
     * Kept so that onDestroy can cancel the task most recently started by DownloadFile.
     */
    DownloadImageFile downloadImageFile;
    /**
     * Created by setProgress the first time it is needed and reused for every later show or close.
     */
    MaterialProgressDialog materialDialog;
    private String TAG = getClass().getSimpleName();
    private AlertDialogManager alert = new AlertDialogManager();
    /**
     * getImages(int) cancels the previous client before it makes a new one, so only the newest
     * response handler moves startPos.
     */
    private com.loopj.android.http.AsyncHttpClient clientPhotos;
    ImageLoader imageLoader;
    private boolean isLoadedImage = false;
    /**
     * The photo on screen. It comes from the "Category" argument or from imageData at startPos,
     * and the button actions read its id and file.
     */
    private ImageData photo;
    private ImageView img_next, img_previous, imgDownload, imgSetAsWallpaper, imgSearch;
    private FrameLayout frm_next, frm_previous, frmDownload, frmSetAsWallpaper, frmSearch;
    private TextView imgNoMedia;
    /**
     * A local copy of the list held by MyApplication. getImageData replaces its contents, and
     * onSuccess appends each new batch to it before writing it back.
     */
    private ArrayList<ImageData> imageData = new ArrayList<ImageData>();
    /**
     * Passed to DataUrls.getImageUrl with the photo to build the URL of the full image.
     */
    private int required_height;
    /**
     * When true, the download icon is R.drawable.right, the wallpaper and search buttons are
     * hidden, and a photo already on storage is handed to handleImageResult instead of being
     * deleted.
     */
    boolean isHandleimage = false;
    /**
     * Index of the shown photo in the full list. goToNext and goToPrevious keep it within
     * 0..total-1, and it is also the start offset sent in the next batch request.
     */
    private int startPos = 0;
    /**
     * Size of the full list on the server. It is set from the arguments, then from MyApplication,
     * then from total_count in each successful response.
     */
    private int total = 0;

    /**
     * Handles the three bottom-bar buttons. The read/write permission is checked first; if
     * DashboardActivity reports it missing, only the permission dialog opens and no action runs.
     */
    View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isPermissionDenied = false;
            if (getActivity() instanceof DashboardActivity) {
                DashboardActivity baseActivity = (DashboardActivity) getActivity();
                if (baseActivity != null && !baseActivity.canReadWritePermission()) {
                    isPermissionDenied = true;
                    baseActivity.openReadWritePermissionDialog(Constant.READ_WRITE_PERMISSION);
                }
            }
            // Without a photo (none passed and no batch loaded) the buttons have nothing to act on.
            if (!isPermissionDenied && photo != null) {
                // The download button has three outcomes. A file not on storage is downloaded. A
                // stored file in handle mode is passed to the activity. A stored file in normal
                // mode is deleted, and the icon goes back to download.
                if (v == frmDownload) {
                    if (!Utils.isPhotoExistInSDCard(getActivity(), photo.id)) {
                        GoogleAnalyticsUtils.sendEvent(getActivity(),
                                "Google Play Store",
                                "Image Details",
                                "Download");
                        onClickOfDownload();
                    } else {
                        if (isHandleimage) {
                            handleImageResult(Utils.getSDCardPath(getActivity(), photo.id));
                        } else {
                            GoogleAnalyticsUtils.sendEvent(getActivity(),
                                    "Google Play Store",
                                    "Image Details",
                                    "Delete");
                            String sdcardPath = Utils.getSDCardPath(getActivity(), photo.id);
                            if (sdcardPath != null) {
                                File file = new File(sdcardPath);
                                Utils.deletefromSDCard(getActivity(), file);
                                initDownloadBtn();
                            }
                        }
                    }
                } else if (v == frmSetAsWallpaper) {
                    GoogleAnalyticsUtils.sendEvent(getActivity(),
                            "Google Play Store",
                            "Image Details",
                            "Set As Wallpaper");
                    onClickOfSetAsWallpaper();
                } else if (v == frmSearch) {
                    GoogleAnalyticsUtils.sendEvent(getActivity(),
                            "Google Play Store",
                            "Image Details",
                            "Buy");
                    onClickSearch();
                }
            }
        }
    };

    /**
     * Stepping needs a connection, because a step can lead to a batch request. Without one, only
     * the settings dialog is shown and startPos stays unchanged.
     */
    View.OnClickListener nxtPrevClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!Utils.isInternetConnected(getActivity()))
                alert.showNointernetSettingDialog(getActivity(), getString(R.string.connection_title),
                        getString(R.string.connection_not_available));
            else {
                if (v == frm_next) {
                    goToNext();
                } else if (v == frm_previous) {
                    goToPrevious();
                }
            }
        }
    };

    /**
     * Batch size sent with each image request as the second value to DataUrls.getimages.
     */
    private int count = 6;

    /**
     * clientPhotos is set to null so a later call does not reuse a client from this instance. A
     * running download is cancelled, so its callback does not reach the detached fragment.
     */
    @Override
    public void onDestroy() {
        // Cancelling with true also interrupts a running request and the download task.
        super.onDestroy();
        try {
            if (clientPhotos != null) {
                clientPhotos.cancelRequests(getActivity(), true);
                clientPhotos = null;
            }
            if (downloadImageFile != null) {
                downloadImageFile.cancel(true);
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * The attacher is cleaned up before super.onDestroyView() while imgFullPhoto is still attached
     * to it. Any failure is only logged, so teardown continues.
     */
    @Override
    public void onDestroyView() {
        try {
            Debug.e(TAG, "onDestroyView::");
            if (mAttacher != null)
                mAttacher.cleanup();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Debug.e(TAG, "onDestroyView::");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getIntentData must run first to set photo and isHandleimage. getImageData then
        // overwrites total from the argument with the value stored in MyApplication, and it
        // refills imageData with the batches already fetched.
        super.onCreate(savedInstanceState);
        Debug.e(TAG, "onCreate::");
        getIntentData();
        GoogleAnalyticsUtils.sendView(getActivity(), "Image Details");
        initImageLoader();
        getImageData(getActivity());
        required_height = ChangeConstants.getDefaultThumbImageWidth(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Debug.e(TAG, "onCreateView::");
        View mRoot = inflater.inflate(R.layout.fragment_image_details, container, false);
        try {
            initTab(mRoot);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return mRoot;
    }

    /**
     * Missing arguments leave the defaults: startPos 0, total 0, no photo and normal mode.
     */
    private void getIntentData() {
        Debug.e(TAG, "getIntentData:1:");
        Bundle bundle = getArguments();
        if (bundle != null) {
            Debug.e(TAG, "getIntentData:2:");
            if (bundle.containsKey("start")) {
                // These values arrive as strings, so a non-numeric value throws
                // NumberFormatException out of onCreate.
                startPos = Integer.parseInt(bundle.getString("start"));
            }
            if (bundle.containsKey("total")) {
                total = Integer.parseInt(bundle.getString("total"));
            }
            if (bundle.containsKey("Category")) {
                String jsonCategory = bundle.getString("Category");
                Debug.e(TAG, "Category Image Deatails::" + jsonCategory);
                photo = new ImageData();
                Gson gson = new Gson();
                // Gson builds the shown photo directly from the JSON. When this argument is
                // present, initTab loads the photo without a list request.
                photo = gson.fromJson(jsonCategory, ImageData.class);
            }
            if (bundle.containsKey("isHandleimage")) {
                isHandleimage = bundle.getBoolean("isHandleimage", false);
            }
        }
    }

    /**
     * The icon is first chosen by mode. When storage permission is granted, it is refined:
     * ic_delete is used only for a stored photo in normal mode. photo must be non-null whenever
     * permission is granted, because photo.id is read.
     */
    private void initDownloadBtn() {
        if (isHandleimage)
            imgDownload.setImageResource(R.drawable.right);
        else
            imgDownload.setImageResource(R.drawable.ic_down_white);
        boolean hasPermission = false;
        if (getActivity() instanceof DashboardActivity) {
            DashboardActivity baseActivity = (DashboardActivity) getActivity();
            if (baseActivity != null && baseActivity.canReadWritePermission()) {
                hasPermission = true;
            }
        }
        if (hasPermission) {
            if (!Utils.isPhotoExistInSDCard(getActivity(), photo.id)) {
                if (isHandleimage) {
                    imgDownload.setImageResource(R.drawable.right);
                } else {
                    imgDownload.setImageResource(R.drawable.ic_down_white);
                }
            } else {
                if (isHandleimage) {
                    imgDownload.setImageResource(R.drawable.right);
                } else {
                    imgDownload.setImageResource(R.drawable.ic_delete);
                }
            }
        }
    }

    /**
     * A queue item with neither flag set makes mAsyncListener show the "downloaded" toast once the
     * file is saved.
     */
    private void onClickOfDownload() {
        MyQueue myQueue = new MyQueue();
        myQueue.photo = photo;
        myQueue.setAsWallpaper = false;
        myQueue.isShare = false;
        DownloadFile(getActivity(), myQueue);

        if (getActivity() instanceof DashboardActivity) {
            DashboardActivity baseActivity = (DashboardActivity) getActivity();
            if (baseActivity != null)
                baseActivity.processAd();
        }
    }

    /**
     * A photo already on storage is set as wallpaper at once. Otherwise it is downloaded first
     * with setAsWallpaper set, and mAsyncListener calls setAsWallPaper when the file is ready.
     */
    private void onClickOfSetAsWallpaper() {
        if (!Utils.isPhotoExistInSDCard(getActivity(), photo.id)) {
            MyQueue myQueue = new MyQueue();
            myQueue.photo = photo;
            myQueue.setAsWallpaper = true;
            myQueue.isShare = false;
            DownloadFile(getActivity(), myQueue);

            if (getActivity() instanceof DashboardActivity) {
                DashboardActivity baseActivity = (DashboardActivity) getActivity();
                if (baseActivity != null)
                    baseActivity.processAd();
            }
        } else {
            String PhotoPath = Utils.getSDCardPath(getActivity(), photo.id);
            setAsWallPaper(PhotoPath);
        }
    }

    /**
     * Opens the buy link for the shown photo through ChangeConstants, and does nothing when there
     * is no photo.
     */
    public void onClickSearch() {
        if (photo != null) {
            ChangeConstants.openBuyLink(getActivity(), photo);
        }
    }

    /**
     * Works like onClickOfSetAsWallpaper, but with isShare set, so the share dialog opens for the
     * stored file or after the download ends.
     */
    public void onClickShare() {
        if (!Utils.isPhotoExistInSDCard(getActivity(), photo.id)) {
            MyQueue myQueue = new MyQueue();
            myQueue.photo = photo;
            myQueue.setAsWallpaper = false;
            myQueue.isShare = true;
            DownloadFile(getActivity(), myQueue);

            if (getActivity() instanceof DashboardActivity) {
                DashboardActivity baseActivity = (DashboardActivity) getActivity();
                if (baseActivity != null)
                    baseActivity.processAd();
            }
        } else {
            String PhotoPath = Utils.getSDCardPath(getActivity(), photo.id);
            ChangeConstants.shareImageDialog(getActivity(), PhotoPath, photo.file);
        }
    }


    /**
     * The download starts only when Utils.CreateDir returns a non-empty directory path. The task
     * reports back through mAsyncListener, and the task is stored so onDestroy can cancel it.
     */
    private void DownloadFile(Activity activity, MyQueue myQueue) {
        try {
            String Path = Utils.CreateDir(getActivity(), true);
            if (Path != null && Path.length() != 0) {
                downloadImageFile = new DownloadImageFile(activity, myQueue, Configuration.ORIENTATION_PORTRAIT, mAsyncListener);
                downloadImageFile.execute();
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Runs when a download ends. Nothing happens unless isFinish is true and a non-empty storage
     * path exists for the photo.
     */
    AsyncListener mAsyncListener = new AsyncListener() {

        @Override
        public void responcedata(Boolean isFinish, MyQueue myqueue) {

            if (isFinish) {
                String sdcardPath = Utils.getSDCardPath(getActivity(), myqueue.photo.id);
                if (sdcardPath != null && sdcardPath.length() != 0) {
                    Debug.e("sdcardPath", sdcardPath);
                    File f = new File(sdcardPath);
                    // The gallery is refreshed and "image_downloaded" is broadcast locally so
                    // other parts of the app can see the new file; initDownloadBtn then changes
                    // the icon to delete.
                    Utils.refreshGallery(getActivity(), f);
                    try {
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("image_downloaded"));
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                    initDownloadBtn();

                    // setAsWallpaper is checked before isShare, so only one of wallpaper, share or
                    // toast runs. In handle mode the path is also passed to the activity
                    // afterwards.
                    if (myqueue.setAsWallpaper)
                        setAsWallPaper(sdcardPath);
                    else {
                        if (myqueue.isShare)
                            ChangeConstants.shareImageDialog(getActivity(), sdcardPath, myqueue.photo.file);
                        else
                            alert.showAlertToast(getActivity(), getString(R.string.Downloaded_successfully));
                    }

                    if (isHandleimage)
                        handleImageResult(sdcardPath);

                }
            }
        }
    };

    /**
     * Example: with startPos 4 and total 10, 4 < 9 so startPos becomes 5. Both arrows get the
     * theme tint, and getImages shows entry 5 or fetches it. At startPos 9 only the next arrow is
     * dimmed.
     */
    private void goToNext() {
        if (startPos < total - 1) {
            startPos++;
            enableNext();
            enablePrevious();
            getImages();

            if (getActivity() instanceof DashboardActivity) {
                DashboardActivity baseActivity = (DashboardActivity) getActivity();
                if (baseActivity != null)
                    baseActivity.rotateAd();
            }
        } else {
            disableNext();
        }

    }

    /**
     * The mirror of goToNext: startPos moves down only while it is above 0.
     */
    private void goToPrevious() {
        if (startPos > 0) {
            startPos--;
            enableNext();
            enablePrevious();
            getImages();

            if (getActivity() instanceof DashboardActivity) {
                DashboardActivity baseActivity = (DashboardActivity) getActivity();
                if (baseActivity != null)
                    baseActivity.rotateAd();
            }
        } else {
            disablePrevious();
        }
    }

    /**
     * Only dims the arrows, and runs after each completed image load. With total 1 and startPos 0
     * both arrows are dimmed, because the two checks are independent.
     */
    private void initNextPrevious() {
        if (startPos == total - 1) {
            disableNext();
        }
        if (startPos == 0) {
            disablePrevious();
        }
    }

    /**
     * Disabling only tints the arrow; the click still reaches goToNext, whose bounds check keeps
     * startPos in range.
     */
    private void disableNext() {
        int color = Color.parseColor("#77777777");
        img_next.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Enabling restores the stored theme color, the same value updateColorTheme uses.
     */
    private void enableNext() {
        int color = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40"));
        img_next.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    private void disablePrevious() {
        int color = Color.parseColor("#77777777");
        img_previous.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    private void enablePrevious() {
        int color = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40"));
        img_previous.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Disabled while an image or a list request is loading. onLoadingComplete and the handler's
     * onFinish enable the bar again, but a failed or cancelled image load alone leaves it
     * disabled.
     */
    private void disableBottomBar() {
        frmDownload.setEnabled(false);
        frmSetAsWallpaper.setEnabled(false);
        frmSearch.setEnabled(false);
    }

    private void enableBottomBar() {
        frmDownload.setEnabled(true);
        frmSetAsWallpaper.setEnabled(true);
        frmSearch.setEnabled(true);
    }

    /**
     * Finds the views and wires the listeners. It must finish before any loading starts, because
     * the loading callbacks touch these views.
     */
    private void initTab(View mRoot) {
        imgNoMedia = (TextView) mRoot.findViewById(R.id.imgNoMedia);
        imgNoMedia.setText(R.string.no_service_available);
        imgNoMedia.setVisibility(View.GONE);
        img_next = (ImageView) mRoot.findViewById(R.id.img_next);
        frm_next = (FrameLayout) mRoot.findViewById(R.id.frm_next);
        frm_next.setOnClickListener(nxtPrevClickListener);
        img_previous = (ImageView) mRoot.findViewById(R.id.img_previous);
        frm_previous = (FrameLayout) mRoot.findViewById(R.id.frm_previous);
        frm_previous.setOnClickListener(nxtPrevClickListener);

        imgDownload = (ImageView) mRoot.findViewById(R.id.imgDownload);
        frmDownload = (FrameLayout) mRoot.findViewById(R.id.frmDownload);
        frmDownload.setOnClickListener(imageClickListener);

        imgSetAsWallpaper = (ImageView) mRoot.findViewById(R.id.imgSetAsWallpaper);
        frmSetAsWallpaper = (FrameLayout) mRoot.findViewById(R.id.frmSetAsWallpaper);
        frmSetAsWallpaper.setOnClickListener(imageClickListener);
        imgSearch = (ImageView) mRoot.findViewById(R.id.imgSearch);
        frmSearch = (FrameLayout) mRoot.findViewById(R.id.frmSearch);
        frmSearch.setOnClickListener(imageClickListener);

        // INVISIBLE keeps the layout space of the hidden buttons in handle mode. GONE removes the
        // search button in normal mode.
        if (isHandleimage) {
            imgDownload.setImageResource(R.drawable.right);
            frmSetAsWallpaper.setVisibility(View.INVISIBLE);
            frmSearch.setVisibility(View.INVISIBLE);
        } else {
            imgDownload.setImageResource(R.drawable.ic_down_white);
            frmSearch.setVisibility(View.GONE);
        }

        imgFullPhoto = (ImageView) mRoot.findViewById(R.id.imgFullPhoto);
        // mAttacher must exist before loadImage(), because onLoadingComplete calls mAttacher.update().
        mAttacher = new PhotoViewAttacher(imgFullPhoto);
        mAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // This runs after all five icons are found, because it tints each of them.
        updateColorTheme();

        // A photo from the arguments is shown directly. Otherwise the photo at startPos comes from
        // the cached list or from the server.
        if (photo != null) {
            loadImage();
        } else if (Utils.isInternetConnected(getActivity())) {
            getImages();
        } else {
            alert.showNointernetSettingDialog(getActivity(), getString(R.string.connection_title),
                    getString(R.string.connection_not_available));
        }
    }

    /**
     * Tints both arrows and all three bar icons with the stored theme color. It is public so the
     * color can be applied again from outside.
     */
    public void updateColorTheme() {
        int color = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40"));
        img_next.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        img_previous.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        imgDownload.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        imgSetAsWallpaper.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        imgSearch.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    private void loadImage() {
        // Clearing the bitmap first keeps the previous photo off screen while the new one loads.
        imgFullPhoto.setImageBitmap(null);
        Debug.e(TAG, "required_height:" + required_height);
        imageLoader.displayImage(
                DataUrls.getImageUrl(getActivity(), photo, required_height, false),
                imgFullPhoto, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        try {
                            setProgress(false);
                            initDownloadBtn();
                        } catch (Exception e) {
                            Debug.PrintException(e);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        try {
                            setProgress(false);
                            // update() makes the zoom attacher recompute its bounds for the new
                            // bitmap; without it, zoom would follow the old image size.
                            mAttacher.update();
                            isLoadedImage = true;
                            enableBottomBar();
                            initDownloadBtn();
                            initNextPrevious();
                        } catch (Exception e) {
                            Debug.PrintException(e);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        try {
                            setProgress(false);
                            // On failure only the progress is hidden and a toast shown; the bottom
                            // bar stays disabled and the arrows keep their tint.
                            alert.showAlertToast(getActivity(), getString(R.string.Fail_to_load_image));
                        } catch (Exception e) {
                            Debug.PrintException(e);
                        }
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgress(true);
                        disableBottomBar();
                    }
                });
    }

    /**
     * The dialog is created on first show and reused later. Its loader color is fixed and does not
     * follow the theme.
     */
    private void setProgress(boolean show) {
        try {
            if (show) {
                if (materialDialog == null)
                    materialDialog = new MaterialProgressDialog(getActivity());
                int color = Color.parseColor("#004D40");
                materialDialog.setLoaderColor(color);
                materialDialog.run();
            } else {
                if (materialDialog != null)
                    materialDialog.ClosePD();
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Example: with 6 cached photos and startPos 5, entry 5 is shown. At startPos 6 the list is
     * too short, so getImages(1) asks the server for count photos starting at index 6.
     */
    private void getImages() {
        if (Utils.isInternetConnected(getActivity())) {
            try {
                if (imageData.size() > startPos) {
                    photo = imageData.get(startPos);
                    loadImage();

                    if (getActivity() instanceof DashboardActivity) {
                        DashboardActivity baseActivity = (DashboardActivity) getActivity();
                        if (baseActivity != null)
                            baseActivity.processAd();
                    }
                } else
                    getImages(1);
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        } else {
            alert.showNointernetSettingDialog(getActivity(), getString(R.string.connection_title),
                    getString(R.string.connection_not_available));
        }
    }

    /**
     * The direction goes into the handler so that an empty or failed answer can undo the step.
     * This method always builds a new client, with a 60000 ms timeout and the user agent stored in
     * preferences.
     */
    private void getImages(int direction) {
        if (Utils.isInternetConnected(getActivity())) {
            try {
                // Both values are sent as decimal strings: the start index and the batch size.
                RequestParams params = DataUrls.getimages(getActivity(), "" + String.valueOf(startPos), "" + String.valueOf(count));
                if (clientPhotos != null) {
                    clientPhotos.cancelRequests(getActivity(), true);
                }
                clientPhotos = new com.loopj.android.http.AsyncHttpClient();
                clientPhotos.setTimeout(60000);
                clientPhotos.setEnableRedirects(true);
                clientPhotos.setUserAgent(Utils.getPref(getActivity(), "User_Agent", ""));
                clientPhotos.post(getActivity(), DataUrls.getUrlAwimages(getActivity()), params,
                        new MyPhotosResponseHandler(direction));
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        } else {
            alert.showNointernetSettingDialog(getActivity(), getString(R.string.connection_title),
                    getString(R.string.connection_not_available));
        }
    }

    /**
     * state is the direction given to getImages(int). onSuccess and onFailure use it to undo the
     * change to startPos when no images come back.
     */
    private class MyPhotosResponseHandler extends AsyncHttpResponseHandler {
        private int state;

        public MyPhotosResponseHandler(int state) {
            this.state = state;
        }

        /**
         * The old photo is cleared and the bar is disabled, so no action can apply to a photo that
         * is about to change.
         */
        @Override
        public void onStart() {
            super.onStart();
            try {
                disableBottomBar();
                setProgress(true);
                imgFullPhoto.setImageResource(android.R.color.transparent);
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              byte[] responseBody) {
            try {
                // An empty body only shows a toast. startPos is not reverted and the list is not
                // refreshed in that case.
                String responce = new String(responseBody, "UTF-8");
                if (responce.length() > 0) {
                    Debug.e(TAG, "getImages response:" + responce);
                    Category category = new Gson().fromJson(responce, Category.class);
                    // Status 0 means no images. The "no service" label is shown and startPos steps
                    // back: for example, at 6 after a next step it returns to 5.
                    if (category != null && category.statuscode == 0) {
                        if (imgNoMedia.getVisibility() == View.GONE) {
                            imgNoMedia.setVisibility(View.VISIBLE);
                        }
                        // Revert the position according to the request direction
                        if (state == 1) {
                            startPos--;
                        } else if (state == -1) {
                            startPos++;
                        } else if (state == 0) {
                            startPos = 0;
                        }
                        alert.showAlertToast(getActivity(), getString(R.string.No_images_found));
                    } else if (category != null && category.statuscode == 3) {
                        if (imgNoMedia.getVisibility() == View.GONE) {
                            imgNoMedia.setVisibility(View.VISIBLE);
                        }
                        if (state == 1) {
                            startPos--;
                        } else if (state == -1) {
                            startPos++;
                        } else if (state == 0) {
                            startPos = 0;
                        }
                        Utils.setPref(getActivity(), Constant.DISABLE_ACCOUNT, true);
                        alert.showAlertDialog(getActivity(), getString(R.string.no_service_available), false, true);
                    } else if (category != null && (category.statuscode == 1 || category.statuscode == 2) && (category.imageData != null && !category.imageData.isEmpty())) {
                        if (imgNoMedia.getVisibility() == View.VISIBLE) {
                            imgNoMedia.setVisibility(View.GONE);
                        }
                        Utils.setPref(getActivity(), Constant.DISABLE_ACCOUNT, false);
                        if (category.statuscode == 2) {
                            Utils.setPref(getActivity(), Constant.DISABLE_AD, true);
                            if (getActivity() instanceof DashboardActivity) {
                                DashboardActivity baseActivity = (DashboardActivity) getActivity();
                                if (baseActivity != null)
                                    baseActivity.removeAd();
                            }
                        } else {
                            Utils.setPref(getActivity(), Constant.DISABLE_AD, false);
                        }
                        total = Integer.valueOf(category.total_count);
                        // New photos are appended, so each batch lands at the indices that
                        // startPos refers to as long as each batch is requested from the end of
                        // the list.
                        for (int i = 0; i < category.imageData.size(); i++) {
                            imageData.add(category.imageData.get(i));
                        }
                    } else {
                        if (imgNoMedia.getVisibility() == View.VISIBLE) {
                            imgNoMedia.setVisibility(View.GONE);
                        }
                        // No images came back either, so the position is reverted as for status 0.
                        if (state == 1) {
                            startPos--;
                        } else if (state == -1) {
                            startPos++;
                        } else if (state == 0) {
                            startPos = 0;
                        }
                        alert.showAlertToast(getActivity(), getString(R.string.No_images_found));
                    }
                    // The list is written to MyApplication and read back, then getImages() runs
                    // again. It shows the photo at the current startPos, or asks for another batch
                    // if the list is still too short.
                    setImageData(getActivity(), imageData, total);
                    getImageData(getActivity());
                    getImages();
                } else {
                    alert.showAlertToast(getActivity(), getString(R.string.No_images_found));
                }
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {
            try {
                Debug.e(TAG, "error:" + error.getMessage());
                setProgress(false);
                // As for status 0 the position is reverted, and the image that onStart cleared is
                // shown again.
                if (state == 1) {
                    startPos--;
                } else if (state == -1) {
                    startPos++;
                } else if (state == 0) {
                    startPos = 0;
                }
                loadImage();
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            try {
                setProgress(false);
                enableBottomBar();
                if (getActivity() instanceof DashboardActivity) {
                    DashboardActivity baseActivity = (DashboardActivity) getActivity();
                    if (baseActivity != null)
                        baseActivity.processAd();
                }
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
    }

    /**
     * Stores the list and total in MyApplication, so that a fragment created later starts from the
     * batches already fetched.
     */
    public void setImageData(Context context, ArrayList<ImageData> imageData, int total) {
        try {
            MyApplication application = (MyApplication) context.getApplicationContext();
            application.setImageData(imageData);
            application.settotalImages(total);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * imageData is cleared before the copy, so the local list always mirrors the application list.
     * A failed cast to MyApplication is only logged, and the list stays empty.
     */
    public void getImageData(Context context) {
        try {
            MyApplication application = (MyApplication) context.getApplicationContext();
            imageData.clear();
            imageData.addAll(application.getImageData());
            total = application.gettotalImages();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Nothing happens unless the path names an existing file. The media scan gives the content Uri
     * that the intents need.
     */
    public void setAsWallPaper(String path) {
        try {
            final File file = new File(path);
            if (file.isFile()) {
                MediaScannerConnection.scanFile(getActivity(), new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, final Uri picUri) {
                                try {
                                    // The scan callback is moved onto the UI thread with
                                    // runOnUiThread before the progress dialog is touched or an
                                    // activity is started.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setProgress(false);
                                            Debug.e(TAG, "picUri : " + picUri);
                                            try {
                                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                                intent.setDataAndType(picUri, "image/*");
                                                intent.putExtra("mimeType", "image/*");
                                                // The "Set as" chooser uses ACTION_ATTACH_DATA. If
                                                // starting it throws, the image is opened with
                                                // ACTION_VIEW instead.
                                                startActivity(Intent.createChooser(intent, "Set as:"));
                                            } catch (Exception e) {
                                                Debug.PrintException(e);
                                                try {
                                                    Intent intent = new Intent();
                                                    intent.setAction(Intent.ACTION_VIEW);
                                                    intent.setDataAndType(picUri, "image/*");
                                                    startActivity(intent);
                                                } catch (Exception err) {
                                                    Debug.PrintException(err);
                                                }
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    Debug.PrintException(e);
                                    setProgress(false);
                                    alert.showAlertToast(getActivity(), getString(R.string.Fail_to_load_image));
                                }
                            }
                        });
            }
        } catch (Exception e) {
            Debug.PrintException(e);
            setProgress(false);
            alert.showAlertToast(getActivity(), getString(R.string.Fail_to_load_image));
        }
    }

    /**
     * Takes the shared ImageLoader instance. This runs in onCreate, before loadImage can be
     * reached from onCreateView.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Passes the stored file path to the host only when it is a DashboardActivity; with any other
     * host the call does nothing.
     */
    private void handleImageResult(String picturePath) {
        if (getActivity() instanceof DashboardActivity) {
            DashboardActivity baseActivity = (DashboardActivity) getActivity();
            if (baseActivity != null)
                baseActivity.handleImageResult(picturePath);
        }
    }
}
