/*
 * Shows a paged grid of six remote thumbnails and lets the user page through them and open one in
 * a details view. onCreate copies the image list and total count cached on the MyApplication
 * object into imageData and total. onCreateView finds the views and calls getImages. getImages
 * either draws the current page from that list through displayImages, or posts a request whose
 * MyPhotosResponseHandler appends the new batch, writes the list back to the application, and
 * draws it. The fields page, count, total and imageData are shared by all of these steps, and the
 * tile views must be found before getImages runs, because clearing and drawing touch them.
 */
package com.zennomex.pipcollage.app.fragment;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zennomex.pipcollage.MyApplication;
import com.zennomex.pipcollage.R;
import com.zennomex.pipcollage.android.dialog.AlertDialogManager;
import com.zennomex.pipcollage.android.healper.DataUrls;
import com.zennomex.pipcollage.android.objects.Category;
import com.zennomex.pipcollage.android.objects.ImageData;
import com.zennomex.pipcollage.android.progressview.MaterialProgressDialog;
import com.zennomex.pipcollage.android.tracker.GoogleAnalyticsUtils;
import com.zennomex.pipcollage.android.utils.ChangeConstants;
import com.zennomex.pipcollage.android.utils.Constant;
import com.zennomex.pipcollage.android.utils.Debug;
import com.zennomex.pipcollage.android.utils.Utils;
import com.zennomex.pipcollage.app.wallpaper.DashboardActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Fragment for the dashboard grid. A page is six ImageView tiles, each with its own ProgressBar,
 * all driven by the shared page, count and total fields.
 */
public class DashBoardFragmant extends Fragment {

    private String TAG = getClass().getSimpleName();
    private TextView imgNoMedia;
    /**
     * Used for the no-internet settings dialog, the "no images" toasts and the dialog shown when
     * the account is disabled.
     */
    private AlertDialogManager alert = new AlertDialogManager();
    ImageLoader imageLoader;
    /**
     * Holds the client for the request now in flight. getImages cancels its requests before
     * replacing it, and onDestroy cancels them and clears it.
     */
    private AsyncHttpClient clientPhotos;
    /**
     * Created on first use in showProgress and reused for every later request.
     */
    MaterialProgressDialog materialDialog;

    private ImageView image01;
    private ProgressBar progressBar01;
    private ImageView image02;
    private ProgressBar progressBar02;
    private ImageView image03;
    private ProgressBar progressBar03;
    private ImageView image04;
    private ProgressBar progressBar04;
    private ImageView image05;
    private ProgressBar progressBar05;
    private ImageView image06;
    private ProgressBar progressBar06;

    /**
     * Width passed to DataUrls.getImageUrl for every tile. onCreate replaces this starting value
     * with the value from ChangeConstants before any image is requested.
     */
    private int thumbimage = 720;
    /**
     * Every image fetched so far, in server order: index page * count + k holds tile k of that
     * page. It is filled from the application cache and extended by onSuccess, and displayImages
     * and the click listener index it directly.
     */
    private ArrayList<ImageData> imageData = new ArrayList<ImageData>();

    private FrameLayout frm_next;
    private FrameLayout frm_previous;
    private ImageView img_next;
    private ImageView img_previous;
    private TextView txt_page;

    /**
     * Tiles per page. It is the request size sent to the server and the stride between pages, so
     * changing it means changing the six-tile code as well.
     */
    private int count = 6;
    /**
     * Zero-based page index, changed only through getImages and undone by the response handler
     * when a load brings no images.
     */
    private int page = 0;
    /**
     * Image count reported by the server; 0 means no count is known yet. It is compared with (page
     * + 1) * count to decide whether a next page exists.
     */
    private int total = 0;

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleAnalyticsUtils.sendView(getActivity(), "Dashboard");

        // Must run before getImages, which starts from onCreateView, because every image URL is
        // built with this width.
        thumbimage = ChangeConstants.getDefaultThumbImageWidth(getActivity());
        initImageLoader();

        // Fills imageData and total from the application cache before the view exists. If the
        // cache already covers the first page, the first getImages call draws it without a network
        // request.
        getImageData(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);

        try {
            // Any exception while finding views is logged and swallowed, so a missing view leaves
            // the layout inflated but unwired.
            initTab(view);
        } catch (Exception e) {
            Debug.PrintException(e);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Passing true asks the client to interrupt requests that are already running, so no
            // handler keeps working on a fragment that is gone. The field is then set to null so
            // the same client is not cancelled twice.
            if (clientPhotos != null) {
                clientPhotos.cancelRequests(getActivity(), true);
                clientPhotos = null;
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Finds and wires every view, then starts the first load. The state value -2 matches none of
     * the cases in getImages, so page keeps its current value; that is 0 on a new fragment.
     */
    private void initTab(View v) {

        txt_page = (TextView) v.findViewById(R.id.txt_page);
        // The page number is still written on every draw in displayImages, but it stays hidden.
        txt_page.setVisibility(View.INVISIBLE);

        imgNoMedia = (TextView) v.findViewById(R.id.imgNoMedia);
        imgNoMedia.setBackgroundResource(R.drawable.bg_white);
        imgNoMedia.setText(R.string.no_service_available);
        // Starts hidden; onSuccess shows it when the server answers with status 0 or 3.
        imgNoMedia.setVisibility(View.GONE);

        img_next = (ImageView) v.findViewById(R.id.img_next);
        frm_next = (FrameLayout) v.findViewById(R.id.frm_next);
        // One listener serves both arrow frames and tells them apart by comparing the clicked view
        // with frm_next and frm_previous.
        frm_next.setOnClickListener(nxtPrevClickListener);

        img_previous = (ImageView) v.findViewById(R.id.img_previous);
        frm_previous = (FrameLayout) v.findViewById(R.id.frm_previous);
        frm_previous.setOnClickListener(nxtPrevClickListener);

        image01 = (ImageView) v.findViewById(R.id.image01);
        // All six tiles share one listener, which reads the ImageData stored as the view's tag by
        // displayImages.
        image01.setOnClickListener(imageClickListener);

        image02 = (ImageView) v.findViewById(R.id.image02);
        image02.setOnClickListener(imageClickListener);

        image03 = (ImageView) v.findViewById(R.id.image03);
        image03.setOnClickListener(imageClickListener);

        image04 = (ImageView) v.findViewById(R.id.image04);
        image04.setOnClickListener(imageClickListener);

        image05 = (ImageView) v.findViewById(R.id.image05);
        image05.setOnClickListener(imageClickListener);

        image06 = (ImageView) v.findViewById(R.id.image06);
        image06.setOnClickListener(imageClickListener);

        progressBar01 = (ProgressBar) v.findViewById(R.id.progressBar01);
        // Each bar stays hidden until its tile's image load starts.
        progressBar01.setVisibility(View.GONE);

        progressBar02 = (ProgressBar) v.findViewById(R.id.progressBar02);
        progressBar02.setVisibility(View.GONE);

        progressBar03 = (ProgressBar) v.findViewById(R.id.progressBar03);
        progressBar03.setVisibility(View.GONE);

        progressBar04 = (ProgressBar) v.findViewById(R.id.progressBar04);
        progressBar04.setVisibility(View.GONE);

        progressBar05 = (ProgressBar) v.findViewById(R.id.progressBar05);
        progressBar05.setVisibility(View.GONE);

        progressBar06 = (ProgressBar) v.findViewById(R.id.progressBar06);
        progressBar06.setVisibility(View.GONE);

        // Tints both arrows with the theme colour. initNextPrevious then greys out whichever one
        // does not apply once a page is drawn.
        updateColorTheme();

        // The first load runs only when online. Offline, the dialog is shown and nothing is
        // fetched until the user taps an arrow.
        if (Utils.isInternetConnected(getActivity())) {
            getImages(-2);
        } else {
            alert.showNointernetSettingDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }

    }

    /*------------------------ Image Clicked -------------------------*/

    View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The tag is null for tiles cleared by clearAllviews and never filled, such as the
            // empty slots on a short last page, so those taps only log.
            ImageData imgData = (ImageData) v.getTag();
            if (imgData != null) {
                // Turns the tile slot into an index in the whole list. For example, page 2 and
                // image04 give 2 * 6 + 3 = 15.
                int position = page * count;

                if (v == image01)
                    position = position + 0;
                else if (v == image02)
                    position = position + 1;
                else if (v == image03)
                    position = position + 2;
                else if (v == image04)
                    position = position + 3;
                else if (v == image05)
                    position = position + 4;
                else if (v == image06)
                    position = position + 5;

                // The position and the item itself are passed on together, so the details view
                // knows where this item sits among total.
                showImageDetails(imgData, position);

            } else {
                Debug.e(TAG, "No photo");
            }

        }
    };

    View.OnClickListener nxtPrevClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Checked first so no arrow does anything offline, not even greying out the arrow.
            if (!Utils.isInternetConnected(getActivity())) {
                alert.showNointernetSettingDialog(getActivity(), getString(R.string.connection_title),
                        getString(R.string.connection_not_available));
            } else if (total != 0) {

                Debug.e(TAG, "page number:" + total / count);

                if (v == frm_next) { //Next

                    // The page is the last one when the next page would start at or past total.
                    // With total 12 the pages are 0 and 1; with total 13 a page 2 holds item 12.
                    if ((page + 1) * count >= total) {
                        disableNext();
                    } else {
                        // Both arrows are re-tinted before loading. The next page's draw then
                        // greys whichever arrow has no further page, through initNextPrevious.
                        enablePrevious();
                        enableNext();
                        getImages(1);

                        // The ad is rotated only when the page actually changes, not when the tap
                        // lands on the last page.
                        if (getActivity() instanceof DashboardActivity) {
                            DashboardActivity activity = (DashboardActivity) getActivity();
                            if (activity != null) {
                                activity.rotateAd();
                            }
                        }
                    }

                } else if (v == frm_previous) { //Previous

                    // On the first page the tap only greys out the arrow and loads nothing.
                    if (page == 0) {
                        disablePrevious();
                    } else {
                        enableNext();
                        enablePrevious();
                        getImages(-1);

                        if (getActivity() instanceof DashboardActivity) {
                            DashboardActivity activity = (DashboardActivity) getActivity();
                            if (activity != null) {
                                activity.rotateAd();
                            }
                        }
                    }
                }
            } else {
                Debug.e(TAG, "total page is " + total);
                // With no known total, any arrow tap resets to page 0 and loads it again. This is
                // how a failed or empty first load can be retried.
                getImages(0);
            }
        }
    };

    /* ---------------------- ImageLoader --------------------*/

    private void initImageLoader() {
        try {
            // Takes the shared ImageLoader instance. Exceptions are only logged, and displayImages
            // and clearAllviews then use the field as it is.
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Draws the page at index page from imageData into the six tiles. It reads only the in-memory
     * list, and callers run clearAllviews first, so tiles with no item keep the placeholder and a
     * null tag.
     */
    private void displayImages() {

        // An empty list only shows a toast; the tiles keep whatever clearAllviews left.
        if (imageData.size() > 0) {

            txt_page.setText((page + 1) + "");

            // firstIndex is read again inside the loader callbacks, so it must not be reassigned after
            // this line.
            int firstIndex = count * page;
            // Only greys arrows out. Re-enabling them happens in the click listener before the
            // page moves.
            initNextPrevious();

            // Each tile is filled only if the list reaches its index. For example, with 14 items
            // on page 2 (first index 12) only image01 and image02 get images.
            if (imageData.size() > firstIndex) {

                // The tag is set before loading starts, so the tile can be tapped while its image
                // is still loading.
                image01.setTag(imageData.get(firstIndex));

                // The listener keeps this tile's progress bar in step with the load: it is shown
                // on start and hidden on complete, fail or cancel.
                imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageData.get(firstIndex), thumbimage, false), image01, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressStatus01(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progressStatus01(false);
                        // After a failure the same URL is loaded a second time without a listener,
                        // so that second try shows no progress bar and is not retried again.
                        imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageData.get(firstIndex), thumbimage, false), image01);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressStatus01(false);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        progressStatus01(false);
                    }
                });
            }

            // The blocks for image02 to image06 repeat the image01 block at offsets 1 to 5.
            if (imageData.size() > firstIndex + 1) {

                image02.setTag(imageData.get(firstIndex + 1));

                imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageData.get(firstIndex + 1), thumbimage, false), image02, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressStatus02(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progressStatus02(false);
                        imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageData.get(firstIndex + 1), thumbimage, false), image02);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressStatus02(false);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        progressStatus02(false);
                    }
                });
            }

            if (imageData.size() > firstIndex + 2) {

                image03.setTag(imageData.get(firstIndex + 2));

                imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageData.get(firstIndex + 2), thumbimage, false), image03, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressStatus03(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progressStatus03(false);
                        imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageData.get(firstIndex + 2), thumbimage, false), image03);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressStatus03(false);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        progressStatus03(false);
                    }
                });
            }

            if (imageData.size() > firstIndex + 3) {

                image04.setTag(imageData.get(firstIndex + 3));

                imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageData.get(firstIndex + 3), thumbimage, false), image04, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressStatus04(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progressStatus04(false);
                        imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageData.get(firstIndex + 3), thumbimage, false), image04);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressStatus04(false);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        progressStatus04(false);
                    }
                });
            }

            if (imageData.size() > firstIndex + 4) {

                image05.setTag(imageData.get(firstIndex + 4));

                imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageData.get(firstIndex + 4), thumbimage, false), image05, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressStatus05(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progressStatus05(false);
                        imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageData.get(firstIndex + 4), thumbimage, false), image05);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressStatus05(false);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        progressStatus05(false);
                    }
                });
            }

            if (imageData.size() > firstIndex + 5) {

                image06.setTag(imageData.get(firstIndex + 5));

                imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageData.get(firstIndex + 5), thumbimage, false), image06, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressStatus06(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progressStatus06(false);
                        imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageData.get(firstIndex + 5), thumbimage, false), image06);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressStatus06(false);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        progressStatus06(false);
                    }
                });
            }

        } else {
            // Reached when getImages draws from an empty list, for example after a success
            // response that added no items.
            alert.showAlertToast(getActivity(), getString(R.string.No_images_found));
        }
    }

    private void disablePrevious() {
        // A multiply filter with this grey dims the arrow icon. That dimming is the only sign that
        // an arrow is disabled; the click handler makes its own bound checks.
        int greyColor = Color.parseColor("#77777777");
        img_previous.setColorFilter(greyColor, PorterDuff.Mode.MULTIPLY);
    }

    private void disableNext() {
        int greyColor = Color.parseColor("#77777777");
        img_next.setColorFilter(greyColor, PorterDuff.Mode.MULTIPLY);
    }

    private void enablePrevious() {
        // Reads the theme colour from preferences each time, with the same default as
        // updateColorTheme, so a changed theme shows on the next page change.
        String color = Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40");
        int themeColor = Color.parseColor(color);
        img_previous.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
    }

    private void enableNext() {
        String color = Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40");
        int themeColor = Color.parseColor(color);
        img_next.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
    }

    private void initNextPrevious() {
        // The same bound as the next-arrow check: page 0 with total 6 gives 6 >= 6, so there is no
        // next page. With total 0 this is always true, and the next arrow is greyed.
        if ((page + 1) * count >= total) {
            disableNext();
        }

        if (page == 0) {
            disablePrevious();
        }
    }

    /**
     * Public so the hosting activity can re-tint both arrows. It overrides any grey set by the
     * disable methods until the next draw.
     */
    public void updateColorTheme() {
        String color = Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40");
        int themeColor = Color.parseColor(color);
        img_next.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
        img_previous.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Resets every tile before a page change. It restores the placeholder, clears the tag so taps
     * are ignored until a new item is set, cancels the pending load so a late image from the old
     * page cannot land, and hides all progress bars.
     */
    private void clearAllviews() {
        try {

            image01.invalidate();
            image01.setImageResource(R.drawable.home_bg);
            image01.setTag(null);
            // Cancelling after clearing the tag leaves the tile with no item even if the cancel
            // callback fires.
            imageLoader.cancelDisplayTask(image01);

            image02.invalidate();
            image02.setImageResource(R.drawable.home_bg);
            image02.setTag(null);
            imageLoader.cancelDisplayTask(image02);

            image03.invalidate();
            image03.setImageResource(R.drawable.home_bg);
            image03.setTag(null);
            imageLoader.cancelDisplayTask(image03);

            image04.invalidate();
            image04.setImageResource(R.drawable.home_bg);
            image04.setTag(null);
            imageLoader.cancelDisplayTask(image04);

            image05.invalidate();
            image05.setImageResource(R.drawable.home_bg);
            image05.setTag(null);
            imageLoader.cancelDisplayTask(image05);

            image06.invalidate();
            image06.setImageResource(R.drawable.home_bg);
            image06.setTag(null);
            imageLoader.cancelDisplayTask(image06);

            // The bars are hidden here as well as by the cancel callbacks, in case a cancel does
            // not reach the listener.
            progressStatus01(false);
            progressStatus02(false);
            progressStatus03(false);
            progressStatus04(false);
            progressStatus05(false);
            progressStatus06(false);

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Passes the tapped item, serialised to JSON with Gson, to the hosting DashboardActivity.
     * Position and total are sent as strings; any other host activity gets nothing.
     */
    private void showImageDetails(ImageData imgData, int position) {

        try {

            Gson gson = new Gson();
            String data = gson.toJson(imgData);

            Debug.e(TAG, "Category::" + data);

            if (getActivity() instanceof DashboardActivity) {
                DashboardActivity activity = (DashboardActivity) getActivity();
                if (activity != null) {
                    // Total is the server count, not the size of the local list, so the details
                    // view sees the full range of positions.
                    activity.openImageDetailsFragmant(position + "", total + "", data);
                }
            }

        } catch (Exception e) {
            Debug.PrintException(e);
        }

    }

    /**
     * The six progressStatus methods show the bar for true and remove it from layout (GONE) for
     * false.
     */
    public void progressStatus01(boolean status) {
        if (status)
            progressBar01.setVisibility(View.VISIBLE);
        else
            progressBar01.setVisibility(View.GONE);
    }

    public void progressStatus02(boolean status) {
        if (status)
            progressBar02.setVisibility(View.VISIBLE);
        else
            progressBar02.setVisibility(View.GONE);
    }

    public void progressStatus03(boolean status) {
        if (status)
            progressBar03.setVisibility(View.VISIBLE);
        else
            progressBar03.setVisibility(View.GONE);
    }

    public void progressStatus04(boolean status) {
        if (status)
            progressBar04.setVisibility(View.VISIBLE);
        else
            progressBar04.setVisibility(View.GONE);
    }

    public void progressStatus05(boolean status) {
        if (status)
            progressBar05.setVisibility(View.VISIBLE);
        else
            progressBar05.setVisibility(View.GONE);
    }

    public void progressStatus06(boolean status) {
        if (status)
            progressBar06.setVisibility(View.VISIBLE);
        else
            progressBar06.setVisibility(View.GONE);
    }

    /**
     * Stores the list and total on the application object, so a new fragment instance can start
     * from them in onCreate. Errors, such as a context whose application is not MyApplication, are
     * only logged.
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
     * Replaces imageData with the application's list and total with its stored count. It is called
     * in onCreate and again after each successful response.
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
     * Moves the page by state: 1 forward, -1 back, 0 to the first page, and any other value (the
     * initial -2) leaves it unchanged. It then draws the page from memory or fetches it. Offline,
     * it shows the dialog and leaves page untouched.
     */
    public void getImages(int state) {

        if (Utils.isInternetConnected(getActivity())) {

            try {

                // Clearing happens before the page moves, so the old tiles never show under the
                // new page number while a request runs.
                clearAllviews();

                if (state == 1) {
                    page++;
                } else if (state == -1) {
                    page--;
                } else if (state == 0) {
                    page = 0;
                }

                // Index one past the last item of the new page. For example, page 1 gives 1 * 6 +
                // 6 = 12, so 12 cached items are enough to draw it without a request.
                int from = page * count + count;
                if(imageData.size() >= from) {
                    displayImages();
                    if (getActivity() instanceof DashboardActivity) {
                        DashboardActivity activity = (DashboardActivity) getActivity();
                        if (activity != null) {
                            activity.processAd();
                        }
                    }
                }else {
                    // A short last page cannot meet the bound above. It is drawn from memory only
                    // when every image the server counted is already cached; for example, with 14
                    // of 14 cached, page 2 shows two tiles.
                    if(total != 0 && total == imageData.size()){
                        displayImages();
                        if (getActivity() instanceof DashboardActivity) {
                            DashboardActivity activity = (DashboardActivity) getActivity();
                            if (activity != null) {
                                activity.processAd();
                            }
                        }
                        return;
                    }

                    // Requests count items starting at offset page * count. The response is
                    // appended to the end of imageData, so the indexes line up only when the list
                    // held exactly page * count items before the request.
                    RequestParams params = DataUrls.getimages(getActivity(), count * page + "", count + "");

                    if (clientPhotos != null) {
                        // Cancels the earlier request so that a quick second tap cannot let an
                        // older response append or draw after a newer one.
                        clientPhotos.cancelRequests(getActivity(), true);
                    }

                    clientPhotos = new AsyncHttpClient();
                    // The timeout is 60 seconds; when it runs out, onFailure moves the page back.
                    clientPhotos.setTimeout(60000);
                    clientPhotos.setEnableRedirects(true);
                    // The user agent comes from a preference and defaults to an empty string.
                    clientPhotos.setUserAgent(Utils.getPref(getActivity(), "User_Agent", ""));
                    clientPhotos.post(getActivity(), DataUrls.getUrlAwimages(getActivity()), params, new MyPhotosResponseHandler(state));
                }

            } catch (Exception e) {
                Debug.PrintException(e);
            }

        } else {
            alert.showNointernetSettingDialog(getActivity(), getString(R.string.connection_title),
                    getString(R.string.connection_not_available));
        }
    }

    /* ---------------- Get images response -------------*/

    private class MyPhotosResponseHandler extends AsyncHttpResponseHandler {

        /**
         * The state passed to getImages, kept so a failed or empty response can undo that call's
         * page change.
         */
        private int state;

        public MyPhotosResponseHandler(int state) {
            this.state = state;
        }

        @Override
        public void onStart() {
            super.onStart();
            // The progress dialog covers the whole request, and onFinish closes it whether the
            // request succeeded or failed.
            showProgress(true);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            showProgress(false);
            if (getActivity() instanceof DashboardActivity) {
                DashboardActivity activity = (DashboardActivity) getActivity();
                if (activity != null) {
                    // The ad is processed after every request, matching the calls made when a page
                    // is drawn from memory.
                    activity.processAd();
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                              Throwable error) {

            // A failed request moves page back as status 0 does, and the page before it is drawn
            // again into the tiles that getImages cleared.
            try {
                Debug.e(TAG, "error:" + error.getMessage());
                showProgress(false);
                // Only states 1 and -1 are reversed and redrawn. After a failed first load (-2) or
                // reset (0), the tiles stay cleared and total is unchanged.
                if (state == 1) {
                    page = page - 1;
                    displayImages();
                } else if (state == -1) {
                    page = page + 1;
                    displayImages();
                }

            } catch (Exception e) {
                Debug.PrintException(e);
            }

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] data) {
            try {

                // The body is decoded as UTF-8 before Gson parses it into a Category.
                String response = new String(data, "UTF-8");

                // An empty body only shows a toast; page keeps the value getImages gave it.
                if (response.length() > 0) {
                    Debug.e(TAG, "getImages response:" + response);

                    Type type = new TypeToken<Category>() {
                    }.getType();

                    Gson gson = new Gson();
                    Category category = gson.fromJson(response, type);

                    // Status 0 means no images: the message is shown, page moves back (or to 0 for
                    // state 0), and nothing is appended. The list is still written back and
                    // redrawn below.
                    if (category != null && category.statuscode == 0) {

                        if (imgNoMedia.getVisibility() == View.GONE)
                            imgNoMedia.setVisibility(View.VISIBLE);

                        if (state == 1) {
                            page = page - 1;
                        } else if (state == -1) {
                            page = page + 1;
                        } else if (state == 0) {
                            page = 0;
                        }


                    } else if (category != null && category.statuscode == 3) {
                        // Status 3 handles page like status 0. It also stores the account-disabled
                        // flag and shows the no-service dialog.
                        if (imgNoMedia.getVisibility() == View.GONE)
                            imgNoMedia.setVisibility(View.VISIBLE);

                        if (state == 1) {
                            page = page - 1;
                        } else if (state == -1) {
                            page = page + 1;
                        } else if (state == 0) {
                            page = 0;
                        }

                        Utils.setPref(getActivity(), Constant.DISABLE_ACCOUNT, true);
                        alert.showAlertDialog(getActivity(),
                                getString(R.string.no_service_available), false, true);

                    } else if (category != null && (category.statuscode == 1 || category.statuscode == 2) && category.imageData != null && !category.imageData.isEmpty()) {

                        // Only status 1 or 2 with a non-empty list adds images. Both clear the
                        // account-disabled flag, and status 2 also turns ads off and removes the
                        // current ad.
                        if (imgNoMedia.getVisibility() == View.VISIBLE)
                            imgNoMedia.setVisibility(View.GONE);

                        Utils.setPref(getActivity(), Constant.DISABLE_ACCOUNT, false);

                        if (category.statuscode == 2) {
                            Utils.setPref(getActivity(), Constant.DISABLE_AD, true);

                            if (getActivity() instanceof DashboardActivity) {
                                DashboardActivity activity = (DashboardActivity) getActivity();
                                if (activity != null) {
                                    activity.removeAd();
                                }
                            }
                        } else {
                            Utils.setPref(getActivity(), Constant.DISABLE_AD, false);
                        }

                        // Total is overwritten on every success, so the last response decides the
                        // page bounds. If the value cannot be parsed, the catch below skips the
                        // append and the redraw.
                        total = Integer.valueOf(category.total_count);

                        // Items are appended in server order. Duplicates are not checked, so the
                        // same page fetched twice would shift later indexes.
                        for (int i = 0; i < category.imageData.size(); i++)
                            imageData.add(category.imageData.get(i));

                    }else{
                        // Any other response, such as status 1 with an empty list, hides the
                        // message and shows a toast, leaving page at its new value.
                        if (imgNoMedia.getVisibility() == View.VISIBLE)
                            imgNoMedia.setVisibility(View.GONE);

                        alert.showAlertToast(getActivity(), getString(R.string.No_images_found));
                    }

                    // Runs on every parsed response, even one that added nothing: the list and
                    // total are saved to the application, read back into imageData, and the
                    // current page is redrawn.
                    setImageData(getActivity(), imageData, total);
                    getImageData(getActivity());
                    displayImages();


                } else {
                    alert.showAlertToast(getActivity(), getString(R.string.No_images_found));
                }

            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }

    }

    /* ----------------------- Show MaterialDialog ---------------*/

    private void showProgress(boolean show) {
        try {
            if (show) {
                if (materialDialog == null) {
                    // The dialog is tied to the activity present when it is first shown.
                    materialDialog = new MaterialProgressDialog(getActivity());
                }

                // The loader always uses this fixed colour, not the theme preference that the
                // arrows use.
                String color = "#004D40";

                int mColor = Color.parseColor(color);
                materialDialog.setLoaderColor(mColor);
                materialDialog.run();

            } else {
                // Closing before any request was made does nothing, because the dialog has not
                // been created.
                if (materialDialog != null)
                    materialDialog.ClosePD();
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

}
