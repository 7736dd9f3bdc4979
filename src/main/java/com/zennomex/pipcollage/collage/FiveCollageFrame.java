/*
 * Runs a collage editor that lays up to five photos into one of eight frame layouts and decorates
 * them with a background, overlay, stickers and text. The layout is chosen by the "Position"
 * extra. Photos named in the "Path" extra are copied off the UI thread to five fixed temp files,
 * and each slot view loads from its temp file, so replacements and filter results are written back
 * to that same file. Two shared grid views are refilled by whichever bottom-bar tool is active.
 * Stickers live in StickerLayout and mStickers. isEditChange decides whether back offers saving,
 * and SaveFilesTask renders rlout_full_img to a file.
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

import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;

import com.nostra13.universalimageloader.core.ImageLoader;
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
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jess.ui.TwoWayGridView;
import com.jess.ui.TwoWayAdapterView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives the colour picker's result through onColorSelected and onDialogDismissed. State is kept
 * in fields shared by the anonymous listeners below, and view fields stay null until
 * initilizeVariables runs in onCreate, so no listener may fire before that.
 */
public class FiveCollageFrame extends LocalBaseActivity implements ColorPickerDialogFragment.ColorPickerDialogListener {
    private String TAG = getClass().getSimpleName();
    /**
     * Universal Image Loader singleton, fetched by initImageLoader. It loads sticker files in
     * loadBitmapofStickerPhoto and the saved preview in the share dialog. Both call sites read its
     * memory and disk caches, so it must be set before either runs.
     */
    ImageLoader imageLoader;
    /**
     * The gallery library's loader interface, a separate object from imageLoader above. It is set
     * to a GlideImageLoader in onCreate and handed to each CoreConfig built before a gallery pick.
     */
    cn.finalteam.galleryfinal.ImageLoader imageloader;
    FrameLayout StickerLayout, TextLayout;
    RelativeLayout rlout_full_img, processLout;
    /**
     * Each slot has a zoomable view holding the photo and a placeholder img_select view. The code
     * keeps one of each pair visible, swapping them when a photo is set or deleted.
     */
    SubsamplingScaleImageView img_main1, img_main2, img_main3, img_main4, img_main5;
    /**
     * Gallery request codes for each slot, assigned 1000 to 5000 in onCreate. They stay null until
     * then, and comparing a null one with the callback's int code would throw while unboxing.
     */
    Integer RequestCodeForImageOne, RequestCodeForImageTwo, RequestCodeForImageThree, RequestCodeForImageFour, RequestCodeForImageFive;
    private ImageView img_select1, img_select2, img_select3, img_select4, img_select5, img_blur, Overlay;
    /**
     * Four separate Animation objects loaded from the same resource, so each icon can run its jump
     * on its own. JumpForText also carries the listener that opens the text editor.
     */
    Animation JumpForSticker, JumpForText, JumpForBackground, JumpForOverlay;
    private List<PhotoInfo> mPhotoList;
    ThemeConfig theme;
    /**
     * Bottom-bar pairs, numbered 1 to 4 for background, overlay, sticker and text. A visible
     * Select card marks the active tool and a visible UnSelect card is the idle button; the click
     * handlers in ClickBost swap them.
     */
    LinearLayout cardViewForSelect1, cardViewForSelect2, cardViewForSelect3, cardViewForSelect4;
    LinearLayout cardViewForUnSelect1, cardViewForUnSelect2, cardViewForUnSelect3, cardViewForUnSelect4;
    /**
     * Display height in pixels, read once in onCreate. dispatchTouchEvent uses it to shift touch y
     * into StickerLayout's coordinates.
     */
    int Screenheight;
    Toolbar toolbar;
    /**
     * The one dialog dismissAlertDialog can close. The save-changes dialog and the share dialog
     * are both stored here, so opening either one first closes the other.
     */
    private AlertDialog materialDialog;
    MaterialProgressDialog materialProgressDialog;
    GlidePauseOnScrollListener pauseOnScrollListener;
    /**
     * Request code for picking a background photo. The background callback ignores any other code.
     */
    private static int REQUESTCODEFORBACKGROUND = 150;
    ImageView BackgroundBlurLayer, ImageWithoutTextSticker, ImageWithoutTextBackground, ImageWithoutTextOverlay;
    private ImageView img_right;
    ImageView ImageWithTextSticker, ImageWithTextBackground, ImageWithTextOverlay;
    TextView textViewID;
    /**
     * Indexed by the "Position" extra in onCreate. A value outside 0 to 7 throws when the layout
     * is looked up.
     */
    public Integer[] mLayoutFrame = {R.layout.five_collage_frame1, R.layout.five_collage_frame2, R.layout.five_collage_frame3, R.layout.five_collage_frame4, R.layout.five_collage_frame5, R.layout.five_collage_frame6, R.layout.five_collage_frame7, R.layout.five_collage_frame8};
    /**
     * Scratch objects. Each loop iteration assigns a fresh instance here and adds it to the
     * matching list below, so after a loop the field holds only the last item built.
     */
    ArrayListForCheckBOSTCatagory arrayListForCheckBCatagory, arrayListForCheckOCatagory, arrayListForCheckSCatagory;
    ArrayListForCheckBOSTItem arrayListForCheckBItems, arrayListForCheckOItems, arrayListForCheckSItems;
    /**
     * Last colour chosen in the picker. onColorSelected writes it and sets ColorSelected to true;
     * a background photo pick sets ColorSelected back to false.
     */
    int color = Color.TRANSPARENT;
    private TwoWayGridView gridviewForBOSTCatagory;
    private TwoWayGridView gridviewForBOSTItem;
    private ImageView back;
    Boolean ColorSelected = false;
    ImageView bigGear, smallGear;
    cn.finalteam.galleryfinal.CoreConfig coreConfig;
    cn.finalteam.galleryfinal.FunctionConfig functionConfig;
    Boolean save = false;
    /**
     * Backing lists for the two grid adapters: one category list and one item list per tool (B
     * background, O overlay, S sticker). Item click listeners read them by position, so a list
     * must still match the adapter on screen. They are cleared on reload, on pause and resume, and
     * after a text result.
     */
    private ArrayList<ArrayListForCheckBOSTCatagory> ArrayListForCheckBCatagory = new ArrayList<>();
    private ArrayList<ArrayListForCheckBOSTItem> ArrayListForCheckBItems = new ArrayList<>();
    private ArrayList<ArrayListForCheckBOSTCatagory> ArrayListForCheckOCatagory = new ArrayList<>();
    private ArrayList<ArrayListForCheckBOSTItem> ArrayListForCheckOItems = new ArrayList<>();
    private ArrayList<ArrayListForCheckBOSTCatagory> ArrayListForCheckSCatagory = new ArrayList<>();
    private ArrayList<ArrayListForCheckBOSTItem> ArrayListForCheckSItems = new ArrayList<>();
    /**
     * Source photo paths from the "Path" extra. Its length sets how many slots setImageOnImageView
     * fills. It must be non-null and hold at most five entries, since each index needs a
     * StoredPath entry.
     */
    String[] Path;
    /**
     * Fixed temp files, index i for slot i+1. Each slot's photo is loaded from here. Gallery
     * picks, filter results and the initial copy all overwrite these files, so a later session
     * reuses and replaces them.
     */
    String[] StoredPath = {Environment.getExternalStorageDirectory()
            + File.separator + ".Mycollagetemp"
            + File.separator + "IMG1.jpeg",
            Environment.getExternalStorageDirectory()
                    + File.separator + ".Mycollagetemp"
                    + File.separator + "IMG2.jpeg",
            Environment.getExternalStorageDirectory()
                    + File.separator + ".Mycollagetemp"
                    + File.separator + "IMG3.jpeg",
            Environment.getExternalStorageDirectory()
                    + File.separator + ".Mycollagetemp"
                    + File.separator + "IMG4.jpeg",
            Environment.getExternalStorageDirectory()
                    + File.separator + ".Mycollagetemp"
                    + File.separator + "IMG5.jpeg"};
    /**
     * Stickers currently in StickerLayout, in creation order. The delete listener attached to each
     * sticker removes it, and focus reset and touch hit-testing walk this list.
     */
    List<StickerView> mStickers = new ArrayList<StickerView>();
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        // Handles a single-photo pick for a slot, with the request code selecting the slot: 3000
        // selects IMG3.jpeg, StoredPath[2] and img_main3. The chosen file is decoded and
        // re-encoded as JPEG at quality 100 into the temp file, then the slot view reloads from
        // it. The five branches differ only in file name, index and views, so a change to one must
        // be made to all.
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            isEditChange = true;
            FileOutputStream fos = null;
            // mPhotoList is replaced wholesale by the result. The gallery opens in single mode, so
            // only the first entry is read.
            mPhotoList.clear();
            mPhotoList.addAll(resultList);
            final String photoPath = mPhotoList.get(0).getPhotoPath();


            if (reqeustCode == RequestCodeForImageOne) {


                // BitmapFactory.decodeFile returns null when the file cannot be decoded. The slot
                // then keeps its current image and the temp file is left as it was.
                if (resultList != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
                    if (bitmap == null) {
                        Toast.makeText(getApplicationContext(), R.string.Fail_to_load_image, Toast.LENGTH_SHORT).show();
                        return;
                    }


                    String fullPath = Environment.getExternalStorageDirectory()
                            + File.separator + ".Mycollagetemp";
                    //create the directory if not exist
                    File mFolder = new File(fullPath);
                    // mkdir creates just one level. That is enough here because the folder sits
                    // directly under the storage root.
                    if (!mFolder.exists()) {
                        mFolder.mkdir();
                    }
                    File storedbitmapfile = new File(fullPath
                            + File.separator + "IMG1.jpeg");
                    // If the temp file cannot be opened, the pick is abandoned before any bytes
                    // are written.
                    try {
                        fos = new FileOutputStream(storedbitmapfile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.Fail_to_load_image, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Re-encoding instead of copying means the temp file holds JPEG data whatever
                    // format was picked.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Swap the placeholder for the image view so the slot shows the new photo once
                    // it loads.
                    img_select1.setVisibility(View.GONE);
                    img_main1.setVisibility(View.VISIBLE);


                    // The URI string is the same on every pick for this slot, so the view is reset
                    // with recycle before setImage loads the rewritten file.
                    img_main1.recycle();
                    img_main1.setImage(com.davemorrissey.labs.subscaleview.ImageSource.uri(StoredPath[0]));
                }
            } else if (reqeustCode == RequestCodeForImageTwo) {

                // Slot two: writes IMG2.jpeg and loads it from StoredPath[1] into img_main2.
                if (resultList != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
                    if (bitmap == null) {
                        Toast.makeText(getApplicationContext(), R.string.Fail_to_load_image, Toast.LENGTH_SHORT).show();
                        return;
                    }


                    String fullPath = Environment.getExternalStorageDirectory()
                            + File.separator + ".Mycollagetemp";
                    //create the directory if not exist
                    File mFolder = new File(fullPath);
                    if (!mFolder.exists()) {
                        mFolder.mkdir();
                    }
                    File storedbitmapfile = new File(fullPath
                            + File.separator + "IMG2.jpeg");
                    try {
                        fos = new FileOutputStream(storedbitmapfile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.Fail_to_load_image, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    img_select2.setVisibility(View.GONE);
                    img_main2.setVisibility(View.VISIBLE);


                    img_main2.recycle();
                    img_main2.setImage(com.davemorrissey.labs.subscaleview.ImageSource.uri(StoredPath[1]));
                }
            } else if (reqeustCode == RequestCodeForImageThree) {

                // Slot three: writes IMG3.jpeg and loads it from StoredPath[2] into img_main3.
                if (resultList != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
                    if (bitmap == null) {
                        Toast.makeText(getApplicationContext(), R.string.Fail_to_load_image, Toast.LENGTH_SHORT).show();
                        return;
                    }


                    String fullPath = Environment.getExternalStorageDirectory()
                            + File.separator + ".Mycollagetemp";
                    //create the directory if not exist
                    File mFolder = new File(fullPath);
                    if (!mFolder.exists()) {
                        mFolder.mkdir();
                    }
                    File storedbitmapfile = new File(fullPath
                            + File.separator + "IMG3.jpeg");
                    try {
                        fos = new FileOutputStream(storedbitmapfile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.Fail_to_load_image, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    img_select3.setVisibility(View.GONE);
                    img_main3.setVisibility(View.VISIBLE);


                    img_main3.recycle();
                    img_main3.setImage(com.davemorrissey.labs.subscaleview.ImageSource.uri(StoredPath[2]));
                }
            } else if (reqeustCode == RequestCodeForImageFour) {
                // Slot four: writes IMG4.jpeg and loads it from StoredPath[3] into img_main4.
                if (resultList != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
                    if (bitmap == null) {
                        Toast.makeText(getApplicationContext(), R.string.Fail_to_load_image, Toast.LENGTH_SHORT).show();
                        return;
                    }


                    String fullPath = Environment.getExternalStorageDirectory()
                            + File.separator + ".Mycollagetemp";
                    //create the directory if not exist
                    File mFolder = new File(fullPath);
                    if (!mFolder.exists()) {
                        mFolder.mkdir();
                    }
                    File storedbitmapfile = new File(fullPath
                            + File.separator + "IMG4.jpeg");
                    try {
                        fos = new FileOutputStream(storedbitmapfile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.Fail_to_load_image, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    img_select4.setVisibility(View.GONE);
                    img_main4.setVisibility(View.VISIBLE);


                    img_main4.recycle();
                    img_main4.setImage(com.davemorrissey.labs.subscaleview.ImageSource.uri(StoredPath[3]));
                }
            } else if (reqeustCode == RequestCodeForImageFive) {
                // Slot five: writes IMG5.jpeg and loads it from StoredPath[4] into img_main5.
                if (resultList != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
                    if (bitmap == null) {
                        Toast.makeText(getApplicationContext(), R.string.Fail_to_load_image, Toast.LENGTH_SHORT).show();
                        return;
                    }


                    String fullPath = Environment.getExternalStorageDirectory()
                            + File.separator + ".Mycollagetemp";
                    //create the directory if not exist
                    File mFolder = new File(fullPath);
                    if (!mFolder.exists()) {
                        mFolder.mkdir();
                    }
                    File storedbitmapfile = new File(fullPath
                            + File.separator + "IMG5.jpeg");
                    try {
                        fos = new FileOutputStream(storedbitmapfile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.Fail_to_load_image, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    img_select5.setVisibility(View.GONE);
                    img_main5.setVisibility(View.VISIBLE);


                    img_main5.recycle();
                    img_main5.setImage(com.davemorrissey.labs.subscaleview.ImageSource.uri(StoredPath[4]));
                }


            }
        }

        // Shows the library's error text as a toast. No slot view or temp file is touched.
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Result handler for the background category's gallery pick. The chosen photo is shown
     * unblurred in img_blur. ColorSelected is cleared because a photo now covers the colour.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallbackForBG = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            isEditChange = true;

            mPhotoList.clear();
            mPhotoList.addAll(resultList);
            final String photoPath = mPhotoList.get(0).getPhotoPath();

            if (reqeustCode == REQUESTCODEFORBACKGROUND) {
                if (resultList != null) {
                    // Picasso loads asynchronously and skips its memory cache, so a file changed
                    // at the same path is read again.
                    Picasso.with(getApplicationContext()).load(new File(photoPath)).memoryPolicy(MemoryPolicy.NO_CACHE).into(img_blur);
                    ColorSelected = false;
                }

            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Set true by photo picks, the initial photo load, colour picks, sticker-grid taps,
     * initBitmapofStiker and a sticker-screen result. It is cleared only after SaveFilesTask gets
     * a non-empty path. onBackPressed reads it to choose between the save dialog and a plain exit.
     */
    boolean isEditChange = false;
    /**
     * Save parameters passed to Utils.savePicture. The name is fixed, in seconds, when the
     * activity is constructed, so each save from one activity instance uses the same name.
     */
    private int image_quality = 100;
    private String photo_type = "png";
    private String file_name = "MyCollage_" + System.currentTimeMillis() / 1000;

    /**
     * Wires the bottom bar, the back arrow and the sticker tick. Opening a tool (its UnSelect
     * card) shows its Select card, hides the others, and loads that tool's categories or, for
     * stickers, opens the sticker screen. Closing a tool (its Select card) hides both grids and
     * returns the cards to idle. Each loader replaces the grid listeners, so taps go to whichever
     * tool loaded last.
     */
    private void ClickBost() {
        // The tick appears in dispatchTouchEvent when a sticker is touched. Tapping it clears
        // every sticker's focus and hides the tick again.
        img_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resetStickersFocus();
                img_right.setVisibility(View.GONE);
            }
        });
        // Goes from the item grid back to the category grid of whichever tool's Select card is
        // visible, reloading that tool's categories and listeners. With the text card, or no tool
        // active, nothing happens.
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
        // Closing the background tool: replays the icon's jump, returns the cards to idle, and
        // hides both grids and the back arrow.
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

        // Closing the overlay tool, with the same steps as for background.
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

        // Closing the sticker tool, with the same steps as for background.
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


        // Opening the background tool. Any other tool whose Select card is still showing gets its
        // closing jump first. Then the other Select cards are hidden, the category grid is filled
        // with background categories, and sticker focus is cleared.
        cardViewForUnSelect1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (cardViewForSelect2.getVisibility() == View.VISIBLE) {
                    ImageWithoutTextOverlay.startAnimation(JumpForOverlay);
                }
                if (cardViewForSelect3.getVisibility() == View.VISIBLE) {
                    ImageWithoutTextSticker.startAnimation(JumpForSticker);
                }

                ImageWithTextBackground.startAnimation(JumpForBackground);

                cardViewForUnSelect1.setVisibility(View.GONE);
                cardViewForSelect1.setVisibility(View.VISIBLE);

                gridviewForBOSTItem.setVisibility(View.GONE);
                back.setVisibility(View.GONE);
                gridviewForBOSTCatagory.setVisibility(View.VISIBLE);
                // Replaces the grid adapter and both grid click listeners, so from here on taps on
                // either grid act on the background.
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

        // Opening the overlay tool, mirroring the background case but with overlay grid contents.
        cardViewForUnSelect2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ImageWithoutTextOverlay.startAnimation(JumpForOverlay);

                if (cardViewForSelect1.getVisibility() == View.VISIBLE) {
                    ImageWithoutTextBackground.startAnimation(JumpForBackground);
                }
                if (cardViewForSelect3.getVisibility() == View.VISIBLE) {
                    ImageWithoutTextSticker.startAnimation(JumpForSticker);
                }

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

        // Opening the sticker tool. The bar switches as for the other tools, but the sticker comes
        // from StickerActivity. It is launched with request code 333 and handled at the top of
        // onActivityResult; when online, the launch goes through processDirectAd with the same
        // intent and code.
        cardViewForUnSelect3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                ImageWithTextSticker.startAnimation(JumpForSticker);

                if (cardViewForSelect1.getVisibility() == View.VISIBLE) {
                    ImageWithoutTextBackground.startAnimation(JumpForBackground);
                }
                if (cardViewForSelect2.getVisibility() == View.VISIBLE) {
                    ImageWithoutTextOverlay.startAnimation(JumpForOverlay);
                }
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
                Intent intent = new Intent(getActivity(), StickerActivity.class);
                if (Utils.isInternetConnected(getActivity())) {
                    processDirectAd(getActivity(), intent, 333);
                } else {
                    startActivityForResult(intent, 333);
                }
            }
        });

        // The text button plays its jump and acts only when the animation ends. The listener is
        // set on the shared JumpForText right after startAnimation, before the animation starts on
        // the next frame. Each click replaces the previous listener, so one tap opens the editor
        // once.
        cardViewForUnSelect4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardViewForUnSelect4.startAnimation(JumpForText);

                JumpForText.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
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
                        // Opens TextFormatActivity with request code 1. Its result is turned into
                        // a sticker in onActivityResult.
                        getsText();
                        resetStickersFocus();
                    }
                });
            }
        });
    }


    /**
     * Fills the category grid from AllStaticData.RBackgtoundCatagoryThumb, giving the entries the
     * ids "0", "1" and so on, then installs the listeners. Category 0 picks a gallery photo and 1
     * opens the colour picker. Categories 2 and 3 replace the category grid with an item grid
     * built from a pair of static arrays; other positions do nothing. Item taps set img_blur from
     * the tapped item's full drawable.
     */
    private void LoadCatagoryAndItemBackground() {
        // Both lists are cleared first so repeated calls do not append duplicate entries.
        ArrayListForCheckBCatagory.clear();
        ArrayListForCheckBItems.clear();


        // ArrayList: It is variable which is declared globally.
        // Set static data for catagory(Get from AllStaticData class)
        for (int i = 0; i < AllStaticData.RBackgtoundCatagoryThumb.length; i++) {
            arrayListForCheckBCatagory = new ArrayListForCheckBOSTCatagory();
            arrayListForCheckBCatagory
                    .setDrawableThumb(AllStaticData.RBackgtoundCatagoryThumb[i]);
            arrayListForCheckBCatagory.setType(true);
            arrayListForCheckBCatagory.setID("" + i);
            ArrayListForCheckBCatagory.add(arrayListForCheckBCatagory);
        }
        // call catagory Gridview Adapter with Images
        gridviewForBOSTCatagory.setAdapter(new ImageAdepterForBOSTCatagory(getApplicationContext(), ArrayListForCheckBCatagory));
        gridviewForBOSTCatagory.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View v, int position, long id) {
                textViewID = (TextView) v.findViewById(R.id.IDText);
                ArrayListForCheckBItems.clear();
                // GalleryFinal.init is static, so the config is rebuilt and set before each open.
                // The pick comes back to mOnHanlderResultCallbackForBG with
                // REQUESTCODEFORBACKGROUND.
                if (position == 0) {
                    coreConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageloader, theme)
                            .setFunctionConfig(functionConfig)
                            .setPauseOnScrollListener(new GlidePauseOnScrollListener(false, true))
                            .build();
                    GalleryFinal.init(coreConfig);
                    GalleryFinal.openGallerySingle(REQUESTCODEFORBACKGROUND, functionConfig,
                            mOnHanlderResultCallbackForBG);
                } else if (position == 1) {
                    // The picker starts at black and reports its choice through onColorSelected.
                    ColorPickerDialogFragment colorPickerDialog = ColorPickerDialogFragment.newInstance(DIALOG_ID,null,  null,Color.BLACK, true);
                    colorPickerDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog);
                    colorPickerDialog.show(getFragmentManager(), "d");
                } else if (position == 2) {
                    // The Thumb and Orignal arrays are read at the same index, so the Orignal
                    // array must be at least as long as the Thumb array.
                    for (int i = 0; i < AllStaticData.RBackgtoundOneThumb.length; i++) {

                        arrayListForCheckBItems = new ArrayListForCheckBOSTItem();
                        arrayListForCheckBItems.setID(String.valueOf(0));
                        arrayListForCheckBItems.setType(true);
                        arrayListForCheckBItems.setDrawableThumb(AllStaticData.RBackgtoundOneThumb[i]);
                        arrayListForCheckBItems.setDrawableOrignal(AllStaticData.RBackgtoundOneOrignal[i]);
                        ArrayListForCheckBItems.add(arrayListForCheckBItems);
                    }

                    // After the loop, the category grid is swapped for the item grid and the back
                    // arrow appears; the back listener undoes this.
                    gridviewForBOSTCatagory.setVisibility(View.GONE);
                    gridviewForBOSTItem
                            .setAdapter(new ImageAdepterForBOSTItem(getApplicationContext(), ArrayListForCheckBItems));
                    gridviewForBOSTItem.setVisibility(View.VISIBLE);

                    back.setVisibility(View.VISIBLE);
                } else if (position == 3) {
                    // Here the grid swap and adapter are redone on every pass. The end state
                    // matches position 2, but an empty thumb array leaves the category grid
                    // showing.
                    for (int i = 0; i < AllStaticData.RBackgtoundTwoThumb.length; i++) {

                        arrayListForCheckBItems = new ArrayListForCheckBOSTItem();
                        arrayListForCheckBItems.setID(String.valueOf(1));
                        arrayListForCheckBItems.setType(true);
                        arrayListForCheckBItems.setDrawableThumb(AllStaticData.RBackgtoundTwoThumb[i]);
                        arrayListForCheckBItems.setDrawableOrignal(AllStaticData.RBackgtoundTwoOrignal[i]);
                        ArrayListForCheckBItems.add(arrayListForCheckBItems);

                        gridviewForBOSTCatagory.setVisibility(View.GONE);
                        // Call Item Adapter with Images
                        gridviewForBOSTItem.setAdapter(new ImageAdepterForBOSTItem(getApplicationContext(), ArrayListForCheckBItems));
                        gridviewForBOSTItem.setVisibility(View.VISIBLE);
                        back.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        gridviewForBOSTItem.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View v, int position, long id) {
                // getType is set true for each item built above, so every tap applies. A colour
                // set by onColorSelected is the view background, so it stays behind this image.
                if (ArrayListForCheckBItems.get(position).getType()) {
                    img_blur.setImageDrawable(null);
                    img_blur.setImageResource(ArrayListForCheckBItems.get(position).getDrawableOrignal());
                }
            }
        });
    }


    /**
     * Overlay version of the loader. Category 0 clears the overlay to R.drawable.none, categories
     * 1 and 2 open item grids from static arrays, and an item tap sets Overlay to the item's full
     * drawable.
     */
    private void LoadCatagoryAndItemOverlay() {
        ArrayListForCheckOCatagory.clear();
        ArrayListForCheckOItems.clear();

        // ArrayList: It is variable which is declared globally.
        // Set static data for catagory(Get from AllStaticData class)
        for (int i = 0; i < AllStaticData.ROverlayCatagoryThumb.length; i++) {
            arrayListForCheckOCatagory = new ArrayListForCheckBOSTCatagory();
            arrayListForCheckOCatagory
                    .setDrawableThumb(AllStaticData.ROverlayCatagoryThumb[i]);
            arrayListForCheckOCatagory.setType(true);
            arrayListForCheckOCatagory.setID("" + i);
            ArrayListForCheckOCatagory.add(arrayListForCheckOCatagory);
        }
        // call catagory Gridview Adapter with Images
        gridviewForBOSTCatagory.setAdapter(new ImageAdepterForBOSTCatagory(getApplicationContext(), ArrayListForCheckOCatagory));
        gridviewForBOSTCatagory.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View v, int position, long id) {
                textViewID = (TextView) v.findViewById(R.id.IDText);
                ArrayListForCheckOItems.clear();
                if (position == 0) {

                    Overlay.setImageResource(R.drawable.none);
                } else if (position == 1) {

                    // As in the background loader, the Thumb and Orignal arrays share indexes, and
                    // the grid swap happens inside the loop.
                    for (int i = 0; i < AllStaticData.ROverlayOneThumb.length; i++) {

                        arrayListForCheckOItems = new ArrayListForCheckBOSTItem();
                        arrayListForCheckOItems.setID(String.valueOf(0));
                        arrayListForCheckOItems.setType(true);
                        arrayListForCheckOItems.setDrawableThumb(AllStaticData.ROverlayOneThumb[i]);
                        arrayListForCheckOItems.setDrawableOrignal(AllStaticData.ROverlayOneOrignal[i]);
                        ArrayListForCheckOItems.add(arrayListForCheckOItems);


                        gridviewForBOSTCatagory.setVisibility(View.GONE);
                        gridviewForBOSTItem
                                .setAdapter(new ImageAdepterForBOSTItem(getApplicationContext(), ArrayListForCheckOItems));
                        gridviewForBOSTItem.setVisibility(View.VISIBLE);

                        back.setVisibility(View.VISIBLE);
                    }
                } else if (position == 2) {


                    for (int i = 0; i < AllStaticData.ROverlayTwoThumb.length; i++) {

                        arrayListForCheckOItems = new ArrayListForCheckBOSTItem();
                        arrayListForCheckOItems.setID(String.valueOf(1));
                        arrayListForCheckOItems.setType(true);
                        arrayListForCheckOItems.setDrawableThumb(AllStaticData.ROverlayTwoThumb[i]);
                        arrayListForCheckOItems.setDrawableOrignal(AllStaticData.ROverlayTwoOrignal[i]);
                        ArrayListForCheckOItems.add(arrayListForCheckOItems);


                        gridviewForBOSTCatagory.setVisibility(View.GONE);
                        gridviewForBOSTItem
                                .setAdapter(new ImageAdepterForBOSTItem(getApplicationContext(), ArrayListForCheckOItems));
                        gridviewForBOSTItem.setVisibility(View.VISIBLE);

                        back.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        gridviewForBOSTItem.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View v, int position, long id) {
                if (ArrayListForCheckOItems.get(position).getType()) {

                    Overlay.setImageResource(ArrayListForCheckOItems.get(position).getDrawableOrignal());
                }
            }
        });
    }


    //Load catagory and item to sticker adapter
    private void LoadCatagoryAndItemSticker() {
        // Sticker version of the loader, reached from the back arrow while the sticker tool is
        // active. Categories 0 and 1 open item grids, and tapping an item adds a new sticker built
        // from that item's full drawable.
        ArrayListForCheckSCatagory.clear();
        ArrayListForCheckSItems.clear();

        // ArrayList: It is variable which is declared globally.
        // Set static data for catagory(Get from AllStaticData class)
        for (int i = 0; i < AllStaticData.RStickerCatagoryThumb.length; i++) {
            arrayListForCheckSCatagory = new ArrayListForCheckBOSTCatagory();
            arrayListForCheckSCatagory
                    .setDrawableThumb(AllStaticData.RStickerCatagoryThumb[i]);
            arrayListForCheckSCatagory.setType(true);
            arrayListForCheckSCatagory.setID("" + i);
            ArrayListForCheckSCatagory.add(arrayListForCheckSCatagory);
        }
        // call catagory Gridview Adapter with Images
        gridviewForBOSTCatagory.setAdapter(new ImageAdepterForBOSTCatagory(getApplicationContext(), ArrayListForCheckSCatagory));
        gridviewForBOSTCatagory.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View v, int position, long id) {
                textViewID = (TextView) v.findViewById(R.id.IDText);
                ArrayListForCheckSItems.clear();
                if (position == 0) {


                    for (int i = 0; i < AllStaticData.RStickerOneThumb.length; i++) {

                        arrayListForCheckSItems = new ArrayListForCheckBOSTItem();
                        arrayListForCheckSItems.setID(String.valueOf(0));
                        arrayListForCheckSItems.setType(true);
                        arrayListForCheckSItems.setDrawableThumb(AllStaticData.RStickerOneThumb[i]);
                        arrayListForCheckSItems.setDrawableOrignal(AllStaticData.RStickerOneOrignal[i]);
                        ArrayListForCheckSItems.add(arrayListForCheckSItems);


                        gridviewForBOSTCatagory.setVisibility(View.GONE);
                        gridviewForBOSTItem
                                .setAdapter(new ImageAdepterForBOSTItem(getApplicationContext(), ArrayListForCheckSItems));
                        gridviewForBOSTItem.setVisibility(View.VISIBLE);

                        back.setVisibility(View.VISIBLE);
                        Log.e("1", "1");
                    }
                } else if (position == 1) {


                    for (int i = 0; i < AllStaticData.RStickerTwoThumb.length; i++) {

                        arrayListForCheckSItems = new ArrayListForCheckBOSTItem();
                        arrayListForCheckSItems.setID(String.valueOf(1));
                        arrayListForCheckSItems.setType(true);
                        arrayListForCheckSItems.setDrawableThumb(AllStaticData.RStickerTwoThumb[i]);
                        arrayListForCheckSItems.setDrawableOrignal(AllStaticData.RStickerTwoOrignal[i]);
                        ArrayListForCheckSItems.add(arrayListForCheckSItems);


                        gridviewForBOSTCatagory.setVisibility(View.GONE);
                        gridviewForBOSTItem
                                .setAdapter(new ImageAdepterForBOSTItem(getApplicationContext(), ArrayListForCheckSItems));
                        gridviewForBOSTItem.setVisibility(View.VISIBLE);

                        back.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }
                }
            }
        });
        // Each tap adds a new StickerView filling StickerLayout instead of changing an existing
        // one. The new sticker joins mStickers and removes itself from the list when deleted.
        gridviewForBOSTItem.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View v, int position, long id) {
                resetStickersFocus();
                isEditChange = true;
                StickerView stickerView = new StickerView(getApplicationContext());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.FILL_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,
                        R.id.StickerLayout);
                layoutParams.addRule(RelativeLayout.ALIGN_TOP,
                        R.id.StickerLayout);
                StickerLayout.addView(stickerView, layoutParams);
                stickerView
                        .setWaterMark(BitmapFactory.decodeResource(
                                getResources(),
                                ArrayListForCheckSItems.get(position).getDrawableOrignal()));
                mStickers.add(stickerView);
                stickerView
                        .setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
                            @Override
                            public void onDelete(StickerView stickerView) {
                                if (mStickers.contains(stickerView)) {
                                    mStickers.remove(stickerView);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Adds the file named by the "sticker_path" extra as a sticker. Only "ACTION_DASH" reaches
     * here, because that is the only action in the filter built by registerStickerReceiver.
     */
    BroadcastReceiver stickerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_DASH")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey("sticker_path")) {
                    // imageLoader is fetched again before loading, since loadBitmapofStickerPhoto
                    // reads its caches.
                    initImageLoader();
                    String sticker_path = bundle.getString("sticker_path");
                    Debug.e(TAG, "sticker_path:--NEW " + sticker_path);
                    loadBitmapofStickerPhoto(sticker_path);
                }
            }
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy, so stickers can arrive by broadcast
     * for the whole activity lifetime. Any registration error is only logged.
     */
    private void registerStickerReceiver() {
        try {
            //initilize Broadcast receiver intent
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_DASH");
            registerReceiver(stickerReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     * Catching it lets onDestroy finish if registration had failed.
     */
    private void unregisterStickerReceiver() {
        try {
            //unregister broadcast receiver if available
            unregisterReceiver(stickerReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ImageLoader.getInstance returns the library's process-wide singleton. Any exception is
     * logged and leaves imageLoader unchanged.
     */
    private void initImageLoader() {
        try {
            //imageloader initilization
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    //initilize all layout variables
    private void initilizeVariables() {
        // Must run after setContentView. findViewById returns null for any id the chosen frame
        // layout lacks, and a later call on that field would throw.
        img_main1 = (SubsamplingScaleImageView) findViewById(R.id.img_main1);
        img_main2 = (SubsamplingScaleImageView) findViewById(R.id.img_main2);
        img_main3 = (SubsamplingScaleImageView) findViewById(R.id.img_main3);
        img_main4 = (SubsamplingScaleImageView) findViewById(R.id.img_main4);
        img_main5 = (SubsamplingScaleImageView) findViewById(R.id.img_main5);

        img_blur = (ImageView) findViewById(R.id.img_blur);

        img_select1 = (ImageView) findViewById(R.id.img_main_select1);
        img_select2 = (ImageView) findViewById(R.id.img_main_select2);
        img_select3 = (ImageView) findViewById(R.id.img_main_select3);
        img_select4 = (ImageView) findViewById(R.id.img_main_select4);
        img_select5 = (ImageView) findViewById(R.id.img_main_select5);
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
        img_right = (ImageView) findViewById(R.id.img_right);
        // The tick stays hidden until a sticker is touched.
        img_right.setVisibility(View.GONE);
    }

    //reset all stickers focus
    private void resetStickersFocus() {
        // Clears the focus flag on every sticker. dispatchTouchEvent calls this before setting the
        // flag on the touched sticker.
        for (StickerView stickerView : mStickers) {
            stickerView.setFocusable(false);
        }

    }

    //rotate image
    private void rotatePhoto(int mainIMG_position) {
        // Index 0 to 4 picks the slot. The orientation steps by 90 and wraps with % 360: 270
        // becomes (270 + 90) % 360 = 0, so four rotations return to the start.
        SubsamplingScaleImageView[] ArrayImagesMain = {img_main1, img_main2, img_main3, img_main4, img_main5};
        ArrayImagesMain[mainIMG_position].setOrientation((ArrayImagesMain[mainIMG_position].getOrientation() + 90) % 360);
    }

    //copy the chosen photos to the temp folder and show them in the frame slots
    public class setImageOnImageView extends
            AsyncTask<Void, Void, Void> {
        /**
         * The task shows the gear overlay in onPreExecute and copies Path[i] to StoredPath[i] in
         * doInBackground. Here in onPostExecute, on the UI thread, each copied slot loads its temp
         * file and swaps out its placeholder. The overlay is hidden once the last slot reports
         * loaded or failed.
         */
        @Override
        protected void onPostExecute(Void result) {
            isEditChange = true;
            super.onPostExecute(result);


            // Slots past Path.length keep their placeholders. Three paths fill slots one to three
            // and leave four and five open for picking.
            for (int i = 0; i < (ArrayImageSelect.length); i++) {
                if (i < Path.length) {
                    // Loads the temp copy rather than the source path, so this view and later
                    // edits use the same file. If the background copy failed, the file here is old
                    // or missing.
                    ArrayImagesMain[i].setImage(com.davemorrissey.labs.subscaleview.ImageSource.uri(StoredPath[i]));
                    ArrayImagesMain[i].setVisibility(View.VISIBLE);
                    ArrayImageSelect[i].setVisibility(View.GONE);

                    // The gears are stopped when the last copied slot finishes or fails loading.
                    // With an empty Path no listener is attached, and the gear layout stays visible.
                    if (i == (Path.length - 1)) {
                        ArrayImagesMain[i].setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                            @Override
                            public void onReady() {

                            }

                            @Override
                            public void onImageLoaded() {
                                //remove process gears when all image loaded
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
         * Runs on the UI thread during execute in onCreate. It shows the processing layout with
         * the two gears turning in opposite directions until the last slot finishes.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            processLout.setVisibility(View.VISIBLE);
            Animation rotateClock = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
            Animation rotateAntiClock = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_anticlockwise);
            bigGear.startAnimation(rotateClock);
            smallGear.startAnimation(rotateAntiClock);


        }

        /**
         * Copies run off the UI thread. FileUtils.copyFile overwrites the destination and creates
         * its parent folder if needed, so no mkdir is required here. A failed copy is only logged
         * and the loop moves on.
         */
        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i < (Path.length); i++) {

                File source = new File(Path[i]);


                File storedFile = new File(StoredPath[i]);
                try {
                    org.apache.commons.io.FileUtils.copyFile(source, storedFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            return null;
        }


        /**
         * Field initialisers run when the task is constructed in onCreate, after
         * initilizeVariables, so these arrays hold the real views.
         */
        SubsamplingScaleImageView[] ArrayImagesMain = {img_main1, img_main2, img_main3, img_main4, img_main5};
        ImageView[] ArrayImageSelect = {img_select1, img_select2, img_select3, img_select4, img_select5};
    }

    //save the collage image and open the share screen
    private void saveimage() {
        // Renders rlout_full_img to a bitmap and writes it to the MyCollage folder under a
        // time-stamped name. It then asks the media scanner to index the file, opens
        // ShareActivitySingle with the path and finishes. FileOutputStream does not create the
        // folder; if it is missing, FileNotFoundException is caught and the screen stays open.
        resetStickersFocus();
        try {
            Bitmap bitmap = viewToBitmap(rlout_full_img);
            String filename = "MyCollage_" + System.currentTimeMillis() / 1000 + ".png";
            String path = Environment.getExternalStorageDirectory() + "/MyCollage/" + filename;
            FileOutputStream outputStream = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
            File imageFileToShare = new File(path);
            Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanFileIntent.setData(Uri.fromFile(imageFileToShare));
            sendBroadcast(scanFileIntent);

            Intent intent = new Intent(getApplicationContext(), ShareActivitySingle.class);
            intent.putExtra("ImagePath", path);
            startActivity(intent);
            finish();


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    //show progress dialog
    private void setProgress(boolean progress) {
        // true shows the loader, creating it once and recolouring it from the "APP_COLOR_THEME"
        // preference each time. false closes it if it exists. Color.parseColor throws on an
        // unparsable preference; this is caught and logged, and the loader is not started.
        try {
            if (progress) {
                if (materialProgressDialog == null) {
                    materialProgressDialog = new MaterialProgressDialog(getActivity());
                }
                String color = Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40");
                int app_theme_color = Color.parseColor(color);
                materialProgressDialog.setLoaderColor(app_theme_color);
                materialProgressDialog.run();
            } else {
                if (materialProgressDialog != null) {
                    materialProgressDialog.ClosePD();
                }
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    //show the options for a long-pressed photo
    public void ShowAlertDialogWithListview(final int Index) {
        // Options for a long-pressed slot, Index 0 to 4. The list order must match the switch: 0
        // opens the filter screen, 1 replaces the photo from the gallery, 2 uses a blurred copy as
        // the background, 3 empties the slot, and 4 rotates it by 90 degrees.
        List<String> Arraylist = new ArrayList<>();
        Arraylist.add("Edit");
        Arraylist.add("Change");
        Arraylist.add("Set as blur background");
        Arraylist.add("Delete");
        Arraylist.add("Rotate");
        final CharSequence[] listitems = Arraylist.toArray(new String[Arraylist.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(FiveCollageFrame.this);
        builder.setTitle("Choose Option");
        builder.setItems(listitems, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {

                    // The filter request code is 11 plus the slot index. Slot three (Index 2) uses
                    // 13, and onActivityResult maps 13 back to StoredPath[2] and img_main3.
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
                        } else if (Index == 3) {

                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", StoredPath[3]);
                            startActivityForResult(intent, 14);
                        } else if (Index == 4) {

                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", StoredPath[4]);
                            startActivityForResult(intent, 15);
                        } else if (Index == 5) {

                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", StoredPath[5]);
                            startActivityForResult(intent, 16);
                        }


                        break;
                    case 1:

                        // Same gallery flow as tapping an empty slot. The result replaces this
                        // slot's temp file through mOnHanlderResultCallback.
                        if (Index == 0) {
                            coreConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageloader, theme)
                                    .setFunctionConfig(functionConfig)
                                    .setPauseOnScrollListener(new GlidePauseOnScrollListener(false, true))
                                    .build();
                            GalleryFinal.init(coreConfig);
                            GalleryFinal.openGallerySingle(RequestCodeForImageOne, functionConfig, mOnHanlderResultCallback);

                        } else if (Index == 1) {
                            coreConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageloader, theme)
                                    .setFunctionConfig(functionConfig)
                                    .setPauseOnScrollListener(new GlidePauseOnScrollListener(false, true))
                                    .build();
                            GalleryFinal.init(coreConfig);
                            GalleryFinal.openGallerySingle(RequestCodeForImageTwo, functionConfig, mOnHanlderResultCallback);
                        } else if (Index == 2) {
                            coreConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageloader, theme)
                                    .setFunctionConfig(functionConfig)
                                    .setPauseOnScrollListener(new GlidePauseOnScrollListener(false, true))
                                    .build();
                            GalleryFinal.init(coreConfig);
                            GalleryFinal.openGallerySingle(RequestCodeForImageThree, functionConfig, mOnHanlderResultCallback);
                        } else if (Index == 3) {
                            coreConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageloader, theme)
                                    .setFunctionConfig(functionConfig)
                                    .setPauseOnScrollListener(new GlidePauseOnScrollListener(false, true))
                                    .build();
                            GalleryFinal.init(coreConfig);
                            GalleryFinal.openGallerySingle(RequestCodeForImageFour, functionConfig, mOnHanlderResultCallback);
                        } else if (Index == 4) {
                            coreConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageloader, theme)
                                    .setFunctionConfig(functionConfig)
                                    .setPauseOnScrollListener(new GlidePauseOnScrollListener(false, true))
                                    .build();
                            GalleryFinal.init(coreConfig);
                            GalleryFinal.openGallerySingle(RequestCodeForImageFive, functionConfig, mOnHanlderResultCallback);
                        }

                        break;
                    case 2:

                        // Picasso reads this slot's temp file and blurs it with both
                        // transformation parameters at 5. It skips the memory cache so a rewritten
                        // file is not served stale.
                        img_blur.setImageDrawable(null);
                        Picasso.with(getApplicationContext())
                                .load(new File(StoredPath[Index]))
                                .transform(new jp.wasabeef.picasso.transformations.BlurTransformation(getApplicationContext(), 5, 5))
                                .memoryPolicy(MemoryPolicy.NO_CACHE).into(img_blur);
                        break;

                    case 3:
                        // Only the views are swapped. The temp file stays on disk until the next
                        // pick for this slot overwrites it.
                        if (Index == 0) {
                            img_main1.setVisibility(View.GONE);
                            img_select1.setVisibility(View.VISIBLE);
                        } else if (Index == 1) {
                            img_main2.setVisibility(View.GONE);
                            img_select2.setVisibility(View.VISIBLE);
                        } else if (Index == 2) {
                            img_main3.setVisibility(View.GONE);
                            img_select3.setVisibility(View.VISIBLE);
                        } else if (Index == 3) {
                            img_main4.setVisibility(View.GONE);
                            img_select4.setVisibility(View.VISIBLE);
                        } else if (Index == 4) {
                            img_main5.setVisibility(View.GONE);
                            img_select5.setVisibility(View.VISIBLE);
                        }

                        break;
                    case 4:

                        rotatePhoto(Index);


                        break;
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    //check if user wants to save changes
    public void ShowSaveChangesDialog() {
        // Closes any open dialog, then offers save or discard. Save runs SaveFilesTask with
        // isFinish true, so the activity closes after a successful save instead of sharing;
        // discard finishes at once. Button colours are set after show because getButton returns
        // null before the dialog is shown.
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
                        new SaveFilesTask(true, true).execute(rlout_full_img);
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

            // Stored so dismissAlertDialog can close it later.
            materialDialog = builder.create();
            materialDialog.show();
            String color = Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40");
            int app_theme_color = Color.parseColor(color);

            materialDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                    getResources().getColor(R.color.txt_light_gray));
            materialDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                    app_theme_color);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * On each finger-down, hit-tests every sticker, focusing and raising any whose content
     * rectangle holds the point, and shows the tick. The y offset assumes StickerLayout is centred
     * on a screen of height Screenheight. With 1920 and a 1080-high layout the offset is 960 - 540
     * = 420, so a touch at y 500 is tested at 80. The loop does not stop at a hit, so among
     * overlapping stickers the last in mStickers ends focused.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                final int x = (int) ev.getX();
                final int y = (int) ev.getY()
                        - (Screenheight / 2 - StickerLayout.getHeight() / 2);
                for (StickerView sticker : mStickers) {
                    if (sticker.getContentRect().contains(x, y)) {
                        resetStickersFocus();
                        sticker.setFocusable(true);
                        sticker.bringToFront();
                        img_right.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        // The event always continues to normal dispatch, so child views still receive it.
        return super.dispatchTouchEvent(ev);
    }

    //open the text editor to create a text sticker
    public void getsText() {
        Intent intent = new Intent(getApplicationContext(), TextFormatActivity.class);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    //set image bitmap to sticker
    public void initBitmapofStiker(Bitmap bitmap) {
        // Adds one sticker from an already loaded bitmap, with the same layout and delete handling
        // as the grid path. A null bitmap adds nothing but still marks the collage as edited.
        isEditChange = true;

        if (bitmap != null) {

            StickerView stickerView = new StickerView(getApplicationContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,
                    R.id.StickerLayout);
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.StickerLayout);
            StickerLayout.addView(stickerView, layoutParams);
            stickerView.setWaterMark(bitmap);
            mStickers.add(stickerView);
            stickerView
                    .setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {

                        @Override
                        public void onDelete(StickerView stickerView) {
                            if (mStickers.contains(stickerView)) {
                                mStickers.remove(stickerView);
                            }
                        }
                    });

        }
    }

    //load photo for sticker and pass it to initBitmapofStiker
    public void loadBitmapofStickerPhoto(String stickerPath) {

        // Both caches are purged for the file URI first, so a sticker file rewritten at the same
        // path is decoded fresh. Loading is asynchronous, and a failed or cancelled load adds no
        // sticker and shows no message.
        Debug.e(TAG, "sticker_path OLD:" + stickerPath);
        com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache("file://" + stickerPath, imageLoader.getMemoryCache());
        com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache("file://" + stickerPath, imageLoader.getDiskCache());

        imageLoader.loadImage(("file://" + stickerPath), new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    Debug.e(TAG, " photoImg.getHeight():" + loadedImage.getHeight());
                    Debug.e(TAG, "photoImg.getWidth():" + loadedImage.getWidth());
                    initBitmapofStiker(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    //receive result from multiple activities
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // setProgress(false) runs for every result, closing any loader left open before another
        // screen was launched. Code 333 (sticker screen) is checked first and tests RESULT_OK
        // itself. The other codes run only on RESULT_OK: 1 adds a text sticker, 10 sets img_blur
        // from a URI, and 11 to 15 copy a filtered photo over the matching temp file.
        super.onActivityResult(requestCode, resultCode, data);
        setProgress(false);

        if (requestCode == 333) {
            if (resultCode == RESULT_OK) {
                isEditChange = true;
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null && bundle.containsKey("sticker_path")) {

                        String sticker_path = data.getStringExtra("sticker_path");
                        if (sticker_path != null && sticker_path.length() != 0) {

                            Debug.e(TAG, "---" + sticker_path);
                            //load bitmap
                            loadBitmapofStickerPhoto(sticker_path);
                        }

                    }
                }
            }

        } else if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    resetStickersFocus();
                    // The text screen returns its rendered bitmap as a byte array under "Bitmap".
                    // decodeByteArray returns null for undecodable bytes, and then no sticker is
                    // added.
                    byte[] byteArray = data.getByteArrayExtra("Bitmap");
                    Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0,
                            byteArray.length);
                    if (bmp != null) {
                        StickerView stickerView = new StickerView(
                                getApplicationContext());
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.FILL_PARENT,
                                RelativeLayout.LayoutParams.FILL_PARENT);
                        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,
                                R.id.StickerLayout);
                        layoutParams.addRule(RelativeLayout.ALIGN_TOP,
                                R.id.StickerLayout);
                        StickerLayout.addView(stickerView, layoutParams);
                        stickerView.setWaterMark(bmp);
                        mStickers.add(stickerView);
                        stickerView
                                .setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
                                    @Override
                                    public void onDelete(StickerView stickerView) {
                                        if (mStickers.contains(stickerView)) {
                                            mStickers.remove(stickerView);
                                        }
                                    }
                                });
                    }

                    // Returns the bar to idle and clears all six grid lists, as onPause and
                    // onResume also do.
                    cardViewForUnSelect1.setVisibility(View.VISIBLE);
                    cardViewForUnSelect2.setVisibility(View.VISIBLE);
                    cardViewForUnSelect3.setVisibility(View.VISIBLE);
                    cardViewForUnSelect4.setVisibility(View.VISIBLE);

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
                    // Clears the drawable first, then shows the image at the returned URI string
                    // as the background.
                    String imageurl = data.getStringExtra("ImageUri");
                    Uri uri = Uri.parse(imageurl);
                    img_blur.setImageDrawable(null);
                    img_blur.setImageURI(uri);
                }
            } else if (requestCode == 11) {
                if (resultCode == RESULT_OK) {
                    String imageurl = data.getStringExtra("ImageUri");
                    Uri uri = Uri.parse(imageurl);
                    // The filter result is copied over StoredPath[0], so later edits, blurs and
                    // replacements start from the filtered image; setImage then reloads the view
                    // from that file. If the copy fails, the old file stays and the reload shows
                    // it.
                    String uripaths = uri.getPath();
                    File source = new File(uripaths);

                    File storedFile = new File(StoredPath[0]);
                    try {
                        org.apache.commons.io.FileUtils.copyFile(source, storedFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    img_main1.setImage(com.davemorrissey.labs.subscaleview.ImageSource.uri(StoredPath[0]));
                }
            } else if (requestCode == 12) {
                // Slots two to five repeat the same copy and reload with their own index.
                if (resultCode == RESULT_OK) {
                    String imageurl = data.getStringExtra("ImageUri");
                    Uri uri = Uri.parse(imageurl);
                    String uripaths = uri.getPath();
                    File source = new File(uripaths);

                    File storedFile = new File(StoredPath[1]);
                    try {
                        org.apache.commons.io.FileUtils.copyFile(source, storedFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    img_main2.setImage(com.davemorrissey.labs.subscaleview.ImageSource.uri(StoredPath[1]));
                }
            } else if (requestCode == 13) {
                if (resultCode == RESULT_OK) {
                    String imageurl = data.getStringExtra("ImageUri");
                    Uri uri = Uri.parse(imageurl);
                    String uripaths = uri.getPath();
                    File source = new File(uripaths);

                    File storedFile = new File(StoredPath[2]);
                    try {
                        org.apache.commons.io.FileUtils.copyFile(source, storedFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    img_main3.setImage(com.davemorrissey.labs.subscaleview.ImageSource.uri(StoredPath[2]));
                }
            } else if (requestCode == 14) {
                if (resultCode == RESULT_OK) {
                    String imageurl = data.getStringExtra("ImageUri");
                    Uri uri = Uri.parse(imageurl);
                    String uripaths = uri.getPath();
                    File source = new File(uripaths);

                    File storedFile = new File(StoredPath[3]);
                    try {
                        org.apache.commons.io.FileUtils.copyFile(source, storedFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    img_main4.setImage(com.davemorrissey.labs.subscaleview.ImageSource.uri(StoredPath[3]));
                }
            } else if (requestCode == 15) {
                if (resultCode == RESULT_OK) {
                    String imageurl = data.getStringExtra("ImageUri");
                    Uri uri = Uri.parse(imageurl);
                    String uripaths = uri.getPath();
                    File source = new File(uripaths);

                    File storedFile = new File(StoredPath[4]);
                    try {
                        org.apache.commons.io.FileUtils.copyFile(source, storedFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    img_main5.setImage(com.davemorrissey.labs.subscaleview.ImageSource.uri(StoredPath[4]));
                }
            }
        }
    }

    /**
     * Unsaved changes lead to the save-or-discard dialog; otherwise back behaves normally.
     */
    @Override
    public void onBackPressed() {
        //normal onback pressed used if no data changed
        if (isEditChange) {
            ShowSaveChangesDialog();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * The drawable is cleared so the chosen colour, set as the view background, is what shows. The
     * dialog id is not checked, since DIALOG_ID belongs to the only picker opened here.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        isEditChange = true;
        img_blur.setImageDrawable(null);
        img_blur.setBackgroundColor(color);
        this.color = color;
        ColorSelected = true;
    }

    /**
     * Id passed to the colour picker when it is created.
     */
    private static final int DIALOG_ID = 0;

    /**
     * The order of steps matters. Window features are requested before setContentView, and the
     * layout is inflated before initilizeVariables looks up views; ClickBost and the receiver
     * follow. Path is read before setImageOnImageView starts. The request codes, photo list, theme
     * and gallery config are set after the task starts, which works because only later user taps
     * read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        // A missing "Position" falls back to 0, the first frame layout.
        int position = getIntent().getIntExtra("Position", 0);
        setContentView(mLayoutFrame[position]);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        initImageLoader();
        initilizeVariables();
        ClickBost();
        registerStickerReceiver();
        //initilize image path array
        Path = getIntent().getStringArrayExtra("Path");
        //default background image
        BackgroundBlurLayer.setImageResource(AllStaticData.BackgroundImage);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        Screenheight = displaymetrics.heightPixels;

        BackgroundBlurLayer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resetStickersFocus();
            }
        });
        //set image to main layer
        new setImageOnImageView().execute();

        RequestCodeForImageOne = 1000;
        RequestCodeForImageTwo = 2000;
        RequestCodeForImageThree = 3000;
        RequestCodeForImageFour = 4000;
        RequestCodeForImageFive = 5000;
        mPhotoList = new ArrayList<PhotoInfo>();
        mPhotoList.clear();

        //image select view initillization done here
        cardViewForSelect1.setVisibility(View.GONE);
        cardViewForSelect2.setVisibility(View.GONE);
        cardViewForSelect3.setVisibility(View.GONE);
        cardViewForSelect4.setVisibility(View.GONE);

        // Theme used by each CoreConfig built before a gallery pick.
        theme = new ThemeConfig.Builder()
                .setEditPhotoBgTexture(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .setPreviewBg(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .setTitleBarTextColor(R.color.transpent)
                .setCheckNornalColor(R.color.transpent)
                .setTitleBarBgColor(R.color.transpent)
                .setTitleBarTextColor(R.color.white)
                .setFabNornalColor(R.color.transpent)
                .setTitleBarIconColor(Color.BLACK)
                .build();

        JumpForSticker = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.anim_jump);
        JumpForText = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.anim_jump);
        JumpForBackground = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.anim_jump);
        JumpForOverlay = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.anim_jump);

        imageloader = new GlideImageLoader();
        pauseOnScrollListener = new GlidePauseOnScrollListener(false,
                true);
        // One FunctionConfig reused for every single-photo pick, both for slots and for the
        // background.
        functionConfig = new cn.finalteam.galleryfinal.FunctionConfig.Builder()
                .setEnableEdit(true)
                .setEnableCrop(true)
                .setEnableRotate(true)
                .setEnablePreview(true)
                .setRotateReplaceSource(false)
                .setCropSquare(false)
                .setCropReplaceSource(false)
                .build();

        //pick a photo for an empty slot

        img_select1.setOnClickListener(new View.OnClickListener() {

            // Tapping an empty slot placeholder opens a single-photo pick whose code names the
            // slot. The other four placeholders repeat this with their own codes.
            @Override
            public void onClick(View v) {

                coreConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageloader, theme)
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
                coreConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageloader, theme)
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
                coreConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageloader, theme)
                        .setFunctionConfig(functionConfig)
                        .setPauseOnScrollListener(new GlidePauseOnScrollListener(false, true))
                        .build();
                GalleryFinal.init(coreConfig);
                GalleryFinal.openGallerySingle(RequestCodeForImageThree, functionConfig, mOnHanlderResultCallback);


            }
        });


        img_select4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                coreConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageloader, theme)
                        .setFunctionConfig(functionConfig)
                        .setPauseOnScrollListener(new GlidePauseOnScrollListener(false, true))
                        .build();
                GalleryFinal.init(coreConfig);
                GalleryFinal.openGallerySingle(RequestCodeForImageFour, functionConfig, mOnHanlderResultCallback);


            }
        });
        img_select5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                coreConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageloader, theme)
                        .setFunctionConfig(functionConfig)
                        .setPauseOnScrollListener(new GlidePauseOnScrollListener(false, true))
                        .build();
                GalleryFinal.init(coreConfig);
                GalleryFinal.openGallerySingle(RequestCodeForImageFive, functionConfig, mOnHanlderResultCallback);

            }
        });
        //long click for image click
        final GestureDetector gestureDetector1 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            // Each slot gets its own detector, so a long press opens the options dialog with that
            // slot's index: 0 here, up to 4 for slot five.
            @Override
            public void onLongPress(MotionEvent e) {
                ShowAlertDialogWithListview(0);
            }
        });
        final GestureDetector gestureDetector2 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                ShowAlertDialogWithListview(1);
            }
        });

        final GestureDetector gestureDetector3 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                ShowAlertDialogWithListview(2);
            }
        });

        final GestureDetector gestureDetector4 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                ShowAlertDialogWithListview(3);
            }
        });


        final GestureDetector gestureDetector5 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                ShowAlertDialogWithListview(4);
            }
        });


        // Touches go to the slot's detector first. When it reports the event unhandled, the view's
        // own touch handling, such as pan and zoom, still runs.
        img_main1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return gestureDetector1.onTouchEvent(event);
            }
        });

        img_main2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector2.onTouchEvent(event);
            }
        });

        img_main3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector3.onTouchEvent(event);
            }
        });

        img_main4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector4.onTouchEvent(event);
            }
        });

        img_main5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector5.onTouchEvent(event);
            }
        });
        //GA event tracking for this screen
        GoogleAnalyticsUtils.sendView(getActivity(), "Five Frame");
        // Ads are started only when a connection is present.
        if (Utils.isInternetConnected(getActivity())) {
            startLoadAdd(R.id.adLayout);
            CheckProcessAd();
        }
    }

    /**
     * Inflates the save action handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    /**
     * Unregisters the sticker receiver and clears the ad view before the base teardown. An
     * exception there is logged so super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            unregisterStickerReceiver();
            clearAdView(true);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        super.onDestroy();
    }


    /**
     * Save from the menu: clears sticker focus, then runs SaveFilesTask with isFinish false. A
     * successful save then opens the share dialog and the editor stays open.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.save:
                resetStickersFocus();
                try {
                    processAd();
                    GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Dashboard", "Save");
                    new SaveFilesTask(true, false).execute(rlout_full_img);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
                return false;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the bar to idle and empties the grid lists when the activity leaves the foreground,
     * for example when the sticker or text screen opens.
     */
    @Override
    protected void onPause() {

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
        super.onPause();
    }


    /**
     * Applies the same idle reset on return, so the bar resumes with no tool open.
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
     * Dismissal of the colour picker needs no handling here.
     */
    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * Renders the frame off the UI thread and saves it. isFinish takes priority: after a
     * successful save it closes the activity, otherwise isShare opens the share dialog. A null or
     * empty path from Utils.savePicture leaves isEditChange set and only closes the loader.
     */
    private class SaveFilesTask extends
            AsyncTask<RelativeLayout, Void, String> {
        final boolean isShare, isFinish;

        public SaveFilesTask(boolean isShare, boolean isFinish) {
            this.isShare = isShare;
            this.isFinish = isFinish;
        }

        /**
         * Any exception while rendering or saving is logged, and the task returns null.
         */
        @Override
        protected String doInBackground(RelativeLayout... params) {
            String bitmapPath = null;
            try {
                Bitmap bitmap = Utils.getCacheBitMap(params[0]);
                if (bitmap != null) {
                    bitmapPath = Utils.savePicture(
                            getActivity(), bitmap, file_name, image_quality,
                            photo_type);
                }
            } catch (Exception e) {
                Debug.printStackTrace(getActivity(),
                        "SaveFilesTask", e);
            }
            return bitmapPath;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                setProgress(false);
                if (result != null && result.length() != 0) {
                    isEditChange = false;
                    if (isFinish) {
                        getActivity().finish();
                    } else if (isShare) {
                        showSaveSharePhotoDialog(getActivity(), result);
                    }
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                Debug.PrintException(e);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader opens before the background work, and onPostExecute closes it whatever
            // the outcome.
            setProgress(true);
        }
    }

    /**
     * Dismisses the dialog if it is showing, then cancels and forgets it, so the next call sees
     * null and does nothing.
     */
    private void dismissAlertDialog() {
        try {
            if (materialDialog != null) {
                if (materialDialog != null && materialDialog.isShowing()) {
                    materialDialog.dismiss();
                }
                materialDialog.cancel();
                materialDialog = null;
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Builds the share dialog for a saved file: a preview, one button per share target package, an
     * other-apps button and a close button. Buttons for packages that are not installed are
     * hidden. Each share button closes the dialog, shows the loader, and hands the path and
     * package to ChangeConstants.shareImageDialog.
     */
    public void showSaveSharePhotoDialog(Activity activity,
                                         final String image_path) {
        try {
            dismissAlertDialog();

            AlertDialog.Builder builder = new AlertDialog.Builder(Utils.GetDialogContext(getActivity()));
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_share_photo_layout, null);
            builder.setView(view);

            ImageView crop_photo = (ImageView) view.findViewById(R.id.crop_photo);
            // Caches are purged so the preview shows the file just written, even if an older file
            // had the same URI.
            com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache("file://" + image_path, imageLoader.getMemoryCache());
            com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache("file://" + image_path, imageLoader.getDiskCache());
            imageLoader.displayImage("file://" + image_path, crop_photo);

            ImageView share_facebook = (ImageView) view.findViewById(R.id.share_facebook);
            share_facebook.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        dismissAlertDialog();
                        GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Share", "Facebook");
                        setProgress(true);
                        ChangeConstants.shareImageDialog(
                                getActivity(), image_path,
                                getString(R.string.app_name),
                                "com.facebook.katana");
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            });
            ImageView share_whatup = (ImageView) view.findViewById(R.id.share_whatup);
            share_whatup.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        dismissAlertDialog();
                        GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Share", "Whatsup");
                        setProgress(true);
                        ChangeConstants.shareImageDialog(
                                getActivity(), image_path,
                                getString(R.string.app_name),
                                "com.whatsapp");
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            });
            ImageView share_instagram = (ImageView) view.findViewById(R.id.share_instagram);
            share_instagram.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        dismissAlertDialog();
                        GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Share", "Instagram");
                        setProgress(true);
                        ChangeConstants.shareImageDialog(
                                getActivity(), image_path,
                                getString(R.string.app_name),
                                "com.instagram.android");
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            });

            ImageView share_gplus = (ImageView) view.findViewById(R.id.share_gplus);
            share_gplus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        dismissAlertDialog();
                        GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Share", "G plus");
                        setProgress(true);
                        ChangeConstants.shareImageDialog(
                                getActivity(), image_path,
                                getString(R.string.app_name),
                                "com.google.android.apps.plus");
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            });

            ImageView share_twitter = (ImageView) view.findViewById(R.id.share_twitter);
            share_twitter.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        dismissAlertDialog();
                        GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Share", "Twitter");
                        setProgress(true);
                        ChangeConstants.shareImageDialog(
                                getActivity(), image_path,
                                getString(R.string.app_name),
                                "com.twitter.android");
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            });

            ImageView share_other = (ImageView) view.findViewById(R.id.share_other);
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
                    ChangeConstants.shareImageDialog(
                            getActivity(), image_path,
                            getString(R.string.app_name));
                }
            });

            ((ImageView) view.findViewById(R.id.iv_close_dialog_ss)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAlertDialog();
                }
            });

            // share_other is not toggled here, so the generic share keeps the visibility the
            // layout gives it.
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

            // Makes the window behind the custom layout transparent before the dialog is shown.
            materialDialog = builder.create();
            materialDialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            materialDialog.show();

            String color = Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40");
            int app_theme_color = Color.parseColor(color);

            materialDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                    app_theme_color);
            materialDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                    app_theme_color);

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size, at four bytes per pixel, so
     * a 1080 by 1080 frame needs 4,665,600 bytes. The view must be laid out, since a zero width or
     * height makes createBitmap throw. BitmapDrawable.getBitmap returns bm itself.
     */
    public Bitmap viewToBitmap(View view) {
        Bitmap bm = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        view.draw(c);
        BitmapDrawable bmDrawable = new BitmapDrawable(getResources(), bm);
        return bmDrawable.getBitmap();
    }
}
