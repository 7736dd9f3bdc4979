/*
 * Shows emoji stickers from two asset folders, places and objects, as a paged grid of twelve image
 * slots, and opens the editor for the slot tapped. One tab flag is set at a time. Selecting a tab
 * empties stickerData and resets page and total. getImages then either copies names from cached
 * asset arrays or lists both folders on a background task and calls itself again when that task
 * finishes. displayImages turns page into an offset and passes each slot's name to the shared
 * ImageLoader. Next on the last page and previous on page 0 switch to the other tab; previous
 * lands on that tab's last page.
 */
package com.zennomex.pipcollage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zennomex.pipcollage.android.dialog.AlertDialogManager;
import com.zennomex.pipcollage.android.healper.DataUrls;
import com.zennomex.pipcollage.android.progressview.MaterialProgressDialog;
import com.zennomex.pipcollage.android.tracker.GoogleAnalyticsUtils;
import com.zennomex.pipcollage.android.utils.Debug;
import com.zennomex.pipcollage.android.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Navigation state lives in page, total and stickerData, which every load path resets or reads.
 * initTab binds every view, so onCreate must call setContentView and initImageLoader before it.
 */
public class StickerActivity extends LocalBaseActivity {

    //ImageLoader stuff
    ImageLoader imageLoader;
    /**
     * Log tag taken from the runtime class name, so a subclass would log under its own name.
     */
    private String TAG = getClass().getSimpleName();
    private AlertDialogManager alert = new AlertDialogManager();

    // Views
    private ImageView image01, image02, image03, image04, image05, image06;
    /**
     * Slots are addressed by position: slot n shows stickerData entry page * count + n - 1, so the
     * number of slots has to stay equal to count.
     */
    private ImageView image07, image08, image09, image10, image11, image12;
    /**
     * Each progress bar pairs with the image slot of the same number and is only toggled through
     * that slot's progressStatus method.
     */
    private ProgressBar progressBar01, progressBar02, progressBar03, progressBar04, progressBar05, progressBar06;
    private ProgressBar progressBar07, progressBar08, progressBar09, progressBar10, progressBar11, progressBar12;
    /**
     * The ImageViews only carry the tint that shows state; the FrameLayouts around them receive
     * the clicks, which is why the listeners compare against the frm_ fields.
     */
    private ImageView img_next, img_previous, img_places_emoji, img_objects_emoji;
    private FrameLayout frm_next, frm_previous, frm_places_emoji, frm_objects_emoji;

    /**
     * Each slot's tag holds the sticker's asset file name. displayImages sets it and clearAllviews
     * resets it to null, so a tap on an empty slot only logs.
     */
    View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast relies on tags being only strings or null, which displayImages and
            // clearAllviews keep.
            String image_url = (String) v.getTag();
            if (image_url != null) {
                showImageDetails(image_url);
            } else {
                Debug.e(TAG, "No photo");
            }
        }
    };

    /**
     * Both tab frames share this listener. Tapping either, even the tab already shown, reloads
     * that tab from its first page with direction -2.
     */
    View.OnClickListener mEmojiClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            processAd();
            if (v == frm_objects_emoji) {
                getObjectsEmojiImages(-2);
            } else if (v == frm_places_emoji) {
                getPlacesEmojiImages(-2);
            }
        }
    };

    /**
     * Next and previous page within the current tab until an end is reached, then hand over to the
     * other tab.
     */
    View.OnClickListener nxtPrevClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A total of 0 means the current tab has no list yet, so the page arithmetic below has
            // nothing to work on; the else branch loads page 0 instead.
            if (total != 0) {
                Debug.e(TAG, "page number:" + total / count);
                if (v == frm_next) {
                    // On the last page ((total - 1) / count, e.g. 44 / 12 = 3), next switches to
                    // the other tab instead of paging.
                    if (page == (total - 1) / count) {
                        enableNext();
                        CheckForNextLoad();
                        processAd();
                        rotateAd();
                    } else {
                        // Moving forward leaves an earlier page behind, so both arrows get the
                        // white active tint before getImages(1) increments page.
                        enablePrevious();
                        enableNext();
                        getImages(1);
                        processAd();
                        rotateAd();
                    }
                } else if (v == frm_previous) {
                    // On page 0, previous switches tabs, and direction -3 opens the other tab at
                    // its last page. This mirrors next, which opens the other tab at its first
                    // page.
                    if (page == 0) {
                        CheckForPreviousLoad();
                        processAd();
                        rotateAd();
                    } else {
                        enableNext();
                        enablePrevious();
                        // getImages(-1) decrements page. stickerData already holds the earlier
                        // entries, so that page displays without reloading the list.
                        getImages(-1);
                        processAd();
                        rotateAd();
                    }
                }
            } else {
                //Nothing loaded yet, start from the first page
                Debug.e(TAG, "total page is " + total);
                getImages(0);
            }
        }
    };

    //Others
    private int count = 12, page = 0, total = 0;
    /**
     * Asset file names of the current tab, in the order the asset listing returned them. Each tab
     * switch empties this list, and it is refilled from the cached arrays.
     */
    private ArrayList<String> stickerData = new ArrayList<String>();
    /**
     * Folder prefix passed with each name to DataUrls.getDownloadStickerUrl. getImages replaces
     * this initial value with the selected tab's folder before any name reaches stickerData, so it
     * is never used for display.
     */
    private String folder = "emoji/smiley";

    /**
     * Selected tab. initTab and the two get*EmojiImages methods are the only writers, and each
     * sets the pair together, one true and one false.
     */
    private boolean places_emojis_loaded = false;
    private boolean objects_emojis_loaded = false;

    /**
     * Cached asset listings for both tabs, which loadEmoji fills together. An empty array means
     * the folder has not been listed yet and makes getImages start the background listing.
     */
    private String[] places_emojis_list = new String[0];
    private String[] objects_emojis_list = new String[0];

    //material progress view
    MaterialProgressDialog materialProgressDialog;

    /**
     * Order matters. The layout must be set before initTab looks up views, and imageLoader must
     * exist before initTab ends in getImages, whose clearAllviews cancels tasks on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sticker);

        //Send Analytics
        GoogleAnalyticsUtils.sendView(getActivity(), "Sticker");

        //Init image Loader
        initImageLoader();

        //Init stuff
        initTab();

        //Load Ads
        if (Utils.isInternetConnected(getActivity())) {
            // Ad loading is started only when a connection is available.
            startLoadAdd(R.id.adLayout);
            CheckProcessAd();
        }
    }

    /**
     * Closes any progress dialog still showing when an activity started from here returns a
     * result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setProgress(false);
    }

    /*
    * Just a normal init image loader
    * */
    private void initImageLoader() {
        // getInstance returns the library's shared loader. If it fails, the exception is only
        // logged and imageLoader stays null.
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception ex) {
            Debug.PrintException(ex);
        }
    }

    /*
    * Initialize next previous button states
    * */
    private void initNextPrevious() {
        // With count 12 and total 45, the last page is (45 - 1) / 12 = 3. At either end the arrow
        // keeps its white tint, because pressing it there switches tab. The tint is only a color
        // filter and does not block clicks.
        if (page == (total - 1) / count) {
            enableNext();
        }
        if (page == 0) {
            enablePrevious();
        }
    }

    /*
    * Binds the views and loads the first emoji tab
    * */
    private void initTab() {

        // Tabs
        img_objects_emoji = (ImageView) findViewById(R.id.img_objects_emoji);
        // Listeners go on the frames; the matching ImageViews are kept for tinting.
        frm_objects_emoji = (FrameLayout) findViewById(R.id.frm_objects_emoji);
        frm_objects_emoji.setOnClickListener(mEmojiClickListener);
        img_places_emoji = (ImageView) findViewById(R.id.img_places_emoji);
        frm_places_emoji = (FrameLayout) findViewById(R.id.frm_places_emoji);
        frm_places_emoji.setOnClickListener(mEmojiClickListener);
        img_next = (ImageView) findViewById(R.id.img_next);
        frm_next = (FrameLayout) findViewById(R.id.frm_next);
        frm_next.setOnClickListener(nxtPrevClickListener);
        img_previous = (ImageView) findViewById(R.id.img_previous);
        frm_previous = (FrameLayout) findViewById(R.id.frm_previous);
        frm_previous.setOnClickListener(nxtPrevClickListener);

        // Images
        image01 = (ImageView) findViewById(R.id.image01);
        // Every slot shares imageClickListener, which reads the slot's tag rather than its
        // position.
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
        image10 = (ImageView) findViewById(R.id.image10);
        image10.setOnClickListener(imageClickListener);
        image11 = (ImageView) findViewById(R.id.image11);
        image11.setOnClickListener(imageClickListener);
        image12 = (ImageView) findViewById(R.id.image12);
        image12.setOnClickListener(imageClickListener);

        // Progressbars
        progressBar01 = (ProgressBar) findViewById(R.id.progressBar01);
        // Bars start hidden and appear only while their slot's image is loading.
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
        progressBar10 = (ProgressBar) findViewById(R.id.progressBar10);
        progressBar10.setVisibility(View.GONE);
        progressBar11 = (ProgressBar) findViewById(R.id.progressBar11);
        progressBar11.setVisibility(View.GONE);
        progressBar12 = (ProgressBar) findViewById(R.id.progressBar12);
        progressBar12.setVisibility(View.GONE);

        //Update color theme
        updateColorTheme();

        //Load places tab
        places_emojis_loaded = true;
        // Direction -2 leaves page at the 0 that getEmojiImages sets, so the first page of places
        // is shown, after the asset listing if it has not run yet.
        objects_emojis_loaded = false;
        getEmojiImages(-2);
    }

    /**
     * Selects the objects tab and reloads from scratch. The direction is passed through: -2 for
     * the first page, -3 for the last.
     */
    private void getObjectsEmojiImages(final int direction) {
        places_emojis_loaded = false;
        objects_emojis_loaded = true;
        getEmojiImages(direction);
    }

    /**
     * Same as getObjectsEmojiImages, but selects the places tab.
     */
    private void getPlacesEmojiImages(final int direction) {
        places_emojis_loaded = true;
        objects_emojis_loaded = false;
        getEmojiImages(direction);
    }

    /**
     * Resets paging for the newly selected tab. page and total go to 0 and the name list is
     * emptied, so getImages cannot reuse the other tab's entries. Callers must set the tab flags
     * first, because updateEmojiColorTheme reads them to decide which icon to highlight.
     */
    private void getEmojiImages(final int direction) {
        page = 0;
        total = 0;
        stickerData.clear();

        enablePrevious();
        enableNext();

        updateEmojiColorTheme();
        getImages(direction);
    }

    /**
     * Lists both asset folders off the main thread, then repeats the getImages call that found the
     * cache empty, with the same direction. onPreExecute and onPostExecute run on the main thread,
     * so the progress dialog is shown and closed there.
     */
    private void loadEmoji(final int direction) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                setProgress(true);
            }

            @Override
            protected Void doInBackground(final Void... unused) {

                try {
                    // Both folders are listed in one pass, so later tab switches reuse the cached
                    // arrays without another background task.
                    places_emojis_list = getAssets().list("emoji/" + "places");
                    objects_emojis_list = getAssets().list("emoji/" + "objects");
                } catch (IOException ex) {
                    Debug.PrintException(ex);
                }
                return null;
            }

            @Override
            protected void onPostExecute(final Void unused) {
                super.onPostExecute(unused);
                setProgress(false);
                // Runs after the dialog is closed. Once the arrays hold names, this call copies
                // them into stickerData and displays the page.
                getImages(direction);
            }
        }.execute();
    }

    /**
     * Shows or hides one MaterialProgressDialog that is created on first show and reused
     * afterwards. Every failure, including a malformed color preference, is logged rather than
     * thrown.
     */
    private void setProgress(boolean progress) {
        try {
            if (progress) {
                try {
                    if (materialProgressDialog == null)
                        materialProgressDialog = new MaterialProgressDialog(getActivity());

                    // The loader color comes from the APP_COLOR_THEME preference, falling back to
                    // #004D40. It is reapplied on each show, so a changed theme takes effect.
                    int color = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40"));
                    materialProgressDialog.setLoaderColor(color);
                    materialProgressDialog.run();
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            } else {
                try {
                    // A hide before any show does nothing, because the dialog has not been created
                    // yet.
                    if (materialProgressDialog != null)
                        materialProgressDialog.ClosePD();
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            }
        } catch (Exception ex) {
            Debug.PrintException(ex);
        }
    }

    /*
    * Loads the current page of the selected emoji tab
    *  1 - next page
    * -1 - previous page
    *  0 - first page
    * -2 - freshly selected tab
    * -3 - freshly selected tab, jump to its last page
    */
    public void getImages(final int type) {
        // Called on the main thread from the click listeners, from initTab and from loadEmoji's
        // onPostExecute.
        try {
            // Clearing first resets every slot, cancels pending loads and nulls the tags. Slots
            // past the end of a short page therefore stay blank and untappable.
            clearAllviews();
            // Only 1, -1 and 0 move page. -2 and -3 leave it as is, and displayImages resolves -3
            // later.
            if (type == 1) {
                page = page + 1;
            } else if (type == -1) {
                page = page - 1;
            } else if (type == 0) {
                page = 0;
            }

            // The number of entries needed to fill the current page; for example, page 1 with
            // count 12 needs 24. If the list already holds that many, no reload happens.
            int neededEntries = page * count + count;
            if (stickerData.size() >= neededEntries) {
                displayImages(type);
            } else if (this.total != 0 && this.total == stickerData.size()) {
                displayImages(type);
            } else {
                //Reload or Load the list
                if (places_emojis_loaded) {
                    // folder is set here, before any name of this tab is displayed, so image URLs
                    // and the editor path on this tab use the same prefix.
                    folder = "emoji/places/";
                    if (places_emojis_list != null && places_emojis_list.length == 0) {
                        // The listing is asynchronous, so stickerData is still empty when this
                        // returns. total becomes 0 below, and nothing is displayed until
                        // onPostExecute calls getImages again.
                        loadEmoji(type);
                    } else {
                        Collections.addAll(stickerData, places_emojis_list);
                    }
                } else if (objects_emojis_loaded) {
                    folder = "emoji/objects/";
                    if (objects_emojis_list != null && objects_emojis_list.length == 0) {
                        loadEmoji(type);
                    } else {
                        Collections.addAll(stickerData, objects_emojis_list);
                    }
                }
                // total records the full size of the tab's list. It stays fixed until the next tab
                // switch resets it, and the paging tests compare against it.
                this.total = stickerData.size();
                // Right after the assignment the second test always holds, so this displays
                // whenever any names were added.
                if (this.total != 0 && this.total == stickerData.size()) {
                    displayImages(type);
                }
            }
        } catch (Exception ex) {
            Debug.PrintException(ex);
        }
    }

    /*
    * Displays the image after its loaded
    * */
    private void displayImages(int type) {
        // An empty list shows nothing; the slots stay as clearAllviews left them.
        if (stickerData.size() > 0) {
            //Jump to the last page
            if (type == -3) {
                // The last page index comes from integer division. For example, 45 entries give
                // (45 - 1) / 12 = page 3, offset 36, showing entries 36 to 44; 24 entries give
                // page 1.
                page = (total - 1) / count;
                Debug.e(TAG, "page number:" + page);
            }

            // The offset advances by count (12) per page, one entry per slot. So page 1
            // starts at entry 12 and shows entries 12 to 23.
            int offset = page * count;
            // Called once page is final, including the -3 jump, so the arrow tints match the page
            // actually shown.
            initNextPrevious();

            // Each slot is filled only if its index exists, so the remaining slots on a partial
            // page are skipped. The tag is set before loading, so a tap works even while the image
            // is still downloading.
            if (stickerData.size() > offset) {
                // Call for first portion
                image01.setTag(stickerData.get(offset));
                // displayImage loads asynchronously and reports through the listener. The listener
                // shows this slot's progress bar when loading starts and hides it on every
                // outcome.
                imageLoader.displayImage(DataUrls.getDownloadStickerUrl(getActivity(), folder, stickerData.get(offset)), image01, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(final String s, final View view) {
                        progressStatus01(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        progressStatus01(false);
                        // On failure the bar is hidden and the same URL is requested once more
                        // without a listener, so a second failure is not retried and shows no
                        // progress.
                        imageLoader.displayImage(DataUrls.getDownloadStickerUrl(getActivity(), folder, stickerData.get(offset)), image01);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        progressStatus01(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        progressStatus01(false);
                    }
                });
            }
            // Slots 2 to 12 repeat slot 1, each reading index offset + n - 1 and driving its own
            // progress bar.
            if (stickerData.size() > (offset + 1)) {
                // Call for 2nd portion
                image02.setTag(stickerData.get(offset + 1));
                imageLoader.displayImage(DataUrls.getDownloadStickerUrl(getActivity(), folder, stickerData.get(offset + 1)), image02, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(final String s, final View view) {
                        progressStatus02(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        progressStatus02(false);
                        imageLoader.displayImage(DataUrls.getDownloadStickerUrl(getActivity(), folder, stickerData.get(offset + 1)), image02);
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
            if (stickerData.size() > (offset + 2)) {
                // Call for 3rd portion
                image03.setTag(stickerData.get(offset + 2));
                imageLoader.displayImage(DataUrls.getDownloadStickerUrl(getActivity(), folder, stickerData.get(offset + 2)), image03, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(final String s, final View view) {
                        progressStatus03(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        progressStatus03(false);
                        imageLoader.displayImage(DataUrls.getDownloadStickerUrl(getActivity(),folder, stickerData.get(offset + 2)), image03);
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
            if (stickerData.size() > (offset + 3)) {
                // Call for 4th portion
                image04.setTag(stickerData.get(offset + 3));
                imageLoader.displayImage(DataUrls.getDownloadStickerUrl(getActivity(), folder, stickerData.get(offset + 3)), image04, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(final String s, final View view) {
                        progressStatus04(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        progressStatus04(false);
                        imageLoader.displayImage(DataUrls.getDownloadStickerUrl(getActivity(), folder, stickerData.get(offset + 3)), image04);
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
            if (stickerData.size() > (offset + 4)) {
                // Call for 5th portion
                image05.setTag(stickerData.get(offset + 4));
                imageLoader.displayImage(DataUrls.getDownloadStickerUrl(getActivity(), folder, stickerData.get(offset + 4)), image05, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(final String s, final View view) {
                        progressStatus05(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        progressStatus05(false);
                        imageLoader.displayImage(DataUrls.getDownloadStickerUrl(getActivity(), folder, stickerData.get(offset + 4)), image05);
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
            if (stickerData.size() > (offset + 5)) {
                // Call for 6th portion
                image06.setTag(stickerData.get(offset + 5));
                imageLoader.displayImage(DataUrls.getDownloadStickerUrl(getActivity(), folder, stickerData.get(offset + 5)), image06, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(final String s, final View view) {
                        progressStatus06(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        progressStatus06(false);
                        imageLoader.displayImage(DataUrls.getDownloadStickerUrl(getActivity(), folder, stickerData.get(offset + 5)), image06);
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
            if (stickerData.size() > (offset + 6)) {
                // Call for 7th portion
                image07.setTag(stickerData.get(offset + 6));
                imageLoader.displayImage(DataUrls.getDownloadStickerUrl(getActivity(), folder, stickerData.get(offset + 6)), image07, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(final String s, final View view) {
                        progressStatus07(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        progressStatus07(false);
                        imageLoader.displayImage(DataUrls.getDownloadStickerUrl(getActivity(), folder, stickerData.get(offset + 6)), image07);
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
            if (stickerData.size() > (offset + 7)) {
                // Call for 8th portion
                image08.setTag(stickerData.get(offset + 7));
                imageLoader.displayImage(DataUrls.getDownloadStickerUrl(getActivity(), folder, stickerData.get(offset + 7)), image08, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(final String s, final View view) {
                        progressStatus08(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        progressStatus08(false);
                        imageLoader.displayImage(DataUrls.getDownloadStickerUrl(getActivity(), folder, stickerData.get(offset + 7)), image08);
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
            if (stickerData.size() > (offset + 8)) {
                // Call for 9th portion
                image09.setTag(stickerData.get(offset + 8));
                imageLoader.displayImage(DataUrls.getDownloadStickerUrl(getActivity(), folder, stickerData.get(offset + 8)), image09, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(final String s, final View view) {
                        progressStatus09(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        progressStatus09(false);
                        imageLoader.displayImage(DataUrls.getDownloadStickerUrl(getActivity(), folder, stickerData.get(offset + 8)), image09);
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
            if (stickerData.size() > (offset + 9)) {
                // Call for 10th portion
                image10.setTag(stickerData.get(offset + 9));
                imageLoader.displayImage(DataUrls.getDownloadStickerUrl(getActivity(), folder, stickerData.get(offset + 9)), image10, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(final String s, final View view) {
                        progressStatus10(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        progressStatus10(false);
                        imageLoader.displayImage(DataUrls.getDownloadStickerUrl(getActivity(), folder, stickerData.get(offset + 9)), image10);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        progressStatus10(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        progressStatus10(false);
                    }
                });
            }
            if (stickerData.size() > (offset + 10)) {
                // Call for 11th portion
                image11.setTag(stickerData.get(offset + 10));
                imageLoader.displayImage(DataUrls.getDownloadStickerUrl(getActivity(), folder, stickerData.get(offset + 10)), image11, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(final String s, final View view) {
                        progressStatus11(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        progressStatus11(false);
                        imageLoader.displayImage(DataUrls.getDownloadStickerUrl(getActivity(), folder, stickerData.get(offset + 10)), image11);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        progressStatus11(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        progressStatus11(false);
                    }
                });
            }
            // The twelfth slot reads offset + 11, the last index of the page; on page 1 with count
            // 12 that is entry 23.
            if (stickerData.size() > (offset + 11)) {
                // Call for 12th portion
                image12.setTag(stickerData.get(offset + 11));
                imageLoader.displayImage(DataUrls.getDownloadStickerUrl(getActivity(), folder, stickerData.get(offset + 11)), image12, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(final String s, final View view) {
                        progressStatus12(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        progressStatus12(false);
                        imageLoader.displayImage(DataUrls.getDownloadStickerUrl(getActivity(), folder, stickerData.get(offset + 11)), image12);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        progressStatus12(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        progressStatus12(false);
                    }
                });
            }
        }
    }

    /*
    * Check if nxt needs to be loaded
    * */
    public void CheckForNextLoad() {
        // Reached from next on the last page. It swaps to the other tab and starts at its first
        // page. The final branch runs only when neither tab flag is set.
        if (places_emojis_loaded) {
            //Places loaded so load objects
            Debug.e(TAG, "places_emojis_loaded:");
            getObjectsEmojiImages(-2);
        } else if (objects_emojis_loaded) {
            //Objects loaded so load place
            Debug.e(TAG, "objects_emojis_loaded:");
            getPlacesEmojiImages(-2);
        } else {
            //No tab loaded so disable next button
            disableNext();
        }
    }

    /*
    * Check if previous needs to be loaded
    * */
    public void CheckForPreviousLoad() {
        // Reached from previous on page 0. Direction -3 opens the other tab at its last page, so
        // stepping back across tabs continues from the end.
        if (places_emojis_loaded) {
            //Places loaded so load objects
            Debug.e(TAG, "objects_emojis_loaded:");
            getObjectsEmojiImages(-3);
        } else if (objects_emojis_loaded) {
            //Objects loaded so load place
            Debug.e(TAG, "places_emojis_loaded:");
            getPlacesEmojiImages(-3);
        } else {
            //No tab loaded so disable previous button
            disablePrevious();
        }
    }

    /*
    * Updates the color theme of navigation buttons and progress bars
    * */
    public void updateColorTheme() {
        // Runs once from initTab. A white MULTIPLY filter leaves the arrows' own colors, and the
        // spinners take the theme color. If the preference fails to parse, the exception is logged
        // and the spinners stay untinted.
        try {
            //Button check color theme
            int color = Color.parseColor("#FFFFFF");
            img_next.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            img_previous.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

            color = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40"));
            progressBar01.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            progressBar02.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            progressBar03.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            progressBar04.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            progressBar05.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            progressBar06.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            progressBar07.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            progressBar08.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            progressBar09.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            progressBar10.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            progressBar11.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            progressBar12.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        } catch (Exception ex) {
            Debug.PrintException(ex);
        }
    }

    /*
    * Updates the color theme of emoji tab buttons
    * */
    public void updateEmojiColorTheme() {
        // Resets both tab icons to white, then tints only the selected one with the theme color,
        // so the highlight follows the tab flags.
        int color = Color.parseColor("#FFFFFF");
        img_objects_emoji.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        img_places_emoji.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        color = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40"));
        if (places_emojis_loaded) {
            img_places_emoji.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        } else if (objects_emojis_loaded) {
            img_objects_emoji.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }

    /*
    * Disables Next button
    * */
    private void disableNext() {
        // Grey #4D4D4D under MULTIPLY darkens the icon. Only the look changes; the frame still
        // receives clicks.
        int color = Color.parseColor("#4D4D4D");
        img_next.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /*
    * Disables Previous button
    * */
    private void disablePrevious() {
        int color = Color.parseColor("#4D4D4D");
        img_previous.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /*
    * Enables Next button
    * */
    private void enableNext() {
        // White under MULTIPLY leaves the icon's own colors, undoing the grey that disableNext
        // applies.
        int color = Color.parseColor("#FFFFFF");
        img_next.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /*
    * Enables Previous button
    * */
    private void enablePrevious() {
        int color = Color.parseColor("#FFFFFF");
        img_previous.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /*
    * Launches the sticker editor
    *
    * */
    private void showImageDetails(String image_url) {
        // The tag holds only the file name, so the full path is rebuilt with the current folder,
        // which matches the tab whose page is shown. finish() closes this activity right after the
        // editor is started.
        try {
            Intent i = new Intent(getApplicationContext(), StikerEdit.class);
            i.putExtra("sticker_path", DataUrls.getDownloadStickerUrl(getActivity(), folder, image_url));
            startActivity(i);
            finish();
        } catch (Exception ex) {
            Debug.PrintException(ex);
        }
    }

    /**
     * Resets all twelve slots to the transparent drawable, clears their tags and cancels their
     * pending loads, so a late result cannot land on a reused slot. It then hides every progress
     * bar. One try covers the whole method, so an exception ends the remaining resets and is only
     * logged.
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
            if (image10 != null) {
                image10.invalidate();
                image10.setImageBitmap(null);
                image10.setImageResource(R.drawable.transperent_full);
                image10.setTag(null);
                imageLoader.cancelDisplayTask(image10);
            }
            if (image11 != null) {
                image11.invalidate();
                image11.setImageBitmap(null);
                image11.setImageResource(R.drawable.transperent_full);
                image11.setTag(null);
                imageLoader.cancelDisplayTask(image11);
            }
            if (image12 != null) {
                image12.invalidate();
                image12.setImageBitmap(null);
                image12.setImageResource(R.drawable.transperent_full);
                image12.setTag(null);
                imageLoader.cancelDisplayTask(image12);
            }
            if (progressBar01 != null) {
                progressStatus01(false);
            }
            if (progressBar02 != null) {
                progressStatus02(false);
            }
            if (progressBar03 != null) {
                progressStatus03(false);
            }
            if (progressBar04 != null) {
                progressStatus04(false);
            }
            if (progressBar05 != null) {
                progressStatus05(false);
            }
            if (progressBar06 != null) {
                progressStatus06(false);
            }
            if (progressBar07 != null) {
                progressStatus07(false);
            }
            if (progressBar08 != null) {
                progressStatus08(false);
            }
            if (progressBar09 != null) {
                progressStatus09(false);
            }
            if (progressBar10 != null) {
                progressStatus10(false);
            }
            if (progressBar11 != null) {
                progressStatus11(false);
            }
            if (progressBar12 != null) {
                progressStatus12(false);
            }
        } catch (Exception ex) {
            Debug.PrintException(ex);
        }
    }

    /*
    * Releases the images of all views
    * */
    public void destroyAllViews() {
        // Releases slot images in three passes. Each pass has its own try, so a failure in one
        // pass does not skip the others.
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
            image10.setImageBitmap(null);
            image11.setImageBitmap(null);
            image12.setImageBitmap(null);
        } catch (Exception ex) {
            Debug.PrintException(ex);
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
            image10.setImageResource(0);
            image11.setImageResource(0);
            image12.setImageResource(0);
        } catch (Exception ex) {
            Debug.PrintException(ex);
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
            image10.setImageDrawable(null);
            image11.setImageDrawable(null);
            image12.setImageDrawable(null);
        } catch (Exception ex) {
            Debug.PrintException(ex);
        }

    }

    /**
     * Clears the ad view, then cancels loads and resets the slots before dropping their drawables.
     * All of this runs before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        clearAdView(true);
        clearAllviews();
        destroyAllViews();
        super.onDestroy();
    }

    /*
    * Show or hide the progress bar of each image slot
    * */

    public void progressStatus01(boolean visbility) {
        // Slot 1's bar is visible only while its image loads. Every listener outcome and
        // clearAllviews pass false.
        if (visbility) {
            progressBar01.setVisibility(View.VISIBLE);
        } else {
            progressBar01.setVisibility(View.GONE);
        }
    }

    public void progressStatus02(boolean visbility) {
        if (visbility) {
            progressBar02.setVisibility(View.VISIBLE);
        } else {
            progressBar02.setVisibility(View.GONE);
        }
    }

    public void progressStatus03(boolean visbility) {
        if (visbility) {
            progressBar03.setVisibility(View.VISIBLE);
        } else {
            progressBar03.setVisibility(View.GONE);
        }
    }

    public void progressStatus04(boolean visbility) {
        if (visbility) {
            progressBar04.setVisibility(View.VISIBLE);
        } else {
            progressBar04.setVisibility(View.GONE);
        }
    }

    public void progressStatus05(boolean visbility) {
        if (visbility) {
            progressBar05.setVisibility(View.VISIBLE);
        } else {
            progressBar05.setVisibility(View.GONE);
        }
    }

    public void progressStatus06(boolean visbility) {
        if (visbility) {
            progressBar06.setVisibility(View.VISIBLE);
        } else {
            progressBar06.setVisibility(View.GONE);
        }
    }

    public void progressStatus07(boolean visbility) {
        if (visbility) {
            progressBar07.setVisibility(View.VISIBLE);
        } else {
            progressBar07.setVisibility(View.GONE);
        }
    }

    public void progressStatus08(boolean visbility) {
        if (visbility) {
            progressBar08.setVisibility(View.VISIBLE);
        } else {
            progressBar08.setVisibility(View.GONE);
        }
    }

    public void progressStatus09(boolean visbility) {
        if (visbility) {
            progressBar09.setVisibility(View.VISIBLE);
        } else {
            progressBar09.setVisibility(View.GONE);
        }
    }

    public void progressStatus10(boolean visbility) {
        if (visbility) {
            progressBar10.setVisibility(View.VISIBLE);
        } else {
            progressBar10.setVisibility(View.GONE);
        }
    }

    public void progressStatus11(boolean visbility) {
        if (visbility) {
            progressBar11.setVisibility(View.VISIBLE);
        } else {
            progressBar11.setVisibility(View.GONE);
        }
    }

    public void progressStatus12(boolean visbility) {
        // Same toggle for slot 12. clearAllviews checks each bar for null before calling these
        // methods.
        if (visbility) {
            progressBar12.setVisibility(View.VISIBLE);
        } else {
            progressBar12.setVisibility(View.GONE);
        }
    }

}
