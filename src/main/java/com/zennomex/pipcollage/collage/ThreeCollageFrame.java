/*
 * Runs a three-photo collage editor: it copies the incoming photo paths into three fixed temp
 * files on a background task, shows each copy in a zoomable view, and lets the user replace,
 * filter, rotate, hide or blur each photo through a long-press menu. A bottom bar of four toggle
 * cards drives one pair of shared grids, so the background, overlay and sticker loaders each
 * reassign the same adapters and click listeners, and the last loader called decides what a grid
 * click does. Stickers and rendered text are added as StickerView layers tracked in one list, and
 * dispatchTouchEvent gives focus to the touched one. Any edit sets isEditChange, which makes back
 * press offer a save; saving renders the collage layout to a bitmap on an AsyncTask and then shows
 * a share dialog or finishes.
 */
package com.zennomex.pipcollage.collage;

import afzkl.development.colorpickerview.dialog.ColorPickerDialogFragment;

import android.app.Activity;
import android.app.DialogFragment;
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
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.zennomex.pipcollage.AllStaticData;
import com.zennomex.pipcollage.LocalBaseActivity;
import com.zennomex.pipcollage.R;
import com.zennomex.pipcollage.ShareActivitySingle;
import com.zennomex.pipcollage.StickerActivity;
import com.zennomex.pipcollage.TextFormatActivity;
import com.zennomex.pipcollage.android.progressview.MaterialProgressDialog;
import com.zennomex.pipcollage.android.tracker.GoogleAnalyticsUtils;
import com.zennomex.pipcollage.android.utils.ChangeConstants;
import com.zennomex.pipcollage.android.utils.Debug;
import com.zennomex.pipcollage.android.utils.Utils;
import com.zennomex.pipcollage.bost.ArrayListForCheckBOSTCatagory;
import com.zennomex.pipcollage.bost.ArrayListForCheckBOSTItem;
import com.zennomex.pipcollage.bost.ImageAdepterForBOSTCatagory;
import com.zennomex.pipcollage.bost.ImageAdepterForBOSTItem;
import com.zennomex.pipcollage.edit.FilterActivity;
import com.zennomex.pipcollage.gellery_action.GlideImageLoader;
import com.zennomex.pipcollage.gellery_action.GlidePauseOnScrollListener;
import com.zennomex.pipcollage.new_sticker.StickerView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives the picked color back from ColorPickerDialogFragment through onColorSelected, which is
 * the background panel's solid-color path.
 */
public class ThreeCollageFrame extends LocalBaseActivity implements ColorPickerDialogFragment.ColorPickerDialogListener {
    /**
     * Tag for the Debug.e log lines in the sticker receiver, the sticker loader and the sticker
     * result handler.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Display height in pixels, set once in onCreate; dispatchTouchEvent uses it to move touch Y
     * into the sticker layer's coordinates.
     */
    int Screenheight;
    ThemeConfig theme;
    /**
     * Each animation is loaded as its own instance from the same anim_jump resource, so each icon
     * has its own animation object; JumpForText also carries the listener that the text card sets
     * on each click.
     */
    Animation JumpForSticker, JumpForText, JumpForBackground, JumpForOverlay;

    /**
     * Each tool has two icon views, one inside its open (select) card and one inside its closed
     * (unselect) card; the toggle handlers bounce whichever one is being switched.
     */
    ImageView ImageWithoutTextSticker, ImageWithTextSticker, ImageWithoutTextBackground, ImageWithTextBackground;
    ImageView ImageWithoutTextOverlay, ImageWithTextOverlay;
    ImageView BackgroundBlurLayer;
    FrameLayout StickerLayout;
    FrameLayout TextLayout;
    /**
     * Id handed to the color picker; onColorSelected ignores the dialog id it gets back, so its
     * value does not affect anything.
     */
    private static final int DIALOG_ID = 0;
    /**
     * Gallery request code for a background photo; only mOnHanlderResultCallbackForBG checks it.
     */
    private static int REQUESTCODEFORBACKGROUND = 150;
    /**
     * Holds the list from the latest gallery result; both callbacks clear it, refill it and read
     * only its first entry.
     */
    private List<PhotoInfo> mPhotoList;
    /**
     * Set to 1000, 2000 and 3000 in onCreate and used only to route gallery results to a slot;
     * comparing one with the int requestCode unboxes the Integer, so the match is by value.
     */
    Integer RequestCodeForImageOne, RequestCodeForImageTwo, RequestCodeForImageThree;
    /**
     * Select cards are the open state of the background, overlay, sticker and text tools, unselect
     * cards the closed state; the click handlers keep at most one tool open by showing one select
     * card and hiding the others.
     */
    LinearLayout cardViewForSelect1, cardViewForSelect2, cardViewForSelect3, cardViewForSelect4;
    LinearLayout cardViewForUnSelect1, cardViewForUnSelect2, cardViewForUnSelect3, cardViewForUnSelect4;
    /**
     * The three photo slots; each always loads from the StoredPath entry with the same index,
     * never from the photo's source path.
     */
    SubsamplingScaleImageView img_main1, img_main2, img_main3;
    /**
     * Confirm icon shown by dispatchTouchEvent when a sticker gets focus; clicking it clears all
     * sticker focus and hides it again.
     */
    ImageView img_right;
    /**
     * img_blur is the background image that the gallery, color, bundled and blur choices all write
     * into; img_select views are the placeholders shown while a slot is empty or hidden.
     */
    private ImageView img_blur, img_select1, img_select2, img_select3, Overlay;
    private ImageView back;
    /**
     * Source file paths from the "Path" extra; its length decides how many of the three slots the
     * loading task fills.
     */
    String[] Path;
    /**
     * The one dialog slot shared by the save prompt and the share dialog; dismissAlertDialog
     * empties it before a new dialog is built.
     */
    private AlertDialog materialDialog;
    ImageLoader imageloader;
    FunctionConfig functionConfig;
    CoreConfig coreConfig;
    ArrayListForCheckBOSTCatagory arrayListForCheckBCatagory;
    ArrayListForCheckBOSTItem arrayListForCheckBItems;
    ArrayListForCheckBOSTCatagory arrayListForCheckOCatagory;
    ArrayListForCheckBOSTItem arrayListForCheckOItems;
    ArrayListForCheckBOSTCatagory arrayListForCheckSCatagory;
    ArrayListForCheckBOSTItem arrayListForCheckSItems;
    /**
     * Universal Image Loader singleton, fetched by initImageLoader; used to evict caches and load
     * sticker and preview files.
     */
    com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    ImageView bigGear, smallGear;
    /**
     * Full-screen loading overlay with two gear icons, shown by the loading task until the last
     * slot's image loads or fails.
     */
    RelativeLayout processLout;
    TextView textViewID;
    private TwoWayGridView gridviewForBOSTCatagory, gridviewForBOSTItem;
    /**
     * False only for layout position 0; the long-press listeners use it to choose between the
     * five-option menu (with blur background) and the four-option one.
     */
    Boolean BackgroundNeeded;
    RelativeLayout rlout_background, rlout_full_img;
    Toolbar toolbar;
    MaterialProgressDialog materialProgressDialog;
    /**
     * Layout resources indexed by the "Position" extra; eight entries, so positions 0 to 7 are
     * valid and any other value throws ArrayIndexOutOfBoundsException in setContentView's
     * argument.
     */
    public Integer[] mLayoutFrame = {
            R.layout.three_collage_frame1,
            R.layout.three_collage_frame2,
            R.layout.three_collage_frame3,
            R.layout.three_collage_frame4,
            R.layout.three_collage_frame5,
            R.layout.three_collage_frame6,
            R.layout.three_collage_frame7,
            R.layout.three_collage_frame8
    };
    /**
     * Last solid color picked for the background; ColorSelected is set true by the color picker
     * and back to false when a gallery photo becomes the background.
     */
    int color = Color.TRANSPARENT;
    Boolean ColorSelected = false;
    Boolean save = false;
    /**
     * Fixed temp copies for slots one to three in a hidden folder on external storage; every
     * replace, filter result and initial load overwrites these same three files.
     */
    String[] StoredPath = {
            Environment.getExternalStorageDirectory() + File.separator + ".Mycollagetemp" + File.separator + "IMG1.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + ".Mycollagetemp" + File.separator + "IMG2.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + ".Mycollagetemp" + File.separator + "IMG3.jpeg"
    };

    /**
     * Backing lists for the shared grids, one category list and one item list per tool; each
     * loader clears and refills its pair, and onPause, onResume and the text result clear all six.
     */
    private ArrayList<ArrayListForCheckBOSTCatagory> ArrayListForCheckBCatagory = new ArrayList<ArrayListForCheckBOSTCatagory>();
    private ArrayList<ArrayListForCheckBOSTItem> ArrayListForCheckBItems = new ArrayList<ArrayListForCheckBOSTItem>();
    private ArrayList<ArrayListForCheckBOSTCatagory> ArrayListForCheckOCatagory = new ArrayList<ArrayListForCheckBOSTCatagory>();
    private ArrayList<ArrayListForCheckBOSTItem> ArrayListForCheckOItems = new ArrayList<ArrayListForCheckBOSTItem>();
    private ArrayList<ArrayListForCheckBOSTCatagory> ArrayListForCheckSCatagory = new ArrayList<ArrayListForCheckBOSTCatagory>();
    private ArrayList<ArrayListForCheckBOSTItem> ArrayListForCheckSItems = new ArrayList<ArrayListForCheckBOSTItem>();

    /**
     * Every sticker view currently on the sticker layer, in insertion order; delete listeners
     * remove from it, resetStickersFocus walks it, and dispatchTouchEvent hit-tests it.
     */
    List<StickerView> mStickers = new ArrayList<StickerView>();

    /**
     * Set true by any edit, including the initial photo load, and false only after a save returns
     * a non-empty file path; onBackPressed prompts to save while it is true.
     */
    boolean isEditChange = false;
    /**
     * Quality and type passed to Utils.savePicture by SaveFilesTask.
     */
    private int image_quality = 100;
    private String photo_type = "png";
    GlidePauseOnScrollListener pauseOnScrollListener;
    /**
     * Built once when the activity object is created, from the current time in whole seconds, so
     * every save from one activity instance passes the same name.
     */
    private String file_name = "MyCollage_" + (System.currentTimeMillis()/1000);

    /**
     * Handles gallery picks for the three photo slots; the request code chooses the slot, and each
     * branch runs the same decode, rewrite and reload steps for its own temp file.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            // Marked as changed before any check, so a failed decode still makes back press ask to
            // save.
            isEditChange = true;

            FileOutputStream outputStream = null;
            // Only the first picked photo is used; the gallery is opened in single-pick mode.
            mPhotoList.clear();
            mPhotoList.addAll(resultList);
            String path = mPhotoList.get(0).getPhotoPath();
            // Routes by request code: 1000 goes to slot one, 2000 to slot two, 3000 to slot three;
            // any other code is ignored.
            if (requestCode == RequestCodeForImageOne) {

                if (resultList != null) {

                    // The pick is fully decoded and re-encoded rather than copied, so whatever
                    // format it had, IMG1.jpeg ends up as JPEG; a file BitmapFactory cannot decode
                    // returns null, shows a toast and leaves the slot unchanged.
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap == null) {
                        Toast.makeText(getApplicationContext(), R.string.Fail_to_load_image, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // mkdir creates only the last folder level, which is enough because the parent
                    // is the external storage root.
                    String mydir = Environment.getExternalStorageDirectory() + File.separator + ".Mycollagetemp";
                    File myFile = new File(mydir);
                    if (!myFile.exists()) {
                        myFile.mkdir();
                    }
                    File myPic = new File(mydir + File.separator + "IMG1.jpeg");

                    // If the temp file cannot be opened, the slot keeps its previous image and the
                    // user gets the same failure toast.
                    try {
                        outputStream = new FileOutputStream(myPic);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.Fail_to_load_image, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // JPEG at quality 100, the highest setting, keeps recompression loss low
                    // before the view reloads the file.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Swaps placeholder for photo view; recycle clears the view's current image
                    // state before it loads the overwritten file at the unchanged path.
                    img_select1.setVisibility(View.GONE);
                    img_main1.setVisibility(View.VISIBLE);
                    img_main1.recycle();
                    img_main1.setImage(ImageSource.uri(StoredPath[0]));
                }
            } else if (requestCode == RequestCodeForImageTwo) {
                if (resultList != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap == null) {
                        Toast.makeText(getApplicationContext(), R.string.Fail_to_load_image, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String mydir = Environment.getExternalStorageDirectory() + File.separator + ".Mycollagetemp";
                    File myFile = new File(mydir);
                    if (!myFile.exists()) {
                        myFile.mkdir();
                    }
                    File myPic = new File(mydir + File.separator + "IMG2.jpeg");
                    try {
                        outputStream = new FileOutputStream(myPic);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.Fail_to_load_image, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    img_select2.setVisibility(View.GONE);
                    img_main2.setVisibility(View.VISIBLE);
                    img_main2.recycle();
                    img_main2.setImage(ImageSource.uri(StoredPath[1]));
                }
            } else if (requestCode == RequestCodeForImageThree) {
                if (resultList != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap == null) {
                        Toast.makeText(getApplicationContext(), R.string.Fail_to_load_image, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String mydir = Environment.getExternalStorageDirectory() + File.separator + ".Mycollagetemp";
                    File myFile = new File(mydir);
                    if (!myFile.exists()) {
                        myFile.mkdir();
                    }
                    File myPic = new File(mydir + File.separator + "IMG3.jpeg");
                    try {
                        outputStream = new FileOutputStream(myPic);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.Fail_to_load_image, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    img_select3.setVisibility(View.GONE);
                    img_main3.setVisibility(View.VISIBLE);
                    img_main3.recycle();
                    img_main3.setImage(ImageSource.uri(StoredPath[2]));
                }
            }
        }
    };
    /**
     * Handles a gallery pick made from the background panel and loads the photo straight into
     * img_blur, without a temp copy.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallbackForBG = new GalleryFinal.OnHanlderResultCallback() {

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            isEditChange = true;

            mPhotoList.clear();
            mPhotoList.addAll(resultList);
            String path = mPhotoList.get(0).getPhotoPath();

            // Only request code 150 is acted on; the photo is loaded as is, with no blur applied.
            if (requestCode == REQUESTCODEFORBACKGROUND) {
                if (resultList != null) {

                    // NO_CACHE makes Picasso skip its memory cache for both lookup and storage, so
                    // a changed file at the same path is read again.
                    Picasso.with(getApplicationContext()).load(new File(path)).memoryPolicy(MemoryPolicy.NO_CACHE).into(img_blur);
                    ColorSelected = false;
                }
            }
        }
    };

    /**
     * Fills the shared category grid with background categories and rebinds both shared grids'
     * click listeners to background behavior, replacing whatever the overlay or sticker loader set
     * before.
     */
    private void LoadCatagoryAndItemBackground() {

        ArrayListForCheckBCatagory.clear();
        ArrayListForCheckBItems.clear();

        // Category IDs are the string form of the index, e.g. "0" for the first thumbnail.
        for (int i = 0; i < AllStaticData.RBackgtoundCatagoryThumb.length; i++) {
            arrayListForCheckBCatagory = new ArrayListForCheckBOSTCatagory();
            arrayListForCheckBCatagory.setDrawableThumb(AllStaticData.RBackgtoundCatagoryThumb[i]);
            arrayListForCheckBCatagory.setType(true);
            arrayListForCheckBCatagory.setID("" + i);
            ArrayListForCheckBCatagory.add(arrayListForCheckBCatagory);
        }

        // A new adapter is built on every call, so the grid shows exactly the list just built.
        gridviewForBOSTCatagory.setAdapter(new ImageAdepterForBOSTCatagory(getApplicationContext(), ArrayListForCheckBCatagory));

        // Category positions are fixed by order: 0 opens the gallery, 1 opens the color picker, 2
        // and 3 show the two bundled background sets.
        gridviewForBOSTCatagory.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View v,
                                    int position, long id) {

                textViewID = (TextView) v.findViewById(R.id.IDText);

                ArrayListForCheckBItems.clear();

                if (position == 0) {

                    // A new CoreConfig is built and passed to GalleryFinal.init before each open,
                    // and the same pattern appears wherever the gallery is opened in this class.
                    coreConfig = new CoreConfig.Builder(getApplicationContext(), imageloader, theme)
                            .setFunctionConfig(functionConfig)
                            .setPauseOnScrollListener(new GlidePauseOnScrollListener(false, true))
                            .build();
                    GalleryFinal.init(coreConfig);

                    GalleryFinal.openGallerySingle(REQUESTCODEFORBACKGROUND, functionConfig, mOnHanlderResultCallbackForBG);

                } else if (position == 1) {

                    // Opens the picker starting at black; the chosen color comes back through
                    // onColorSelected on this activity.
                    ColorPickerDialogFragment dialog = ColorPickerDialogFragment.newInstance(DIALOG_ID, null, null, Color.BLACK, true);
                    dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog);
                    dialog.show(getFragmentManager(), "d");
                    Log.e("1", "1");

                } else if (position == 2) {

                    // Thumb and original arrays are read with the same index, so each original
                    // array must be at least as long as its thumb array.
                    for (int i = 0; i < AllStaticData.RBackgtoundOneThumb.length; i++) {
                        arrayListForCheckBItems = new ArrayListForCheckBOSTItem();
                        arrayListForCheckBItems.setID("0");
                        arrayListForCheckBItems.setType(true);
                        arrayListForCheckBItems.setDrawableThumb(AllStaticData.RBackgtoundOneThumb[i]);
                        arrayListForCheckBItems.setDrawableOrignal(AllStaticData.RBackgtoundOneOrignal[i]);
                        ArrayListForCheckBItems.add(arrayListForCheckBItems);
                    }
                    // Switches the panel from categories to items and shows back, which returns to
                    // the category grid.
                    gridviewForBOSTCatagory.setVisibility(View.GONE);
                    gridviewForBOSTItem.setAdapter(new ImageAdepterForBOSTItem(getApplicationContext(), ArrayListForCheckBItems));
                    gridviewForBOSTItem.setVisibility(View.VISIBLE);
                    back.setVisibility(View.VISIBLE);
                } else if (position == 3) {
                    // Second bundled set, tagged ID "1"; because the grid swap sits inside the
                    // loop, an empty set leaves the category grid showing.
                    for (int i = 0; i < AllStaticData.RBackgtoundTwoThumb.length; i++) {
                        arrayListForCheckBItems = new ArrayListForCheckBOSTItem();
                        arrayListForCheckBItems.setID("1");
                        arrayListForCheckBItems.setType(true);
                        arrayListForCheckBItems.setType(true);
                        arrayListForCheckBItems.setDrawableThumb(AllStaticData.RBackgtoundTwoThumb[i]);
                        arrayListForCheckBItems.setDrawableOrignal(AllStaticData.RBackgtoundTwoOrignal[i]);
                        ArrayListForCheckBItems.add(arrayListForCheckBItems);

                        gridviewForBOSTCatagory.setVisibility(View.GONE);
                        gridviewForBOSTItem.setAdapter(new ImageAdepterForBOSTItem(getApplicationContext(), ArrayListForCheckBItems));
                        gridviewForBOSTItem.setVisibility(View.VISIBLE);
                        back.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Clicking a background item replaces img_blur with that item's full-size resource;
        // clearing the drawable first drops the previous image before the new one is set.
        gridviewForBOSTItem.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View v,
                                    int position, long id) {

                // All items built above have type true, so every item click applies.
                if (ArrayListForCheckBItems.get(position).getType()) {
                    img_blur.setImageDrawable(null);
                    img_blur.setImageResource(ArrayListForCheckBItems.get(position).getDrawableOrignal());
                }
            }
        });
    }

    /**
     * Same structure as the background loader but for the Overlay view drawn over the photos; it
     * also takes over both shared grids' listeners.
     */
    private void LoadCatagoryAndItemOverlay() {

        ArrayListForCheckOCatagory.clear();
        ArrayListForCheckOItems.clear();

        // One category per overlay thumbnail, IDs again the index as a string.
        for (int i = 0; i < AllStaticData.ROverlayCatagoryThumb.length; i++) {
            arrayListForCheckOCatagory = new ArrayListForCheckBOSTCatagory();
            arrayListForCheckOCatagory.setDrawableThumb(AllStaticData.ROverlayCatagoryThumb[i]);
            arrayListForCheckOCatagory.setType(true);
            arrayListForCheckOCatagory.setID("" + i);
            ArrayListForCheckOCatagory.add(arrayListForCheckOCatagory);
        }

        gridviewForBOSTCatagory.setAdapter(new ImageAdepterForBOSTCatagory(getApplicationContext(), ArrayListForCheckOCatagory));

        // Position 0 clears the overlay by setting the "none" drawable; positions 1 and 2 list the
        // two bundled overlay sets.
        gridviewForBOSTCatagory.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View v,
                                    int position, long id) {

                textViewID = (TextView) v.findViewById(R.id.IDText);

                ArrayListForCheckOItems.clear();

                // No item grid is shown for position 0, so the category grid stays visible after
                // clearing.
                if (position == 0) {
                    Overlay.setImageResource(R.drawable.none);
                } else if (position == 1) {
                    for (int i = 0; i < AllStaticData.ROverlayOneThumb.length; i++) {
                        arrayListForCheckOItems = new ArrayListForCheckBOSTItem();
                        arrayListForCheckOItems.setID("0");
                        arrayListForCheckOItems.setType(true);
                        arrayListForCheckOItems.setDrawableThumb(AllStaticData.ROverlayOneThumb[i]);
                        arrayListForCheckOItems.setDrawableOrignal(AllStaticData.ROverlayOneOrignal[i]);
                        ArrayListForCheckOItems.add(arrayListForCheckOItems);

                        gridviewForBOSTCatagory.setVisibility(View.GONE);
                        gridviewForBOSTItem.setAdapter(new ImageAdepterForBOSTItem(getApplicationContext(), ArrayListForCheckOItems));
                        gridviewForBOSTItem.setVisibility(View.VISIBLE);
                        back.setVisibility(View.VISIBLE);
                    }
                } else if (position == 2) {
                    for (int i = 0; i < AllStaticData.ROverlayTwoThumb.length; i++) {
                        arrayListForCheckOItems = new ArrayListForCheckBOSTItem();
                        arrayListForCheckOItems.setID("1");
                        arrayListForCheckOItems.setType(true);
                        arrayListForCheckOItems.setDrawableThumb(AllStaticData.ROverlayTwoThumb[i]);
                        arrayListForCheckOItems.setDrawableOrignal(AllStaticData.ROverlayTwoOrignal[i]);
                        ArrayListForCheckOItems.add(arrayListForCheckOItems);

                        gridviewForBOSTCatagory.setVisibility(View.GONE);
                        gridviewForBOSTItem.setAdapter(new ImageAdepterForBOSTItem(getApplicationContext(), ArrayListForCheckOItems));
                        gridviewForBOSTItem.setVisibility(View.VISIBLE);
                        back.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // An overlay item click sets the full-size overlay resource on the Overlay view, replacing
        // the previous one.
        gridviewForBOSTItem.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View v,
                                    int position, long id) {
                if (ArrayListForCheckOItems.get(position).getType()) {
                    Overlay.setImageResource(ArrayListForCheckOItems.get(position).getDrawableOrignal());
                }
            }
        });
    }

    /**
     * Sticker version of the loaders: positions 0 and 1 list the two bundled sticker sets, and an
     * item click adds a new sticker layer instead of replacing an image.
     */
    private void LoadCatagoryAndItemSticker() {

        ArrayListForCheckSCatagory.clear();
        ArrayListForCheckSItems.clear();

        for (int i = 0; i < AllStaticData.RStickerCatagoryThumb.length; i++) {
            arrayListForCheckSCatagory = new ArrayListForCheckBOSTCatagory();
            arrayListForCheckSCatagory.setDrawableThumb(AllStaticData.RStickerCatagoryThumb[i]);
            arrayListForCheckSCatagory.setType(true);
            arrayListForCheckSCatagory.setID("" + i);
            ArrayListForCheckSCatagory.add(arrayListForCheckSCatagory);
        }

        // The grid's listener below is replaced the next time another loader runs, so the tool
        // whose loader ran last decides what clicks do.
        gridviewForBOSTCatagory.setAdapter(new ImageAdepterForBOSTCatagory(getApplicationContext(), ArrayListForCheckSCatagory));

        // Each category click first empties the sticker item list, so the item grid never mixes
        // the two sets.
        gridviewForBOSTCatagory.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View v,
                                    int position, long id) {

                textViewID = (TextView) v.findViewById(R.id.IDText);

                ArrayListForCheckSItems.clear();

                if (position == 0) {
                    for (int i = 0; i < AllStaticData.RStickerOneThumb.length; i++) {
                        arrayListForCheckSItems = new ArrayListForCheckBOSTItem();
                        arrayListForCheckSItems.setID("0");
                        arrayListForCheckSItems.setType(true);
                        arrayListForCheckSItems.setDrawableThumb(AllStaticData.RStickerOneThumb[i]);
                        arrayListForCheckSItems.setDrawableOrignal(AllStaticData.RStickerOneOrignal[i]);
                        ArrayListForCheckSItems.add(arrayListForCheckSItems);

                        gridviewForBOSTCatagory.setVisibility(View.GONE);
                        gridviewForBOSTItem.setAdapter(new ImageAdepterForBOSTItem(getApplicationContext(), ArrayListForCheckSItems));
                        gridviewForBOSTItem.setVisibility(View.VISIBLE);
                        back.setVisibility(View.VISIBLE);
                        Log.e("1", "1");
                    }
                } else if (position == 1) {
                    for (int i = 0; i < AllStaticData.RStickerTwoThumb.length; i++) {
                        arrayListForCheckSItems = new ArrayListForCheckBOSTItem();
                        arrayListForCheckSItems.setID("1");
                        arrayListForCheckSItems.setType(true);
                        arrayListForCheckSItems.setDrawableThumb(AllStaticData.RStickerTwoThumb[i]);
                        arrayListForCheckSItems.setDrawableOrignal(AllStaticData.RStickerTwoOrignal[i]);
                        ArrayListForCheckSItems.add(arrayListForCheckSItems);

                        gridviewForBOSTCatagory.setVisibility(View.GONE);
                        gridviewForBOSTItem.setAdapter(new ImageAdepterForBOSTItem(getApplicationContext(), ArrayListForCheckSItems));
                        gridviewForBOSTItem.setVisibility(View.VISIBLE);
                        back.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }
                }
            }
        });
        // Each click adds a new sticker rather than changing an existing one, so tapping the same
        // item twice yields two stickers.
        gridviewForBOSTItem.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View v,
                                    int position, long id) {

                // Existing stickers lose focus so only the new one can be the active layer.
                resetStickersFocus();

                isEditChange = true;
                // The sticker fills the sticker layer; its own content rect, not the view bounds,
                // is what dispatchTouchEvent hit-tests later.
                StickerView sticker = new StickerView(getApplicationContext());
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                param.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.StickerLayout);
                param.addRule(RelativeLayout.ALIGN_TOP, R.id.StickerLayout);
                StickerLayout.addView(sticker, param);

                // The full-size resource, not the thumbnail, is decoded into the sticker bitmap.
                sticker.setWaterMark(BitmapFactory.decodeResource(getResources(), ArrayListForCheckSItems.get(position).getDrawableOrignal()));

                // Registering in mStickers is what makes the sticker reachable for focus changes
                // and touch selection.
                mStickers.add(sticker);

                // Removing on delete keeps mStickers in step with what is on screen; the contains
                // check makes a repeated delete call harmless.
                sticker.setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
                    @Override
                    public void onDelete(StickerView mStickerView) {
                        if (mStickers.contains(mStickerView))
                            mStickers.remove(mStickerView);
                    }
                });


            }
        });
    }

    /**
     * Wires the bottom bar: clicking an open (select) card closes its tool and hides both grids,
     * clicking a closed (unselect) card opens that tool, closes the others and loads its
     * categories, and back returns from an item grid to the category grid.
     */
    private void ClickBost() {
        // The open tool is found by which select card is visible, checked in order background,
        // overlay, sticker; the matching loader refills the category grid.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardViewForSelect1.getVisibility() == View.VISIBLE) {
                    gridviewForBOSTItem.setVisibility(View.GONE);
                    back.setVisibility(View.GONE);
                    gridviewForBOSTCatagory.setVisibility(View.VISIBLE);
                    LoadCatagoryAndItemBackground();
                } else if (cardViewForSelect2.getVisibility() == View.VISIBLE) {
                    gridviewForBOSTItem.setVisibility(View.GONE);
                    back.setVisibility(View.GONE);
                    gridviewForBOSTCatagory.setVisibility(View.VISIBLE);
                    LoadCatagoryAndItemOverlay();
                } else if (cardViewForSelect3.getVisibility() == View.VISIBLE) {
                    gridviewForBOSTItem.setVisibility(View.GONE);
                    back.setVisibility(View.GONE);
                    gridviewForBOSTCatagory.setVisibility(View.VISIBLE);
                    LoadCatagoryAndItemSticker();
                }


            }
        });
        // Closing the background tool shows all four closed cards and hides both grids and back,
        // so nothing is left open.
        cardViewForSelect1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageWithoutTextBackground.startAnimation(JumpForBackground);
                cardViewForSelect1.setVisibility(View.GONE);
                cardViewForUnSelect1.setVisibility(View.VISIBLE);
                cardViewForUnSelect2.setVisibility(View.VISIBLE);
                cardViewForUnSelect3.setVisibility(View.VISIBLE);
                cardViewForUnSelect4.setVisibility(View.VISIBLE);
                gridviewForBOSTItem.setVisibility(View.GONE);
                back.setVisibility(View.GONE);
                gridviewForBOSTCatagory.setVisibility(View.GONE);
            }
        });
        // Closing the overlay tool; same result as closing the background tool.
        cardViewForSelect2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageWithoutTextOverlay.startAnimation(JumpForOverlay);
                cardViewForSelect2.setVisibility(View.GONE);
                cardViewForUnSelect2.setVisibility(View.VISIBLE);
                cardViewForUnSelect2.setVisibility(View.VISIBLE);
                cardViewForUnSelect3.setVisibility(View.VISIBLE);
                cardViewForUnSelect4.setVisibility(View.VISIBLE);
                gridviewForBOSTItem.setVisibility(View.GONE);
                back.setVisibility(View.GONE);
                gridviewForBOSTCatagory.setVisibility(View.GONE);
            }
        });

        // Closing the sticker tool; same result as the other close handlers.
        cardViewForSelect3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageWithoutTextSticker.startAnimation(JumpForSticker);
                cardViewForSelect3.setVisibility(View.GONE);
                cardViewForUnSelect3.setVisibility(View.VISIBLE);
                cardViewForUnSelect2.setVisibility(View.VISIBLE);
                cardViewForUnSelect3.setVisibility(View.VISIBLE);
                cardViewForUnSelect4.setVisibility(View.VISIBLE);
                gridviewForBOSTItem.setVisibility(View.GONE);
                back.setVisibility(View.GONE);
                gridviewForBOSTCatagory.setVisibility(View.GONE);
            }
        });


        // Opening the background tool: the icons of any other open tool bounce first, then the
        // background card switches to open, its categories load, and every other tool is forced
        // closed.
        cardViewForUnSelect1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Visibility is checked before the closing lines below run, so this bounces only
                // the tool that was open at click time.
                if (cardViewForSelect2.getVisibility() == View.VISIBLE)
                    ImageWithoutTextOverlay.startAnimation(JumpForOverlay);

                if (cardViewForSelect3.getVisibility() == View.VISIBLE)
                    ImageWithoutTextSticker.startAnimation(JumpForSticker);

                ImageWithTextBackground.startAnimation(JumpForBackground);
                cardViewForUnSelect1.setVisibility(View.GONE);
                cardViewForSelect1.setVisibility(View.VISIBLE);
                gridviewForBOSTItem.setVisibility(View.GONE);
                back.setVisibility(View.GONE);
                gridviewForBOSTCatagory.setVisibility(View.VISIBLE);
                // Loads after the category grid is made visible, so the first thing shown is the
                // background category list.
                LoadCatagoryAndItemBackground();
                cardViewForUnSelect2.setVisibility(View.VISIBLE);
                cardViewForUnSelect3.setVisibility(View.VISIBLE);
                cardViewForUnSelect4.setVisibility(View.VISIBLE);
                cardViewForSelect2.setVisibility(View.GONE);
                cardViewForSelect3.setVisibility(View.GONE);
                cardViewForSelect4.setVisibility(View.GONE);

                resetStickersFocus();
            }
        });
        // Opening the overlay tool; same steps as the background card, loading overlay categories.
        cardViewForUnSelect2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageWithoutTextOverlay.startAnimation(JumpForOverlay);

                if (cardViewForSelect1.getVisibility() == View.VISIBLE)
                    ImageWithoutTextBackground.startAnimation(JumpForBackground);

                if (cardViewForSelect3.getVisibility() == View.VISIBLE)
                    ImageWithoutTextSticker.startAnimation(JumpForSticker);

                ImageWithTextOverlay.startAnimation(JumpForOverlay);

                cardViewForUnSelect2.setVisibility(View.GONE);
                cardViewForSelect2.setVisibility(View.VISIBLE);
                gridviewForBOSTItem.setVisibility(View.GONE);
                back.setVisibility(View.GONE);
                gridviewForBOSTCatagory.setVisibility(View.VISIBLE);
                LoadCatagoryAndItemOverlay();
                cardViewForUnSelect1.setVisibility(View.VISIBLE);
                cardViewForUnSelect3.setVisibility(View.VISIBLE);
                cardViewForUnSelect4.setVisibility(View.VISIBLE);
                cardViewForSelect1.setVisibility(View.GONE);
                cardViewForSelect3.setVisibility(View.GONE);
                cardViewForSelect4.setVisibility(View.GONE);

                resetStickersFocus();
            }
        });
        // Opening the sticker tool also launches StickerActivity with request code 333; its
        // "sticker_path" result is handled in onActivityResult.
        cardViewForUnSelect3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageWithTextSticker.startAnimation(JumpForSticker);

                if (cardViewForSelect1.getVisibility() == View.VISIBLE)
                    ImageWithoutTextBackground.startAnimation(JumpForBackground);

                if (cardViewForSelect2.getVisibility() == View.VISIBLE)
                    ImageWithoutTextOverlay.startAnimation(JumpForOverlay);

                cardViewForUnSelect3.setVisibility(View.GONE);
                cardViewForSelect3.setVisibility(View.VISIBLE);
                gridviewForBOSTItem.setVisibility(View.GONE);
                back.setVisibility(View.GONE);
                gridviewForBOSTCatagory.setVisibility(View.VISIBLE);
                cardViewForUnSelect2.setVisibility(View.VISIBLE);
                cardViewForUnSelect1.setVisibility(View.VISIBLE);
                cardViewForUnSelect4.setVisibility(View.VISIBLE);
                cardViewForSelect2.setVisibility(View.GONE);
                cardViewForSelect1.setVisibility(View.GONE);
                cardViewForSelect4.setVisibility(View.GONE);

                resetStickersFocus();

                // When online the intent and code 333 go through processDirectAd; offline the
                // activity is started directly with the same code.
                Intent intent = new Intent(getActivity(), StickerActivity.class);
                if (Utils.isInternetConnected(getActivity())) {
                    processDirectAd(getActivity(), intent, 333);
                } else {
                    startActivityForResult(intent, 333);
                }
            }
        });

        // The text card bounces first; when the animation ends the listener closes every other
        // tool and opens the text editor.
        cardViewForUnSelect4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardViewForUnSelect4.startAnimation(JumpForText);


                // The listener is set again on every click, replacing the previous one; it is
                // attached after startAnimation but still in place when the animation ends on a
                // later frame.
                JumpForText.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Item grid goes back to the category grid only when both grids are
                        // visible at once.
                        if (gridviewForBOSTItem.getVisibility() == View.VISIBLE && gridviewForBOSTCatagory.getVisibility() == View.VISIBLE) {
                            gridviewForBOSTItem.setVisibility(View.GONE);
                            back.setVisibility(View.GONE);
                            gridviewForBOSTCatagory.setVisibility(View.VISIBLE);
                        }

                        cardViewForUnSelect2.setVisibility(View.VISIBLE);
                        cardViewForUnSelect3.setVisibility(View.VISIBLE);
                        cardViewForUnSelect1.setVisibility(View.VISIBLE);
                        cardViewForSelect2.setVisibility(View.GONE);
                        cardViewForSelect3.setVisibility(View.GONE);
                        cardViewForSelect1.setVisibility(View.GONE);


                        // Opens the text editor after all tools are closed; the result arrives in
                        // onActivityResult with request code 1.
                        getsText();
                        resetStickersFocus();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });


            }
        });

    }

    /**
     * Starts TextFormatActivity with request code 1; onActivityResult reads its "Bitmap" byte
     * array and adds it as a sticker.
     */
    public void getsText() {
        Intent intent = new Intent(getApplicationContext(), TextFormatActivity.class);
        startActivityForResult(intent, 1);

        // Swaps the default activity transition for a fade in and out.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);

    }

    /**
     * Turns one slot clockwise by 90 degrees; index 0, 1 or 2 picks img_main1, 2 or 3, and any
     * other index throws ArrayIndexOutOfBoundsException.
     */
    private void rotatePhoto(int index) {
        SubsamplingScaleImageView[] ArrayImagesMain = {img_main1, img_main2, img_main3};

        int rotation = ArrayImagesMain[index].getOrientation();
        // The modulo wraps the angle, e.g. 270 + 90 = 360, and 360 % 360 = 0, so four rotations
        // return to the start.
        ArrayImagesMain[index].setOrientation((rotation + 90) % 360);
    }

    /**
     * Long-press menu for layouts that have a background panel; the option index passed to onClick
     * maps to Edit 0, Change 1, Blur background 2, Delete 3, Rotate 4, and Index is the photo
     * slot.
     */
    public void ShowAlertDialogWithListviewWithBackground(final int Index) {
        List<String> SizeName = new ArrayList<>();
        SizeName.add("Edit");
        SizeName.add("Change");
        SizeName.add("Set as blur background");
        SizeName.add("Delete");
        SizeName.add("Rotate");

        // AlertDialog.Builder.setItems takes a CharSequence array, and a String array satisfies
        // it.
        CharSequence[] array_SizeName = SizeName.toArray(new String[SizeName.size()]);


        AlertDialog.Builder builder = new AlertDialog.Builder(ThreeCollageFrame.this);

        builder.setTitle("Choose Option");

        builder.setItems(array_SizeName, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Edit opens FilterActivity on the slot's temp file with request code 11, 12 or 13
                // for slots 0, 1 and 2; onActivityResult copies the edited file back over that
                // temp file.
                switch (which) {
                    case 0:
                        if (Index == 0) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", StoredPath[0]);
                            startActivityForResult(intent, 11);
                        } else if (Index == 1) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", StoredPath[1]);
                            startActivityForResult(intent, 12);
                        } else if (Index == 2) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", StoredPath[2]);
                            startActivityForResult(intent, 13);
                        }
                        break;
                    // Change reopens the gallery with the slot's own request code, so
                    // mOnHanlderResultCallback writes the result into the same slot.
                    case 1:
                        if (Index == 0) {

                            coreConfig = new CoreConfig.Builder(getApplicationContext(), imageloader, theme)
                                    .setFunctionConfig(functionConfig)
                                    .setPauseOnScrollListener(new GlidePauseOnScrollListener(false, true))
                                    .build();
                            GalleryFinal.init(coreConfig);

                            GalleryFinal.openGallerySingle(RequestCodeForImageOne, functionConfig, mOnHanlderResultCallback);


                        } else if (Index == 1) {
                            coreConfig = new CoreConfig.Builder(getApplicationContext(), imageloader, theme)
                                    .setFunctionConfig(functionConfig)
                                    .setPauseOnScrollListener(new GlidePauseOnScrollListener(false, true))
                                    .build();
                            GalleryFinal.init(coreConfig);

                            GalleryFinal.openGallerySingle(RequestCodeForImageTwo, functionConfig, mOnHanlderResultCallback);

                        } else if (Index == 2) {

                            coreConfig = new CoreConfig.Builder(getApplicationContext(), imageloader, theme)
                                    .setFunctionConfig(functionConfig)
                                    .setPauseOnScrollListener(new GlidePauseOnScrollListener(false, true))
                                    .build();
                            GalleryFinal.init(coreConfig);

                            GalleryFinal.openGallerySingle(RequestCodeForImageThree, functionConfig, mOnHanlderResultCallback);
                        }
                        break;
                    // Blur background loads the slot's temp file into img_blur through a blur
                    // transformation whose two numeric arguments are both 5; NO_CACHE forces a
                    // fresh read of the file.
                    case 2:
                        img_blur.setImageDrawable(null);

                        Picasso.with(getApplicationContext()).load(new File(StoredPath[Index]))
                                .transform(new jp.wasabeef.picasso.transformations.BlurTransformation(getApplicationContext(), 5, 5)).memoryPolicy(MemoryPolicy.NO_CACHE).into(img_blur);

                        break;
                    // Delete only hides the photo view and shows the placeholder again; the temp
                    // file stays on disk and the view keeps its loaded image.
                    case 3:
                        if (Index == 0) {
                            img_main1.setVisibility(View.GONE);
                            img_select1.setVisibility(View.VISIBLE);
                        } else if (Index == 1) {
                            img_main2.setVisibility(View.GONE);
                            img_select2.setVisibility(View.VISIBLE);
                        } else if (Index == 2) {
                            img_main3.setVisibility(View.GONE);
                            img_select3.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Rotate turns the slot by 90 degrees.
                    case 4:
                        rotatePhoto(Index);
                        break;
                }
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Menu for layout position 0, which has no background panel; without the blur option the
     * indices shift to Edit 0, Change 1, Delete 2, Rotate 3.
     */
    public void ShowAlertDialogWithListviewWithoutBackground(final int Index) {
        List<String> SizeName = new ArrayList<>();
        SizeName.add("Edit");
        SizeName.add("Change");
        SizeName.add("Delete");
        SizeName.add("Rotate");

        CharSequence[] array_SizeName = SizeName.toArray(new String[SizeName.size()]);


        AlertDialog.Builder builder = new AlertDialog.Builder(ThreeCollageFrame.this);

        builder.setTitle("Choose Option");

        builder.setItems(array_SizeName, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same actions as the five-option menu, with Delete and Rotate one index lower.
                switch (which) {
                    case 0:
                        if (Index == 0) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", StoredPath[0]);
                            startActivityForResult(intent, 11);
                        } else if (Index == 1) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", StoredPath[1]);
                            startActivityForResult(intent, 12);
                        } else if (Index == 2) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", StoredPath[2]);
                            startActivityForResult(intent, 13);
                        }
                        break;
                    case 1:
                        if (Index == 0) {

                            coreConfig = new CoreConfig.Builder(getApplicationContext(), imageloader, theme)
                                    .setFunctionConfig(functionConfig)
                                    .setPauseOnScrollListener(new GlidePauseOnScrollListener(false, true))
                                    .build();
                            GalleryFinal.init(coreConfig);
                            GalleryFinal.openGallerySingle(RequestCodeForImageOne, functionConfig, mOnHanlderResultCallback);
                        } else if (Index == 1) {
                            coreConfig = new CoreConfig.Builder(getApplicationContext(), imageloader, theme)
                                    .setFunctionConfig(functionConfig)
                                    .setPauseOnScrollListener(new GlidePauseOnScrollListener(false, true))
                                    .build();
                            GalleryFinal.init(coreConfig);
                            GalleryFinal.openGallerySingle(RequestCodeForImageTwo, functionConfig, mOnHanlderResultCallback);
                        } else if (Index == 2) {
                            coreConfig = new CoreConfig.Builder(getApplicationContext(), imageloader, theme)
                                    .setFunctionConfig(functionConfig)
                                    .setPauseOnScrollListener(new GlidePauseOnScrollListener(false, true))
                                    .build();
                            GalleryFinal.init(coreConfig);
                            GalleryFinal.openGallerySingle(RequestCodeForImageThree, functionConfig, mOnHanlderResultCallback);

                        }
                        break;
                    // Delete hides the slot and shows its placeholder, as in the other menu.
                    case 2:
                        if (Index == 0) {
                            img_main1.setVisibility(View.GONE);
                            img_select1.setVisibility(View.VISIBLE);
                        } else if (Index == 1) {
                            img_main2.setVisibility(View.GONE);
                            img_select2.setVisibility(View.VISIBLE);
                        } else if (Index == 2) {
                            img_main3.setVisibility(View.GONE);
                            img_select3.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 3:
                        rotatePhoto(Index);
                        break;
                }
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Copies the source photos into the three temp files off the UI thread, then shows them and
     * hides the loading overlay; it must be created after initilizeVariables because its fields
     * grab the views when the task object is built.
     */
    public class setImageOnImageView extends AsyncTask<Void, Void, Void> {

        /**
         * Parallel arrays: entry i of each is slot i's photo view and its placeholder.
         */
        SubsamplingScaleImageView[] ArrayImagesMain = {img_main1, img_main2, img_main3};
        ImageView[] ArrayImageSelect = {img_select1, img_select2, img_select3};


        @Override
        protected Void doInBackground(Void... params) {

            // Path must have at most three entries, since StoredPath has three; a failed copy is
            // only logged and the loop goes on to the next photo.
            for (int i = 0; i < Path.length; i++) {

                File fileForInputStream = new File(Path[i]);
                File fileForOutputStream = new File(StoredPath[i]);
                try {
                    // Copies the file bytes as they are, without decoding, unlike the gallery
                    // callback which re-encodes.
                    org.apache.commons.io.FileUtils.copyFile(fileForInputStream, fileForOutputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Marks the collage as changed, so pressing back right after the first load already
            // offers to save.
            isEditChange = true;
            super.onPostExecute(aVoid);

            // Slots at or past Path.length keep their placeholders; e.g. with two paths, slot
            // three stays empty.
            for (int i = 0; i < ArrayImageSelect.length; i++) {
                if (i < Path.length) {
                    ArrayImagesMain[i].setImage(ImageSource.uri(StoredPath[i]));
                    ArrayImagesMain[i].setVisibility(View.VISIBLE);
                    ArrayImageSelect[i].setVisibility(View.GONE);
                    // The listener is attached only to the last filled slot; with an empty Path no
                    // listener is set and the overlay stays visible.
                    if (i == Path.length - 1) {
                        // Hide the loading overlay once the last image is loaded
                        ArrayImagesMain[i].setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                            @Override
                            public void onReady() {

                            }

                            @Override
                            public void onImageLoaded() {
                                bigGear.clearAnimation();
                                smallGear.clearAnimation();
                                processLout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onPreviewLoadError(Exception e) {

                            }

                            @Override
                            public void onImageLoadError(Exception e) {
                                bigGear.clearAnimation();
                                smallGear.clearAnimation();
                                processLout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onTileLoadError(Exception e) {

                            }

                            @Override
                            public void onPreviewReleased() {

                            }
                        });
                    }
                }
            }
        }

        /**
         * Shows the overlay before copying starts and spins the two gears in opposite directions
         * until the last slot loads.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            processLout.setVisibility(View.VISIBLE);
            Animation clockwise = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.rotate_clockwise);
            Animation anticlockwise = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.rotate_anticlockwise);
            bigGear.startAnimation(clockwise);
            smallGear.startAnimation(anticlockwise);
        }
    }

    /**
     * Clears the focusable flag on every tracked sticker; called before saving, before adding a
     * sticker, when a tool opens and from dispatchTouchEvent before one sticker gets focus again.
     */
    private void resetStickersFocus() {
        for (StickerView sticker : mStickers) {
            sticker.setFocusable(false);
        }
    }

    /**
     * Renders the collage container to a bitmap, writes it under a MyCollage folder on external
     * storage, asks the media scanner to index it, opens ShareActivitySingle with the path and
     * finishes; open or write failures are only logged.
     */
    private void saveimage() {

        resetStickersFocus();

        try {


            // Stickers were unfocused just before, so the render reflects that state.
            Bitmap bitmap = viewToBitmap(rlout_full_img);

            String name = "MyCollage_" + (System.currentTimeMillis() / 1000) + ".png";

            String path = Environment.getExternalStorageDirectory() + "/MyCollage/" + name;

            // FileOutputStream does not create folders, so the MyCollage folder must already exist
            // or this throws FileNotFoundException.
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();

            File file = new File(path);
            // Media scan broadcast so the saved file shows up in the device gallery.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            sendBroadcast(intent);


            // The share screen gets the path under "ImagePath"; finish follows so this editor
            // closes behind it.
            Intent shareIntent = new Intent(getApplicationContext(), ShareActivitySingle.class);
            shareIntent.putExtra("ImagePath", path);
            startActivity(shareIntent);
            finish();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size; the view must already be
     * laid out, since a width or height of 0 makes createBitmap throw IllegalArgumentException.
     */
    public Bitmap viewToBitmap(View view) {
        // ARGB_8888 keeps an alpha channel, so transparent parts of the view stay transparent in
        // the bitmap.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        // The BitmapDrawable wrapper hands back the same bitmap that was drawn into.
        return new BitmapDrawable(getResources(), returnedBitmap).getBitmap();
    }

    /**
     * Binds every view field; it must run after setContentView, and each of the eight frame
     * layouts has to contain all these ids or findViewById returns null.
     */
    private void initilizeVariables() {
        img_main1 = (SubsamplingScaleImageView) findViewById(R.id.img_main1);
        img_main2 = (SubsamplingScaleImageView) findViewById(R.id.img_main2);
        img_main3 = (SubsamplingScaleImageView) findViewById(R.id.img_main3);

        img_blur = (ImageView) findViewById(R.id.img_blur);

        img_select1 = (ImageView) findViewById(R.id.img_main_select1);
        img_select2 = (ImageView) findViewById(R.id.img_main_select2);
        img_select3 = (ImageView) findViewById(R.id.img_main_select3);

        Overlay = (ImageView) findViewById(R.id.Overlay);

        gridviewForBOSTCatagory = (TwoWayGridView) findViewById(R.id.gridviewForBOSTCatagory);
        gridviewForBOSTItem = (TwoWayGridView) findViewById(R.id.gridviewForBOSTItem);
        back = (ImageView) findViewById(R.id.back);

        rlout_full_img = (RelativeLayout) findViewById(R.id.rlout_full_img);

        cardViewForSelect1 = (LinearLayout) findViewById(R.id.card_view_select1);
        cardViewForSelect2 = (LinearLayout) findViewById(R.id.card_view_select2);
        cardViewForSelect3 = (LinearLayout) findViewById(R.id.card_view_select3);
        cardViewForSelect4 = (LinearLayout) findViewById(R.id.card_view_select4);

        cardViewForUnSelect1 = (LinearLayout) findViewById(R.id.card_view_unselect1);
        cardViewForUnSelect2 = (LinearLayout) findViewById(R.id.card_view_unselect2);
        cardViewForUnSelect3 = (LinearLayout) findViewById(R.id.card_view_unselect3);
        cardViewForUnSelect4 = (LinearLayout) findViewById(R.id.card_view_unselect4);

        rlout_background = (RelativeLayout) findViewById(R.id.rlout_background);
        BackgroundBlurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        TextLayout = (FrameLayout) findViewById(R.id.TextLayout);
        StickerLayout = (FrameLayout) findViewById(R.id.StickerLayout);

        processLout = (RelativeLayout) findViewById(R.id.processLout);
        bigGear = (ImageView) findViewById(R.id.bigGear);
        smallGear = (ImageView) findViewById(R.id.smallGear);


        ImageWithoutTextSticker = (ImageView) findViewById(R.id.ImageWithoutTextSticker);
        ImageWithTextSticker = (ImageView) findViewById(R.id.ImageWithTextSticker);


        ImageWithoutTextBackground = (ImageView) findViewById(R.id.ImageWithoutTextBackground);
        ImageWithTextBackground = (ImageView) findViewById(R.id.ImageWithTextBackground);


        ImageWithoutTextOverlay = (ImageView) findViewById(R.id.ImageWithoutTextOverlay);
        ImageWithTextOverlay = (ImageView) findViewById(R.id.ImageWithTextOverlay);

        // The confirm icon starts hidden and appears only when a sticker is touched.
        img_right = (ImageView) findViewById(R.id.img_right);
        img_right.setVisibility(View.GONE);


    }

    /**
     * Sets a solid background color; clearing img_blur's drawable first is what lets the
     * background color show through.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        isEditChange = true;

        // Without this, a previously set background image would stay drawn over the new color.
        img_blur.setImageDrawable(null);
        img_blur.setBackgroundColor(color);
        this.color = color;
        ColorSelected = true;
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * Builds the editor: window flags first, then the layout picked by "Position", view binding,
     * card wiring, the sticker receiver, the photo copy task, gallery settings, long-press menus
     * and ads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so these come before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // The "Position" extra picks the frame layout, defaulting to 0 when missing.
        setContentView(mLayoutFrame[getIntent().getIntExtra("Position", 0)]);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Photo Collage");

        initImageLoader();
        // Order matters: views are bound before ClickBost wires them and before
        // setImageOnImageView captures them.
        initilizeVariables();
        ClickBost();
        registerStickerReceiver();

        // Path must be read before the loading task executes, since that task iterates over it.
        Path = getIntent().getStringArrayExtra("Path");
        BackgroundBlurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        BackgroundBlurLayer.setImageResource(AllStaticData.BackgroundImage);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Screenheight = metrics.heightPixels;

        BackgroundBlurLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetStickersFocus();
            }
        });

        // Layout position 0 hides the background panel and uses the menu without the blur option.
        if (getIntent().getIntExtra("Position", 0) == 0) {
            rlout_background.setVisibility(View.GONE);
        }

        if (getIntent().getIntExtra("Position", 0) == 0) {
            BackgroundNeeded = false;
        } else {
            BackgroundNeeded = true;
        }

        // Starts the copy-and-display task; the request codes and mPhotoList set below are only
        // read later from click handlers and callbacks.
        new setImageOnImageView().execute();

        // Distinct codes let the shared gallery callback tell the three slots apart.
        RequestCodeForImageOne = 1000;
        RequestCodeForImageTwo = 2000;
        RequestCodeForImageThree = 3000;
        // mPhotoList is created here and refilled by each gallery callback.
        mPhotoList = new ArrayList<>();
        mPhotoList.clear();

        cardViewForSelect1.setVisibility(View.GONE);
        cardViewForSelect2.setVisibility(View.GONE);
        cardViewForSelect3.setVisibility(View.GONE);
        cardViewForSelect4.setVisibility(View.GONE);


        // Gallery look: the app background image behind edit and preview screens, plus the title
        // bar and button colors.
        theme = new ThemeConfig.Builder().setEditPhotoBgTexture(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .setPreviewBg(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .setTitleBarTextColor(R.color.transpent)
                .setCheckNornalColor(R.color.transpent)
                .setTitleBarBgColor(R.color.transpent)
                .setTitleBarTextColor(R.color.white)
                .setFabNornalColor(R.color.transpent)
                .setTitleBarIconColor(Color.BLACK)
                .build();

        imageloader = new GlideImageLoader();
        pauseOnScrollListener = new GlidePauseOnScrollListener(false, true);

        // Gallery features for single picks: edit, crop, rotate and preview are on; rotate and
        // crop results do not replace the source file, and crop is not forced to a square.
        functionConfig = new FunctionConfig.Builder()
                .setEnableEdit(true)
                .setEnableCrop(true)
                .setEnableRotate(true)
                .setEnablePreview(true)
                .setRotateReplaceSource(false)
                .setCropSquare(false)
                .setCropReplaceSource(false)
                .build();

        // Four separate animation instances from the same resource, one per bottom-bar tool.
        JumpForSticker = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        JumpForText = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        JumpForBackground = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        JumpForOverlay = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);

        // Tapping an empty slot's placeholder opens the gallery with that slot's request code, the
        // same as the Change menu option.
        img_select1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                coreConfig = new CoreConfig.Builder(getApplicationContext(), imageloader, theme)
                        .setFunctionConfig(functionConfig)
                        .setPauseOnScrollListener(new GlidePauseOnScrollListener(false, true))
                        .build();
                GalleryFinal.init(coreConfig);

                GalleryFinal.openGallerySingle(RequestCodeForImageOne, functionConfig, mOnHanlderResultCallback);
            }
        });

        img_select2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coreConfig = new CoreConfig.Builder(getApplicationContext(), imageloader, theme)
                        .setFunctionConfig(functionConfig)
                        .setPauseOnScrollListener(new GlidePauseOnScrollListener(false, true))
                        .build();
                GalleryFinal.init(coreConfig);

                GalleryFinal.openGallerySingle(RequestCodeForImageTwo, functionConfig, mOnHanlderResultCallback);
            }
        });

        img_select3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coreConfig = new CoreConfig.Builder(getApplicationContext(), imageloader, theme)
                        .setFunctionConfig(functionConfig)
                        .setPauseOnScrollListener(new GlidePauseOnScrollListener(false, true))
                        .build();
                GalleryFinal.init(coreConfig);

                GalleryFinal.openGallerySingle(RequestCodeForImageThree, functionConfig, mOnHanlderResultCallback);
            }
        });

        // One GestureDetector per slot, each fixed to its slot index, so a long press on a photo
        // opens the option menu for that photo only.
        final GestureDetector longPressGd1 = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent e) {
                        // Long press opens the options for this photo

                        if (BackgroundNeeded == true) {

                            ShowAlertDialogWithListviewWithBackground(0);
                        } else {
                            ShowAlertDialogWithListviewWithoutBackground(0);
                        }

                    }
                });

        final GestureDetector longPressGd2 = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent e) {

                        if (BackgroundNeeded == true) {
                            ShowAlertDialogWithListviewWithBackground(1);
                        } else {
                            ShowAlertDialogWithListviewWithoutBackground(1);
                        }

                    }
                });

        final GestureDetector longPressGd3 = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent e) {

                        if (BackgroundNeeded == true) {
                            ShowAlertDialogWithListviewWithBackground(2);
                        } else {
                            ShowAlertDialogWithListviewWithoutBackground(2);
                        }

                    }
                });


        // The view's own touch handling (zoom and pan) runs only when the detector reports the
        // event as not handled, because returning true from an OnTouchListener consumes it.
        img_main1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return longPressGd1.onTouchEvent(event);
            }
        });
        img_main2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return longPressGd2.onTouchEvent(event);
            }
        });
        img_main3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return longPressGd3.onTouchEvent(event);
            }
        });

        // Back leaves the item grid for the category grid of whichever tool is open, reloading
        // that tool's categories.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (cardViewForSelect1.getVisibility() == View.VISIBLE) {
                    gridviewForBOSTItem.setVisibility(View.GONE);
                    back.setVisibility(View.GONE);
                    gridviewForBOSTCatagory.setVisibility(View.VISIBLE);
                    LoadCatagoryAndItemBackground();
                } else if (cardViewForSelect2.getVisibility() == View.VISIBLE) {
                    gridviewForBOSTItem.setVisibility(View.GONE);
                    back.setVisibility(View.GONE);
                    gridviewForBOSTCatagory.setVisibility(View.VISIBLE);
                    LoadCatagoryAndItemOverlay();
                } else if (cardViewForSelect3.getVisibility() == View.VISIBLE) {
                    gridviewForBOSTItem.setVisibility(View.GONE);
                    back.setVisibility(View.GONE);
                    gridviewForBOSTCatagory.setVisibility(View.VISIBLE);
                    LoadCatagoryAndItemSticker();
                }
            }
        });

        // Confirm clears focus on every sticker and hides itself until the next sticker is
        // touched.
        img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetStickersFocus();
                img_right.setVisibility(View.GONE);
            }
        });


        // Sends the screen view to analytics; the ad calls run only when a connection is
        // available.
        GoogleAnalyticsUtils.sendView(getActivity(), "Three Frame");
        if (Utils.isInternetConnected(getActivity())) {

            startLoadAdd(R.id.adLayout);
            CheckProcessAd();
        }
    }

    /**
     * With unsaved edits, back shows the save prompt instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if (isEditChange) {
            ShowSaveChangesDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Save prompt: Save runs SaveFilesTask with both flags true, so the activity finishes after a
     * successful save; Discard finishes at once; any failure while building the dialog is only
     * logged.
     */
    public void ShowSaveChangesDialog() {
        try {
            // Any earlier dialog held in materialDialog is closed first, so only one is tracked at
            // a time.
            dismissAlertDialog();

            AlertDialog.Builder builder = new AlertDialog.Builder(Utils.GetDialogContext(getActivity()));

            builder.setTitle(R.string.save_changes);

            builder.setMessage(R.string.save_changes_msg);

            builder.setCancelable(true);

            // Save dismisses the prompt and saves the collage container; isFinish takes priority
            // in SaveFilesTask, so no share dialog appears on this path.
            builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Dashboard", getString(R.string.save));

                        // The save runs on an AsyncTask, so this handler returns immediately and
                        // the progress dialog shows until it ends.
                        new SaveFilesTask(true, true).execute(rlout_full_img);
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }

            });

            // Discard leaves without saving; the temp files stay as they are.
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

            // Button colors are set after show, since getButton returns the buttons only once the
            // dialog exists; an unparseable stored color throws and is caught below.
            int color = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40"));
            materialDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.txt_light_gray));
            materialDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Listens for the "ACTION_DASH" broadcast carrying a sticker path; registration failures are
     * only logged.
     */
    private void registerStickerReceiver() {
        try {
            IntentFilter filter = new IntentFilter("ACTION_DASH");
            registerReceiver(stickerReceiver, filter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unregister errors, such as a receiver that was never registered, are caught, so onDestroy
     * can call this unconditionally.
     */
    private void unregisterStickerReceiver() {
        try {
            unregisterReceiver(stickerReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds a sticker when a broadcast with a "sticker_path" extra arrives; a broadcast without it
     * is ignored.
     */
    BroadcastReceiver stickerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_DASH")) {
                Bundle intentExtras = intent.getExtras();
                if (intentExtras != null && intentExtras.containsKey("sticker_path")) {
                    // Fetches the loader singleton again before loading the sticker file.
                    initImageLoader();

                    String sticker_path = intentExtras.getString("sticker_path");
                    Debug.e(TAG, "sticker_path:--NEW " + sticker_path);

                    loadBitmapofStickerPhoto(sticker_path);
                }
            }
        }
    };

    /**
     * Adds an already decoded bitmap as a new sticker layer with the same setup as bundled
     * stickers; the collage is marked changed even when the bitmap is null and nothing is added.
     */
    public void initBitmapofStiker(Bitmap photoImg) {
        isEditChange = true;
        if (photoImg != null) {
            StickerView sticker = new StickerView(getApplicationContext());
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            param.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.StickerLayout);
            param.addRule(RelativeLayout.ALIGN_TOP, R.id.StickerLayout);
            StickerLayout.addView(sticker, param);

            sticker.setWaterMark(photoImg);

            mStickers.add(sticker);

            sticker.setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
                @Override
                public void onDelete(StickerView mStickerView) {
                    if (mStickers.contains(mStickerView))
                        mStickers.remove(mStickerView);
                }
            });
        }
    }

    /**
     * Handles every returned activity: 333 adds a downloaded sticker whatever other state, while
     * other codes act only on RESULT_OK: 1 adds a text sticker, 10 sets a background image, and 11
     * to 13 copy a filtered photo back into slots one to three.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes any progress dialog the share buttons opened before they left the screen.
        setProgress(false);

        // The sticker result needs RESULT_OK and a non-empty "sticker_path" extra; otherwise
        // nothing happens.
        if (requestCode == 333) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null && data.getExtras().containsKey("sticker_path")) {

                String new_sticker_path = data.getStringExtra("sticker_path");

                if (new_sticker_path != null && new_sticker_path.length() != 0) {
                    Debug.e(TAG, "---" + new_sticker_path);
                    loadBitmapofStickerPhoto(new_sticker_path);
                }
            }
        } else if (resultCode == RESULT_OK) {
            // Any successful non-sticker result marks the collage as changed.
            isEditChange = true;
            // Text editor result: a "Bitmap" byte array that is decoded into a new sticker.
            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    resetStickersFocus();

                    // decodeByteArray returns null for bytes it cannot decode, which skips adding
                    // the sticker below.
                    byte[] byteArray = data.getByteArrayExtra("Bitmap");

                    Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

                    // Add the rendered text as a sticker
                    if (bmp != null) {
                        StickerView sticker = new StickerView(getApplicationContext());
                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        param.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.StickerLayout);
                        param.addRule(RelativeLayout.ALIGN_TOP, R.id.StickerLayout);
                        StickerLayout.addView(sticker, param);

                        sticker.setWaterMark(bmp);

                        mStickers.add(sticker);

                        sticker.setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
                            @Override
                            public void onDelete(StickerView mStickerView) {
                                if (mStickers.contains(mStickerView))
                                    mStickers.remove(mStickerView);
                            }
                        });
                    }


                    // After adding text, every tool is reset to its closed card and both grids are
                    // emptied and hidden.
                    cardViewForUnSelect1.setVisibility(View.VISIBLE);
                    cardViewForUnSelect2.setVisibility(View.VISIBLE);
                    cardViewForUnSelect3.setVisibility(View.VISIBLE);
                    cardViewForUnSelect4.setVisibility(View.VISIBLE);

                    // Clearing all six lists means the next panel opened rebuilds its grid from
                    // scratch.
                    ArrayListForCheckBItems.clear();
                    ArrayListForCheckBCatagory.clear();
                    ArrayListForCheckOItems.clear();
                    ArrayListForCheckOCatagory.clear();
                    ArrayListForCheckSItems.clear();
                    ArrayListForCheckSCatagory.clear();
                    gridviewForBOSTItem.setVisibility(View.GONE);
                    back.setVisibility(View.GONE);
                    gridviewForBOSTCatagory.setVisibility(View.GONE);
                }
            } else if (requestCode == 10) {
                if (resultCode == RESULT_OK) {
                    // Background image result: the returned URI string is shown in img_blur after
                    // its old drawable is cleared.
                    String ImageUri = data.getStringExtra("ImageUri");
                    Uri uri = Uri.parse(ImageUri);
                    img_blur.setImageDrawable(null);
                    img_blur.setImageURI(uri);
                }
            } else if (requestCode == 11) {
                if (resultCode == RESULT_OK) {
                    // Filter result for slot one: the edited file is copied over IMG1.jpeg and the
                    // slot reloads; if the copy fails the slot reloads the unchanged old file.
                    String ImageUri = data.getStringExtra("ImageUri");
                    Uri uri = Uri.parse(ImageUri);
                    String path = uri.getPath();
                    File fileForInputStream = new File(path);
                    File fileForOutputStream = new File(StoredPath[0]);
                    // The returned URI is turned into a file path, so it has to be a file URI for
                    // the copy to find the file.
                    try {
                        org.apache.commons.io.FileUtils.copyFile(fileForInputStream, fileForOutputStream);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The slot reloads from its fixed temp path, which now holds the edited image.
                    img_main1.setImage(ImageSource.uri(StoredPath[0]));
                }


            } else if (requestCode == 12) {
                if (resultCode == RESULT_OK) {
                    String ImageUri = data.getStringExtra("ImageUri");
                    Uri uri = Uri.parse(ImageUri);
                    String path = uri.getPath();
                    File fileForInputStream = new File(path);
                    File fileForOutputStream = new File(StoredPath[1]);
                    try {
                        org.apache.commons.io.FileUtils.copyFile(fileForInputStream, fileForOutputStream);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    img_main2.setImage(ImageSource.uri(StoredPath[1]));
                }


            } else if (requestCode == 13) {
                if (resultCode == RESULT_OK) {
                    String ImageUri = data.getStringExtra("ImageUri");
                    Uri uri = Uri.parse(ImageUri);
                    String path = uri.getPath();
                    File fileForInputStream = new File(path);
                    File fileForOutputStream = new File(StoredPath[2]);
                    try {
                        org.apache.commons.io.FileUtils.copyFile(fileForInputStream, fileForOutputStream);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    img_main3.setImage(ImageSource.uri(StoredPath[2]));
                }

            }
        }
    }

    /**
     * Loads a sticker image file asynchronously and adds it as a sticker layer when it arrives;
     * load failures and cancellations are ignored.
     */
    public void loadBitmapofStickerPhoto(String sticker_path) {
        Debug.e(TAG, "sticker_path OLD:" + sticker_path);
        // Both memory and disk cache entries for the file URI are evicted first, so a file
        // rewritten at the same path is read again instead of served stale.
        com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache("file://" + sticker_path, imageLoader.getMemoryCache());
        com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache("file://" + sticker_path, imageLoader.getDiskCache());

        imageLoader.loadImage("file://" + sticker_path, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap photoImg) {
                // Only a non-null bitmap becomes a sticker.
                if (photoImg != null) {
                    Debug.e(TAG, " photoImg.getHeight():" + photoImg.getHeight());
                    Debug.e(TAG, "photoImg.getWidth():" + photoImg.getWidth());
                    initBitmapofStiker(photoImg);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Fetches the Universal Image Loader singleton; failures are only logged and leave imageLoader
     * as it was.
     */
    private void initImageLoader() {
        try {
            imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        } catch (Exception ex) {
            Debug.PrintException(ex);
        }
    }

    /**
     * Adds the Save action to the toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    /**
     * Save from the toolbar: stickers are unfocused, the ad step runs, then the collage is saved
     * with isShare true and isFinish false, so the share dialog follows a successful save.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Checks for a click on the "Save" MenuItem
        switch (item.getItemId()) {
            // Unfocusing before the background render keeps sticker focus state out of the saved
            // image.
            case R.id.save:
                resetStickersFocus();

                try {

                    processAd();


                    GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Dashboard", "Save");
                    new SaveFilesTask(true, false).execute(rlout_full_img);


                } catch (Exception ex) {
                    Debug.PrintException(ex);
                }
                // Returns false after starting the save.
                return false;

            default:
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Shows or hides the themed progress dialog; it is created on first show and reused after, and
     * hiding before any show does nothing.
     */
    private void setProgress(final boolean isShow) {
        try {
            if (isShow) {
                // Lazy creation, so later calls reuse the same dialog object.
                if (materialProgressDialog == null) {
                    materialProgressDialog = new MaterialProgressDialog(getActivity());
                }

                int color = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40"));
                materialProgressDialog.setLoaderColor(color);
                materialProgressDialog.run();


            } else {
                // ClosePD is called only on a dialog that was created.
                if (materialProgressDialog != null) {
                    materialProgressDialog.ClosePD();
                }
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Saves the passed layout as an image in the background; the result is the saved file path, or
     * null when the render or save fails.
     */
    private class SaveFilesTask extends AsyncTask<RelativeLayout, Void, String> {

        /**
         * isFinish closes the activity after a successful save; otherwise isShare opens the share
         * dialog for the saved file.
         */
        final boolean isShare, isFinish;

        public SaveFilesTask(boolean isShare, boolean isFinish) {
            this.isShare = isShare;
            this.isFinish = isFinish;
        }

        /**
         * Only the first view passed is rendered; if the cached bitmap is null nothing is saved
         * and null is returned.
         */
        @Override
        protected String doInBackground(RelativeLayout... views) {
            String file = null;

            try {
                // Renders the view with the app's cache-bitmap helper and saves it using
                // file_name, image_quality and photo_type.
                Bitmap itemViewBitmap = Utils.getCacheBitMap(views[0]);
                if (itemViewBitmap != null)
                    file = Utils.savePicture(getActivity(), itemViewBitmap, file_name, image_quality, photo_type);
            } catch (Exception e) {
                Debug.printStackTrace(getActivity(), "SaveFilesTask", e);
            }
            return file;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgress(true);
        }

        /**
         * A null or empty path means the save failed: isEditChange stays true and no dialog opens;
         * the toast appears only when an exception is thrown here.
         */
        @Override
        protected void onPostExecute(String file) {
            super.onPostExecute(file);
            try {
                setProgress(false);

                // Clearing isEditChange here is what lets back press leave without the save
                // prompt.
                if (file != null && file.length() != 0) {
                    isEditChange = false;

                    // When both flags are true, finishing wins and the share dialog is skipped.
                    if (isFinish) {
                        getActivity().finish();
                    } else if (isShare) {
                        showSaveSharePhotoDialog(getActivity(), file);
                    }
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                Debug.PrintException(e);
            }
        }
    }

    /**
     * Share dialog for a saved image: shows a preview, one button per target app, a generic share
     * button and a close button; every share button closes the dialog, logs an event, shows
     * progress and hands the path to ChangeConstants.shareImageDialog.
     */
    public void showSaveSharePhotoDialog(final Activity mActivity, final String image_path) {
        try {
            // Any save prompt still tracked in materialDialog is closed first.
            dismissAlertDialog();

            AlertDialog.Builder builder = new AlertDialog.Builder(Utils.GetDialogContext(getActivity()));

            LayoutInflater inflater = getActivity().getLayoutInflater();
            View dialog = inflater.inflate(R.layout.dialog_share_photo_layout, null);
            builder.setView(dialog);

            ImageView crop_photo = (ImageView) dialog.findViewById(R.id.crop_photo);
            // Cache entries for the saved path are evicted, so the preview shows the file just
            // written even if an older image used the same name.
            com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache("file://" + image_path, imageLoader.getMemoryCache());
            com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache("file://" + image_path, imageLoader.getDiskCache());
            imageLoader.displayImage("file://" + image_path, crop_photo);

            // Each targeted share button passes one app package name to the share helper; the
            // matching visibility checks further down hide the button when that package is not
            // installed.
            final ImageView share_facebook = (ImageView) dialog.findViewById(R.id.share_facebook);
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

            final ImageView share_whatup = (ImageView) dialog.findViewById(R.id.share_whatup);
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

            final ImageView share_instagram = (ImageView) dialog.findViewById(R.id.share_instagram);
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

            final ImageView share_gplus = (ImageView) dialog.findViewById(R.id.share_gplus);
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

            final ImageView share_twitter = (ImageView) dialog.findViewById(R.id.share_twitter);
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

            ImageView share_other = (ImageView) dialog.findViewById(R.id.share_other);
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

            ImageView iv_close_dialog_ss = (ImageView) dialog.findViewById(R.id.iv_close_dialog_ss);
            iv_close_dialog_ss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAlertDialog();
                }
            });

            // Buttons for apps that are not installed are hidden, so only usable share targets
            // remain.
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

            // The dialog uses the inflated custom view, and its window background is made
            // transparent so the layout's own shape shows.
            materialDialog = builder.create();

            materialDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            materialDialog.show();

            // Button colors come from the stored theme color with a default; any failure while
            // setting them is caught and only logged.
            int color = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40"));
            materialDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
            materialDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Dismisses and cancels the tracked dialog and clears the field, so a later call does nothing;
     * exceptions are only logged.
     */
    private void dismissAlertDialog() {
        try {
            if (materialDialog != null) {
                if (materialDialog.isShowing()) {
                    materialDialog.dismiss();
                }
                // Cancel runs even when the dialog was not showing, and the field is cleared
                // afterward so the next dialog starts fresh.
                materialDialog.cancel();
                materialDialog = null;
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Unregisters the sticker receiver and clears the ad view before the activity is torn down;
     * failures are logged and super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            // Unregistering here matches the registration in onCreate.
            unregisterStickerReceiver();
            clearAdView(true);
        } catch (Exception ex) {
            Debug.PrintException(ex);
        }
        super.onDestroy();
    }

    /**
     * Leaving the screen resets the bottom bar: every tool closed, every grid list emptied and
     * both grids and back hidden, so returning always starts from a closed bar.
     */
    @Override
    protected void onPause() {

        Log.i("ON_PAUSE", "CALLED-------------------------");
        cardViewForUnSelect1.setVisibility(View.VISIBLE);
        cardViewForUnSelect2.setVisibility(View.VISIBLE);
        cardViewForUnSelect3.setVisibility(View.VISIBLE);
        cardViewForUnSelect4.setVisibility(View.VISIBLE);
        cardViewForSelect1.setVisibility(View.GONE);
        cardViewForSelect2.setVisibility(View.GONE);
        cardViewForSelect3.setVisibility(View.GONE);
        cardViewForSelect4.setVisibility(View.GONE);

        // Emptying the lists means a grid rebuilds from a loader before showing anything again.
        ArrayListForCheckBItems.clear();
        ArrayListForCheckBCatagory.clear();
        ArrayListForCheckOItems.clear();
        ArrayListForCheckOCatagory.clear();
        ArrayListForCheckSItems.clear();
        ArrayListForCheckSCatagory.clear();
        gridviewForBOSTItem.setVisibility(View.GONE);
        back.setVisibility(View.GONE);
        gridviewForBOSTCatagory.setVisibility(View.GONE);
        super.onPause();
    }

    /**
     * Same reset as onPause, so results that come back into the activity also find every tool
     * closed.
     */
    @Override
    protected void onResume() {
        cardViewForUnSelect1.setVisibility(View.VISIBLE);
        cardViewForUnSelect2.setVisibility(View.VISIBLE);
        cardViewForUnSelect3.setVisibility(View.VISIBLE);
        cardViewForUnSelect4.setVisibility(View.VISIBLE);
        cardViewForSelect1.setVisibility(View.GONE);
        cardViewForSelect2.setVisibility(View.GONE);
        cardViewForSelect3.setVisibility(View.GONE);
        cardViewForSelect4.setVisibility(View.GONE);

        ArrayListForCheckBItems.clear();
        ArrayListForCheckBCatagory.clear();
        ArrayListForCheckOItems.clear();
        ArrayListForCheckOCatagory.clear();
        ArrayListForCheckSItems.clear();
        ArrayListForCheckSCatagory.clear();
        gridviewForBOSTItem.setVisibility(View.GONE);
        back.setVisibility(View.GONE);
        gridviewForBOSTCatagory.setVisibility(View.GONE);
        super.onResume();
    }

    /**
     * On each finger-down, picks the sticker under the touch and gives it focus before normal
     * touch dispatch; other events pass straight through.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is tested, so moves and releases never change which sticker is focused.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int ex = (int) event.getX();
            int ey = (int) event.getY();
            // Shift the touch point into the vertically centred sticker layer
            int top = Screenheight / 2 - StickerLayout.getHeight() / 2;
            // Example: Screenheight 1920 and a sticker layer 1080 high give top = 960 - 540 = 420,
            // so a touch at y 600 becomes y 180 inside the layer.
            ey = ey - top;

            // Each matching sticker resets all focus before taking it, so when stickers overlap
            // the last one in mStickers ends up focused, and every match is brought to the front.
            for (StickerView sticker : mStickers) {
                if (sticker.getContentRect().contains(ex, ey)) {
                    resetStickersFocus();
                    sticker.setFocusable(true);
                    sticker.bringToFront();
                    img_right.setVisibility(View.VISIBLE);
                }
            }


        }
        // The event always continues through normal dispatch, so the touched sticker still gets it
        // after focus is set.
        return super.dispatchTouchEvent(event);
    }

}
