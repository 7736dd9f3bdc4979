/*
 * Builds a six-photo collage screen: the "Position" extra picks one of eight layouts, the incoming
 * photo paths are copied into six temp files, and each slot shows its temp file in a zoomable
 * view. Every later change to a slot, whether a gallery pick or a filter edit, rewrites that
 * slot's temp file and reloads the view from it, so StoredPath holds the current content of every
 * slot. A bottom tool panel of four select/unselect card pairs drives two shared grids that list
 * background, overlay or sticker items, and whichever loader ran last owns the grids' adapters and
 * click listeners. Stickers and text become StickerView children of StickerLayout, tracked in
 * mStickers, which focus changes, touch hit tests and saving all walk. Saving renders
 * rlout_full_img to a file on a background task and then either finishes or opens a share dialog,
 * while isEditChange decides whether back asks to save first.
 */
package com.zennomex.pipcollage.collage;

import afzkl.development.colorpickerview.dialog.ColorPickerDialogFragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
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
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
 * Activity for the six-slot collage. It also receives the color picker's callbacks through
 * onColorSelected and onDialogDismissed, and it relies on LocalBaseActivity for getActivity and
 * the ad helpers called throughout.
 */
public class SixCollageFrame extends LocalBaseActivity implements ColorPickerDialogFragment.ColorPickerDialogListener {
    /**
     * Log tag, resolved at runtime to the simple class name and passed to Debug.e when sticker
     * files are loaded.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Eight layouts, indexed by the "Position" intent extra in onCreate. Position 0 selects
     * six_collage_frame1 and 7 selects six_collage_frame8; any other value throws when the array
     * is indexed. Each layout must contain every view id that initilizeVariables looks up.
     */
    public Integer[] mLayoutFrame = {R.layout.six_collage_frame1, R.layout.six_collage_frame2,
            R.layout.six_collage_frame3, R.layout.six_collage_frame4, R.layout.six_collage_frame5,
            R.layout.six_collage_frame6, R.layout.six_collage_frame7, R.layout.six_collage_frame8};
    /**
     * Zoomable views for slots 0 to 5. Each one loads its slot's temp file from StoredPath and is
     * visible only while the slot holds a photo.
     */
    SubsamplingScaleImageView img_main1, img_main2, img_main3, img_main4, img_main5, img_main6;
    /**
     * img_select1 to img_select6 are the empty-slot placeholders. Tapping one opens the gallery
     * for that slot, and each swaps visibility with the matching img_main. img_right is the done
     * control, shown while a sticker has focus.
     */
    private ImageView img_select1, img_select2, img_select3,
            img_select4, img_select5, img_select6, img_right;
    /**
     * img_blur is the collage background. It can hold a picked photo, a built-in resource, a
     * blurred slot photo, or a plain color set as its view background. back returns from the item
     * grid to the category grid.
     */
    private ImageView img_blur, back;
    /**
     * Source photo paths from the launching intent. Their count decides how many slots start
     * filled, and entry i is copied to StoredPath[i].
     */
    String[] Path;
    /**
     * Gallery request codes for slots 0 to 5, set to 1000 through 6000 in onCreate.
     * mOnHanlderResultCallback compares the returned code against them to route a picked photo to
     * its slot.
     */
    Integer RequestCodeForImageOne, RequestCodeForImageTwo, RequestCodeForImageThree, RequestCodeForImageFour, RequestCodeForImageFive, RequestCodeForImageSix;
    /**
     * Id handed to the color picker and echoed back to onColorSelected, which does not check it.
     */
    private final static int DIALOG_ID = 0;
    /**
     * Image drawn over the collage. Overlay items set it, and overlay category 0 sets it to
     * R.drawable.none.
     */
    private ImageView Overlay;
    Toolbar toolbar;
    /**
     * Last color chosen for the background. ColorSelected is true while the background is that
     * color, and a gallery background pick sets it back to false.
     */
    int color = Color.TRANSPARENT;
    Boolean ColorSelected = false, save = false;
    /**
     * Tool-panel cards come in pairs. For tab n, a visible cardViewForSelectN means that tab is
     * active, and cardViewForUnSelectN is its inactive button. By their click handlers, tab 1
     * loads backgrounds, 2 overlays, 3 opens StickerActivity and 4 opens the text editor.
     */
    LinearLayout cardViewForSelect1, cardViewForSelect2, cardViewForSelect3, cardViewForSelect4,
            cardViewForUnSelect1, cardViewForUnSelect2, cardViewForUnSelect3, cardViewForUnSelect4;
    /**
     * rlout_full_img is the container that saving renders. processLout is the loading overlay with
     * the two gears, shown while the first photos load.
     */
    RelativeLayout rlout_full_img, processLout;
    /**
     * Scratch items: a new one is built in each loader loop iteration and then appended to the
     * matching list below.
     */
    ArrayListForCheckBOSTCatagory arrayListForCheckBCatagory, arrayListForCheckOCatagory, arrayListForCheckSCatagory;
    ArrayListForCheckBOSTItem arrayListForCheckBItems, arrayListForCheckOItems, arrayListForCheckSItems;
    /**
     * Backing lists for the shared grids, with one category list and one item list per tool. Each
     * loader clears and refills its own pair, and onPause, onResume and the text result clear all
     * six.
     */
    private ArrayList<ArrayListForCheckBOSTCatagory> ArrayListForCheckBCatagory = new ArrayList<ArrayListForCheckBOSTCatagory>();
    private ArrayList<ArrayListForCheckBOSTItem> ArrayListForCheckBItems = new ArrayList<ArrayListForCheckBOSTItem>();

    private ArrayList<ArrayListForCheckBOSTCatagory> ArrayListForCheckOCatagory = new ArrayList<ArrayListForCheckBOSTCatagory>();
    private ArrayList<ArrayListForCheckBOSTItem> ArrayListForCheckOItems = new ArrayList<ArrayListForCheckBOSTItem>();

    private ArrayList<ArrayListForCheckBOSTCatagory> ArrayListForCheckSCatagory = new ArrayList<ArrayListForCheckBOSTCatagory>();
    private ArrayList<ArrayListForCheckBOSTItem> ArrayListForCheckSItems = new ArrayList<ArrayListForCheckBOSTItem>();

    TextView textViewID;
    /**
     * Two grids shared by every tool: categories come first, then items after a category is
     * tapped. Each LoadCatagoryAndItem call replaces both grids' adapters and click listeners, so
     * the most recent call decides what a tap does.
     */
    private TwoWayGridView gridviewForBOSTCatagory;
    private TwoWayGridView gridviewForBOSTItem;
    /**
     * Tool card icons: the Without and With variants sit on the select and unselect cards and are
     * the targets of the jump animations.
     */
    ImageView BackgroundBlurLayer, ImageWithoutTextSticker, ImageWithTextSticker, ImageWithoutTextBackground, ImageWithTextBackground, ImageWithoutTextOverlay, ImageWithTextOverlay;
    ImageView bigGear, smallGear;
    FrameLayout TextLayout, StickerLayout;
    /**
     * Each tool has its own Animation instance, so starting one card's jump does not restart
     * another card's running jump.
     */
    Animation JumpForSticker, JumpForText, JumpForBackground, JumpForOverlay;
    /**
     * Display height in pixels, read in onCreate. dispatchTouchEvent uses it to find the top of
     * the vertically centred StickerLayout.
     */
    int Screenheight;
    /**
     * One temp file per slot, with the index equal to the slot number. Every load, pick and edit
     * for a slot reads or overwrites the same file, so a slot always shows the last copy written
     * there.
     */
    String[] StoredPath = {Environment.getExternalStorageDirectory() + File.separator + ".Mycollagetemp" + File.separator + "IMG1.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + ".Mycollagetemp" + File.separator + "IMG2.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + ".Mycollagetemp" + File.separator + "IMG3.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + ".Mycollagetemp" + File.separator + "IMG4.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + ".Mycollagetemp" + File.separator + "IMG5.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + ".Mycollagetemp" + File.separator + "IMG6.jpeg"};
    /**
     * Gallery request code for a background photo. It is handled by mOnHanlderResultCallbackForBG,
     * not by onActivityResult.
     */
    private static int REQUESTCODEFORBACKGROUND = 150;
    /**
     * Scratch list that both gallery callbacks clear and refill with the latest picker result.
     * Only its first entry is read.
     */
    private List<PhotoInfo> mPhotoList;
    /**
     * Rebuilt and handed to GalleryFinal.init before each picker launch, so the picker's global
     * configuration carries this screen's theme and function settings at the moment it opens.
     */
    cn.finalteam.galleryfinal.CoreConfig coreConfig;
    Cursor cursor;
    /**
     * StickerViews currently on StickerLayout, in the order they were added. Entries leave through
     * each sticker's delete listener. resetStickersFocus and dispatchTouchEvent walk this list.
     */
    List<StickerView> mStickers = new ArrayList<StickerView>();

    /**
     * Set by any change to the collage and cleared only after a successful save. onBackPressed
     * prompts to save while it is true.
     */
    boolean isEditChange = false;
    /**
     * Quality and format handed to Utils.savePicture by SaveFilesTask.
     */
    private int image_quality = 100;
    private String photo_type = "png";
    /**
     * The name is fixed in whole seconds when the activity is created, so every save from this
     * instance passes the same name. For example, a millisecond clock of 5000123 gives
     * MyCollage_5000.
     */
    private String file_name = "MyCollage" + "_" + System.currentTimeMillis() / 1000 + "";
    /**
     * imageLoader is the Universal Image Loader singleton, used for the share preview and for
     * sticker files. imageloader, on the next line, is the Glide-backed loader that GalleryFinal
     * uses inside its picker.
     */
    ImageLoader imageLoader;
    cn.finalteam.galleryfinal.ImageLoader imageloader;
    ThemeConfig theme;
    GlidePauseOnScrollListener pauseOnScrollListener;
    cn.finalteam.galleryfinal.FunctionConfig functionConfig;
    /**
     * Handles single-photo picks for all six slots. requestCode identifies the slot by matching
     * one of the RequestCodeForImage values.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // A picker failure only shows the picker's message; the slot keeps its current
            // content.
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            // The collage is marked changed before the result is checked, so even a failed decode
            // below still triggers the save prompt on back.
            isEditChange = true;
            mPhotoList.clear();
            mPhotoList.addAll(resultList);
            FileOutputStream fOut = null;

            // Only the first photo is used, because every launch opens the picker in single mode.
            String photoPath = mPhotoList.get(0).getPhotoPath();
            if (requestCode == RequestCodeForImageOne) {
                if (resultList != null) {
                    // The picked file is decoded in full only so it can be rewritten as JPEG. A
                    // null result means it could not be decoded, and the slot is left unchanged.
                    Bitmap Image = BitmapFactory.decodeFile(photoPath);
                    if (Image == null) {
                        Toast.makeText(getApplicationContext(), R.string.Fail_to_load_image, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // This is the same folder StoredPath points into, so IMG1.jpeg written here is
                    // exactly StoredPath[0]. The folder is created on first use, and mkdir creates
                    // only this last path level.
                    String ImagePath = Environment.getExternalStorageDirectory() + File.separator + ".Mycollagetemp";
                    File docsFolder = new File(ImagePath);
                    if (!docsFolder.exists()) {
                        docsFolder.mkdir();
                    }
                    File imageFile = new File(ImagePath + File.separator + "IMG1.jpeg");
                    try {
                        fOut = new FileOutputStream(imageFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.Fail_to_load_image, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The slot's temp file is overwritten at quality 100. The picked original is
                    // never written, so later edits and rotations act on this copy.
                    Image.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

                    try {
                        fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The placeholder hides and the image view shows. recycle releases the
                    // previously loaded image and resets the view, so it decodes the freshly
                    // written file instead of keeping the old one.
                    img_select1.setVisibility(View.GONE);
                    img_main1.setVisibility(View.VISIBLE);
                    img_main1.recycle();
                    img_main1.setImage(com.davemorrissey.labs.subscaleview.ImageSource.uri(StoredPath[0]));
                }
            } else if (requestCode == RequestCodeForImageTwo) {
                if (resultList != null) {
                    Bitmap Image = BitmapFactory.decodeFile(photoPath);
                    if (Image == null) {
                        Toast.makeText(getApplicationContext(), R.string.Fail_to_load_image, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String ImagePath = Environment.getExternalStorageDirectory() + File.separator + ".Mycollagetemp";
                    File docsFolder = new File(ImagePath);
                    if (!docsFolder.exists()) {
                        docsFolder.mkdir();
                    }
                    File imageFile = new File(ImagePath + File.separator + "IMG2.jpeg");

                    try {
                        fOut = new FileOutputStream(imageFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.Fail_to_load_image, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Image.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

                    try {
                        fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    img_select2.setVisibility(View.GONE);
                    img_main2.setVisibility(View.VISIBLE);
                    img_main2.recycle();
                    img_main2.setImage(com.davemorrissey.labs.subscaleview.ImageSource.uri(StoredPath[1]));
                }
            } else if (requestCode == RequestCodeForImageThree) {
                if (resultList != null) {
                    Bitmap Image = BitmapFactory.decodeFile(photoPath);
                    if (Image == null) {
                        Toast.makeText(getApplicationContext(), R.string.Fail_to_load_image, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String ImagePath = Environment.getExternalStorageDirectory() + File.separator + ".Mycollagetemp";
                    File docsFolder = new File(ImagePath);
                    if (!docsFolder.exists()) {
                        docsFolder.mkdir();
                    }
                    File imageFile = new File(ImagePath + File.separator + "IMG3.jpeg");
                    try {
                        fOut = new FileOutputStream(imageFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.Fail_to_load_image, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Image.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

                    try {
                        fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    img_select3.setVisibility(View.GONE);
                    img_main3.setVisibility(View.VISIBLE);
                    img_main3.recycle();
                    img_main3.setImage(com.davemorrissey.labs.subscaleview.ImageSource.uri(StoredPath[2]));
                }
            } else if (requestCode == RequestCodeForImageFour) {
                if (resultList != null) {
                    Bitmap Image = BitmapFactory.decodeFile(photoPath);
                    if (Image == null) {
                        Toast.makeText(getApplicationContext(), R.string.Fail_to_load_image, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String ImagePath = Environment.getExternalStorageDirectory() + File.separator + ".Mycollagetemp";
                    File docsFolder = new File(ImagePath);
                    if (!docsFolder.exists()) {
                        docsFolder.mkdir();
                    }
                    File imageFile = new File(ImagePath + File.separator + "IMG4.jpeg");
                    try {
                        fOut = new FileOutputStream(imageFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.Fail_to_load_image, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Image.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

                    try {
                        fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    img_select4.setVisibility(View.GONE);
                    img_main4.setVisibility(View.VISIBLE);
                    img_main4.recycle();
                    img_main4.setImage(com.davemorrissey.labs.subscaleview.ImageSource.uri(StoredPath[3]));
                }
            } else if (requestCode == RequestCodeForImageFive) {
                if (resultList != null) {
                    Bitmap Image = BitmapFactory.decodeFile(photoPath);
                    if (Image == null) {
                        Toast.makeText(getApplicationContext(), R.string.Fail_to_load_image, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String ImagePath = Environment.getExternalStorageDirectory() + File.separator + ".Mycollagetemp";
                    File docsFolder = new File(ImagePath);
                    if (!docsFolder.exists()) {
                        docsFolder.mkdir();
                    }
                    File imageFile = new File(ImagePath + File.separator + "IMG5.jpeg");
                    try {
                        fOut = new FileOutputStream(imageFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.Fail_to_load_image, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Image.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

                    try {
                        fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    img_select5.setVisibility(View.GONE);
                    img_main5.setVisibility(View.VISIBLE);
                    img_main5.recycle();
                    img_main5.setImage(com.davemorrissey.labs.subscaleview.ImageSource.uri(StoredPath[4]));
                }
            } else if (requestCode == RequestCodeForImageSix) {
                if (resultList != null) {
                    Bitmap Image = BitmapFactory.decodeFile(photoPath);
                    if (Image == null) {
                        Toast.makeText(getApplicationContext(), R.string.Fail_to_load_image, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String ImagePath = Environment.getExternalStorageDirectory() + File.separator + ".Mycollagetemp";
                    File docsFolder = new File(ImagePath);
                    if (!docsFolder.exists()) {
                        docsFolder.mkdir();
                    }
                    File imageFile = new File(ImagePath + File.separator + "IMG6.jpeg");
                    try {
                        fOut = new FileOutputStream(imageFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.Fail_to_load_image, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Image.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

                    try {
                        fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    img_select6.setVisibility(View.GONE);
                    img_main6.setVisibility(View.VISIBLE);
                    img_main6.recycle();
                    img_main6.setImage(com.davemorrissey.labs.subscaleview.ImageSource.uri(StoredPath[5]));
                }
            }
        }
    };

    /**
     * Fetches the Universal Image Loader singleton. An exception is only logged, which leaves
     * imageLoader null for its later users.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Handles the background photo pick started from background category 0.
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
            String photoPath = mPhotoList.get(0).getPhotoPath();
            if (requestCode == REQUESTCODEFORBACKGROUND) {
                if (resultList != null) {
                    // Loads with NO_CACHE so that picking a path whose file has changed shows the
                    // new contents. ColorSelected becomes false because the background now holds a
                    // photo.
                    Picasso.with(getApplicationContext()).load(new File(photoPath))
                            .memoryPolicy(MemoryPolicy.NO_CACHE, new MemoryPolicy[0]).into(img_blur);
                    ColorSelected = false;
                }
            }
        }
    };
    /**
     * Listens for "ACTION_DASH" broadcasts that carry a sticker_path extra and adds that file as a
     * sticker. It is registered in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver stickerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_DASH")) {
                Bundle mBundle = intent.getExtras();
                if (mBundle != null) {
                    if (mBundle.containsKey("sticker_path")) {
                        // Makes sure imageLoader is set before loadBitmapofStickerPhoto reads its
                        // caches.
                        initImageLoader();
                        String filepath = mBundle.getString("sticker_path");
                        Debug.e(TAG, "sticker_path:--NEW " + filepath);
                        loadBitmapofStickerPhoto(filepath);
                    }
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so the no-title feature
        // and fullscreen flag are set ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Layout index supplied by the launcher; it defaults to 0 when the extra is absent.
        int layoutType = getIntent().getIntExtra("Position", 0);
        setContentView(mLayoutFrame[layoutType]);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Photo Collage");
        initImageLoader();
        // Views are looked up before ClickBost and registerStickerReceiver, because those attach listeners to them.
        initilizeVariables();
        ClickBost();
        registerStickerReceiver();

        // The metrics object is filled by getMetrics below, and its heightPixels then feeds
        // sticker hit testing.
        DisplayMetrics dm = new DisplayMetrics();
        Path = getIntent().getStringArrayExtra("Path");
        // The shared static background image is shown behind the collage.
        BackgroundBlurLayer.setImageResource(AllStaticData.BackgroundImage);
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Screenheight = dm.heightPixels;

        // Tapping the background takes focus away from every sticker.
        BackgroundBlurLayer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                resetStickersFocus();
            }
        });

        // Starts copying the source photos into the temp files. The task's field initializers
        // capture the six slot views when it is created, so initilizeVariables must already have
        // run by this point.
        new setImageOnImageView().execute();

        // The codes are assigned after the task starts but before any picker can open, because
        // pickers open only from user taps, and those are handled after onCreate returns.
        RequestCodeForImageOne = 1000;
        RequestCodeForImageTwo = 2000;
        RequestCodeForImageThree = 3000;
        RequestCodeForImageFour = 4000;
        RequestCodeForImageFive = 5000;
        RequestCodeForImageSix = 6000;


        // The list exists before any gallery callback can run, since callbacks clear and refill
        // it.
        mPhotoList = new ArrayList<>();
        mPhotoList.clear();

        // The screen starts with all four tabs inactive: the select cards hide, and the unselect
        // cards stay as the layout defines them.
        cardViewForSelect1.setVisibility(View.GONE);
        cardViewForSelect2.setVisibility(View.GONE);
        cardViewForSelect3.setVisibility(View.GONE);
        cardViewForSelect4.setVisibility(View.GONE);

        // Picker theme, built once and reused by every CoreConfig created below.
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

        // Loader and scroll listener for the picker. Each launch below still builds its own
        // GlidePauseOnScrollListener with the same arguments.
        imageloader = new GlideImageLoader();
        pauseOnScrollListener = new GlidePauseOnScrollListener(false, true);

        // Picker features shared by every launch: editing, crop, rotate and preview are switched
        // on, and the replace-source and square-crop options are set to false.
        functionConfig = new cn.finalteam.galleryfinal.FunctionConfig.Builder()
                .setEnableEdit(true)
                .setEnableCrop(true)
                .setEnableRotate(true)
                .setEnablePreview(true)
                .setRotateReplaceSource(false)
                .setCropSquare(false)
                .setCropReplaceSource(false)
                .build();

        JumpForSticker = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        JumpForText = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        JumpForBackground = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        JumpForOverlay = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);


        // Each placeholder opens the single-photo picker with its slot's code, and the callback
        // then writes the pick into that slot's temp file.
        img_select1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // GalleryFinal.init takes the whole configuration, so it is rebuilt right before
                // openGallerySingle to make this screen's settings the active ones at launch.
                coreConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageloader, theme)
                        .setFunctionConfig(functionConfig)
                        .setPauseOnScrollListener(new GlidePauseOnScrollListener(false, true))
                        .build();
                GalleryFinal.init(coreConfig);
                GalleryFinal.openGallerySingle(RequestCodeForImageOne, functionConfig, mOnHanlderResultCallback);
            }
        });

        img_select2.setOnClickListener(new OnClickListener() {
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

        img_select3.setOnClickListener(new OnClickListener() {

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

        img_select4.setOnClickListener(new OnClickListener() {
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

        img_select5.setOnClickListener(new OnClickListener() {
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

        img_select6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                coreConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageloader, theme)
                        .setFunctionConfig(functionConfig)
                        .setPauseOnScrollListener(new GlidePauseOnScrollListener(false, true))
                        .build();
                GalleryFinal.init(coreConfig);
                GalleryFinal.openGallerySingle(RequestCodeForImageSix, functionConfig, mOnHanlderResultCallback);
            }
        });

        // One detector per slot, so a long press knows which slot it hit. The index passed is the
        // slot number, for example 0 for img_main1.
        final GestureDetector gestureDetector1 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent ev) {
                ShowAlertDialogWithListview(0);
            }
        });
        final GestureDetector gestureDetector2 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent ev) {
                ShowAlertDialogWithListview(1);
            }
        });
        final GestureDetector gestureDetector3 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent ev) {
                ShowAlertDialogWithListview(2);
            }
        });
        final GestureDetector gestureDetector4 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent ev) {
                ShowAlertDialogWithListview(3);
            }
        });
        final GestureDetector gestureDetector5 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent ev) {
                ShowAlertDialogWithListview(4);
            }
        });
        final GestureDetector gestureDetector6 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent ev) {
                ShowAlertDialogWithListview(5);
            }
        });
        // The detector's result is returned as the listener's result. When it is false, the
        // zoomable view's own touch handling runs as usual, so pan and pinch keep working
        // alongside the long press.
        img_main1.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector1.onTouchEvent(event);
            }
        });
        img_main2.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector2.onTouchEvent(event);
            }
        });
        img_main3.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector3.onTouchEvent(event);
            }
        });
        img_main4.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector4.onTouchEvent(event);
            }
        });
        img_main5.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector5.onTouchEvent(event);
            }
        });
        img_main6.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector6.onTouchEvent(event);
            }
        });

        // Records a screen view under the name "Six Frame".
        GoogleAnalyticsUtils.sendView(getActivity(), "Six Frame");

        // Ads load only when a connection is reported, and both calls come from LocalBaseActivity.
        if (Utils.isInternetConnected(getActivity())) {
            startLoadAdd(R.id.adLayout);
            CheckProcessAd();
        }
    }

    /**
     * Wires the tool panel: the back button, the done button and the four card pairs. Activating a
     * tab hides the other tabs' select cards and shows their unselect cards, so at most one select
     * card is visible after any of these handlers runs.
     */
    private void ClickBost() {
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The visible select card tells which tool owns the grids, and that tool's loader
                // runs again to rebuild its category list and reattach its listeners. With no tab
                // active, a tap does nothing.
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

        // Done button: it clears sticker focus and hides itself until dispatchTouchEvent focuses a
        // sticker again.
        img_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                resetStickersFocus();
                img_right.setVisibility(View.GONE);
            }
        });
        // Tapping an active tab's card deactivates it: the card collapses back to the unselect
        // row, and both grids and back hide.
        cardViewForSelect1.setOnClickListener(new OnClickListener() {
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
        cardViewForSelect2.setOnClickListener(new OnClickListener() {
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
        cardViewForSelect3.setOnClickListener(new OnClickListener() {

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
        // Activates the background tab. The jump plays on any other tab's card that was active,
        // the category grid is rebuilt for backgrounds, and the other tabs are set inactive.
        cardViewForUnSelect1.setOnClickListener(new OnClickListener() {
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

        // Activates the overlay tab with the same steps as the background tab, but rebuilds the
        // grids through LoadCatagoryAndItemOverlay.
        cardViewForUnSelect2.setOnClickListener(new OnClickListener() {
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
        // The sticker tab opens StickerActivity instead of loading the local sticker grid. The
        // picked sticker path comes back under request code 333 in onActivityResult.
        cardViewForUnSelect3.setOnClickListener(new OnClickListener() {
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

                // With a connection, the intent and code 333 go to processDirectAd from
                // LocalBaseActivity; otherwise the activity starts directly with that code.
                Intent intent = new Intent(getActivity(), StickerActivity.class);
                if (Utils.isInternetConnected(getActivity())) {
                    processDirectAd(getActivity(), intent, 333);
                } else {
                    startActivityForResult(intent, 333);
                }
            }
        });

        // Text tab: the jump animation runs first, and the rest happens in onAnimationEnd, so
        // TextFormatActivity opens only after the animation finishes. setAnimationListener
        // replaces the shared JumpForText listener on every tap, so one end handler runs per
        // animation.
        cardViewForUnSelect4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cardViewForUnSelect4.startAnimation(JumpForText);
                JumpForText.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // If both grids are visible, the panel falls back to the category grid;
                        // otherwise grid visibility stays as it was.
                        if (gridviewForBOSTItem.getVisibility() == View.VISIBLE
                                && gridviewForBOSTCatagory.getVisibility() == View.VISIBLE) {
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
     * Fills the category grid with background categories, whose ids are their indexes as strings,
     * and attaches background handlers to both grids. Category 0 opens the photo picker, 1 opens
     * the color picker, and 2 and 3 list built-in backgrounds in the item grid.
     */
    private void LoadCatagoryAndItemBackground() {
        ArrayListForCheckBCatagory.clear();
        ArrayListForCheckBItems.clear();

        for (int i = 0; i < AllStaticData.RBackgtoundCatagoryThumb.length; i++) {
            arrayListForCheckBCatagory = new ArrayListForCheckBOSTCatagory();
            arrayListForCheckBCatagory.setDrawableThumb(AllStaticData.RBackgtoundCatagoryThumb[i]);
            arrayListForCheckBCatagory.setType(true);
            arrayListForCheckBCatagory.setID(i + "");
            ArrayListForCheckBCatagory.add(arrayListForCheckBCatagory);
        }
        gridviewForBOSTCatagory.setAdapter(new ImageAdepterForBOSTCatagory(getApplicationContext(), ArrayListForCheckBCatagory));
        gridviewForBOSTCatagory.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

            public void onItemClick(TwoWayAdapterView<?> parent, View v, final int position, final long id) {

                textViewID = (TextView) v.findViewById(R.id.IDText);
                // The previous category's items are cleared first, so the item list only ever
                // holds one category.
                ArrayListForCheckBItems.clear();

                if (position == 0) {
                    coreConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageloader, theme)
                            .setFunctionConfig(functionConfig)
                            .setPauseOnScrollListener(new GlidePauseOnScrollListener(false, true))
                            .build();
                    GalleryFinal.init(coreConfig);
                    // The pick returns through mOnHanlderResultCallbackForBG under
                    // REQUESTCODEFORBACKGROUND, not through onActivityResult.
                    GalleryFinal.openGallerySingle(REQUESTCODEFORBACKGROUND, functionConfig, mOnHanlderResultCallbackForBG);
                } else if (position == 1) {
                    // Color picker starting at black. The chosen color arrives through
                    // onColorSelected with DIALOG_ID.
                    ColorPickerDialogFragment dialog = ColorPickerDialogFragment.newInstance(DIALOG_ID, null, null, Color.BLACK, true);
                    dialog.setStyle(ColorPickerDialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog);
                    dialog.show(getFragmentManager(), "d");

                } else if (position == 2) {
                    // The Thumb and Orignal arrays are read at the same index, so each Orignal
                    // array must be at least as long as its Thumb array. The item grid and back
                    // then replace the category grid.
                    for (int i = 0; i < AllStaticData.RBackgtoundOneThumb.length; i++) {
                        arrayListForCheckBItems = new ArrayListForCheckBOSTItem();
                        arrayListForCheckBItems.setID("0");
                        arrayListForCheckBItems.setType(true);
                        arrayListForCheckBItems.setDrawableThumb(AllStaticData.RBackgtoundOneThumb[i]);
                        arrayListForCheckBItems.setDrawableOrignal(AllStaticData.RBackgtoundOneOrignal[i]);
                        ArrayListForCheckBItems.add(arrayListForCheckBItems);
                    }
                    gridviewForBOSTCatagory.setVisibility(View.GONE);
                    gridviewForBOSTItem.setAdapter(new ImageAdepterForBOSTItem(getApplicationContext(), ArrayListForCheckBItems));
                    gridviewForBOSTItem.setVisibility(View.VISIBLE);
                    back.setVisibility(View.VISIBLE);
                } else if (position == 3) {
                    // Second background category, built the same way from the Two arrays with item
                    // id "1". The grid ends up showing the full list once the loop finishes.
                    for (int i = 0; i < AllStaticData.RBackgtoundTwoThumb.length; i++) {
                        arrayListForCheckBItems = new ArrayListForCheckBOSTItem();
                        arrayListForCheckBItems.setID("1");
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

        // Every background item is built with type true, so any tapped item replaces img_blur's
        // image with its full-size resource. A color chosen earlier stays set as the view
        // background behind it.
        gridviewForBOSTItem.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View v, int position, long id) {
                if (ArrayListForCheckBItems.get(position).getType()) {
                    img_blur.setImageDrawable(null);
                    img_blur.setImageResource(ArrayListForCheckBItems.get(position).getDrawableOrignal());
                }
            }
        });
    }

    /**
     * Same pattern as the background loader, applied to overlays: category 0 resets the overlay to
     * R.drawable.none, categories 1 and 2 list overlay items, and tapping an item sets Overlay to
     * its full-size resource.
     */
    private void LoadCatagoryAndItemOverlay() {

        ArrayListForCheckOCatagory.clear();
        ArrayListForCheckOItems.clear();

        for (int i = 0; i < AllStaticData.ROverlayCatagoryThumb.length; i++) {
            arrayListForCheckOCatagory = new ArrayListForCheckBOSTCatagory();
            arrayListForCheckOCatagory.setDrawableThumb(AllStaticData.ROverlayCatagoryThumb[i]);
            arrayListForCheckOCatagory.setType(true);
            arrayListForCheckOCatagory.setID(i + "");
            ArrayListForCheckOCatagory.add(arrayListForCheckOCatagory);

        }
        gridviewForBOSTCatagory.setAdapter(new ImageAdepterForBOSTCatagory(getApplicationContext(), ArrayListForCheckOCatagory));
        gridviewForBOSTCatagory.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

            public void onItemClick(TwoWayAdapterView<?> parent, View v, final int position, final long id) {

                textViewID = (TextView) v.findViewById(R.id.IDText);
                ArrayListForCheckOItems.clear();
                if (position == 0) {
                    Overlay.setImageResource(R.drawable.none);
                } else if (position == 1) {
                    // Each iteration appends one item and sets the adapter and visibilities again;
                    // after the last iteration, the item grid shows the whole category.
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

        gridviewForBOSTItem.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View v, int position, long id) {
                if (ArrayListForCheckOItems.get(position).getType()) {
                    Overlay.setImageResource(ArrayListForCheckOItems.get(position).getDrawableOrignal());
                }
            }
        });
    }

    /**
     * Sticker categories 0 and 1 list built-in stickers. This loader runs from the back button
     * while the sticker tab is active.
     */
    private void LoadCatagoryAndItemSticker() {
        ArrayListForCheckSCatagory.clear();
        ArrayListForCheckSItems.clear();
        for (int i = 0; i < AllStaticData.RStickerCatagoryThumb.length; i++) {
            arrayListForCheckSCatagory = new ArrayListForCheckBOSTCatagory();
            arrayListForCheckSCatagory.setDrawableThumb(AllStaticData.RStickerCatagoryThumb[i]);
            arrayListForCheckSCatagory.setType(true);
            arrayListForCheckSCatagory.setID(i + "");
            ArrayListForCheckSCatagory.add(arrayListForCheckSCatagory);
        }
        gridviewForBOSTCatagory.setAdapter(new ImageAdepterForBOSTCatagory(getApplicationContext(), ArrayListForCheckSCatagory));
        gridviewForBOSTCatagory.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            public void onItemClick(TwoWayAdapterView<?> parent, View v, final int position, final long id) {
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
                    }
                }
            }
        });

        // Each tap adds a new StickerView sized to StickerLayout and clears focus on the older
        // stickers first. The delete listener removes the sticker from mStickers, so later focus
        // resets and hit tests skip it.
        gridviewForBOSTItem.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View v, int position, long id) {
                resetStickersFocus();
                isEditChange = true;
                StickerView mCurrentView = new StickerView(getApplicationContext());
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                param.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.StickerLayout);
                param.addRule(RelativeLayout.ALIGN_TOP, R.id.StickerLayout);
                StickerLayout.addView(mCurrentView, param);
                // decodeResource loads the full original resource, not the thumbnail, so the
                // sticker keeps full resolution.
                mCurrentView.setWaterMark(BitmapFactory.decodeResource(getResources(), ArrayListForCheckSItems.get(position).getDrawableOrignal()));
                mStickers.add(mCurrentView);
                mCurrentView.setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
                    @Override
                    public void onDelete(StickerView mCurrentView) {
                        if (mStickers.contains(mCurrentView)) {
                            mStickers.remove(mCurrentView);
                        }
                    }
                });
            }
        });
    }


    /**
     * This must run after setContentView. Every id here has to exist in all eight layouts, or
     * findViewById returns null for that layout.
     */
    private void initilizeVariables() {
        img_main1 = (SubsamplingScaleImageView) findViewById(R.id.img_main1);
        img_main2 = (SubsamplingScaleImageView) findViewById(R.id.img_main2);
        img_main3 = (SubsamplingScaleImageView) findViewById(R.id.img_main3);
        img_main4 = (SubsamplingScaleImageView) findViewById(R.id.img_main4);
        img_main5 = (SubsamplingScaleImageView) findViewById(R.id.img_main5);
        img_main6 = (SubsamplingScaleImageView) findViewById(R.id.img_main6);

        img_blur = (ImageView) findViewById(R.id.img_blur);

        img_select1 = (ImageView) findViewById(R.id.img_main_select1);
        img_select2 = (ImageView) findViewById(R.id.img_main_select2);
        img_select3 = (ImageView) findViewById(R.id.img_main_select3);
        img_select4 = (ImageView) findViewById(R.id.img_main_select4);
        img_select5 = (ImageView) findViewById(R.id.img_main_select5);
        img_select6 = (ImageView) findViewById(R.id.img_main_select6);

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
        img_right.setVisibility(View.GONE);
    }

    /**
     * Opens the text editor with request code 1. Its result comes back as encoded image bytes in
     * the "Bitmap" extra and is turned into a sticker in onActivityResult.
     */
    public void getsText() {
        startActivityForResult(new Intent(getApplicationContext(), TextFormatActivity.class), 1);
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    /**
     * Request codes: 333 comes back from StickerActivity, 1 from TextFormatActivity, 10 replaces
     * the background, and 11..16 return an edited photo for slots 0..5 (11 + slot index). Gallery
     * picks use their own codes and arrive through the picker callbacks, not here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Closes the progress dialog if one exists, whatever the result. The share buttons open it
        // before handing off to another screen.
        setProgress(false);

        // Sticker results return early, so they never set isEditChange here; initBitmapofStiker
        // sets it once the file actually loads. A missing or empty sticker_path adds nothing.
        if (requestCode == 333) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if (data.getExtras() != null) {
                        if (data.getExtras().containsKey("sticker_path")) {
                            String filePath = data.getStringExtra("sticker_path");
                            if (filePath != null && filePath.length() != 0) {
                                Debug.e(TAG, "---" + filePath);
                                loadBitmapofStickerPhoto(filePath);
                            }
                        }
                    }
                }
            }
            return;
        }

        // Any other request that ends with RESULT_OK marks the collage changed, including a code
        // not listed below.
        if (resultCode == RESULT_OK) {
            isEditChange = true;
            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    resetStickersFocus();
                    // The text image is decoded from the returned bytes. A null decode adds no
                    // sticker, but the tool panel is still reset afterwards.
                    byte[] bytedata = data.getByteArrayExtra("Bitmap");
                    Bitmap photo = BitmapFactory.decodeByteArray(bytedata, 0, bytedata.length);
                    if (photo != null) {
                        StickerView mCurrentView = new StickerView(getApplicationContext());
                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        param.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.StickerLayout);
                        param.addRule(RelativeLayout.ALIGN_TOP, R.id.StickerLayout);
                        StickerLayout.addView(mCurrentView, param);
                        mCurrentView.setWaterMark(photo);
                        mStickers.add(mCurrentView);
                        mCurrentView.setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
                            @Override
                            public void onDelete(StickerView mCurrentView) {
                                if (mStickers.contains(mCurrentView)) {
                                    mStickers.remove(mCurrentView);
                                }
                            }
                        });
                    }
                    // All unselect cards show, the six lists are emptied and the grids hide, so
                    // the next tab tap rebuilds its lists from scratch.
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
                    // ImageUri carries the new background as a URI string. ImageView skips
                    // reloading when setImageURI receives its current URI, and clearing the
                    // drawable first resets that stored URI so the image reloads.
                    Uri uri = Uri.parse(data.getStringExtra("ImageUri"));
                    img_blur.setImageDrawable(null);
                    img_blur.setImageURI(uri);
                }
            } else if (requestCode == 11) {
                if (resultCode == RESULT_OK) {
                    // The edited file's path is read from the returned URI and copied over the
                    // slot's temp file, so later edits start from the edited version. If the copy
                    // fails, the stack trace prints and the view reloads the old file.
                    File in = new File(Uri.parse(data.getStringExtra("ImageUri")).getPath());
                    File out = new File(StoredPath[0]);

                    try {
                        org.apache.commons.io.FileUtils.copyFile(in, out);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    img_main1.setImage(com.davemorrissey.labs.subscaleview.ImageSource.uri(StoredPath[0]));
                }
            } else if (requestCode == 12) {
                // Codes 12 to 16 repeat this for slots 1 to 5: code 11 + n copies into
                // StoredPath[n] and reloads img_main(n+1); for example, code 14 writes
                // StoredPath[3].
                if (resultCode == RESULT_OK) {
                    File in = new File(Uri.parse(data.getStringExtra("ImageUri")).getPath());
                    File out = new File(StoredPath[1]);

                    try {
                        org.apache.commons.io.FileUtils.copyFile(in, out);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    img_main2.setImage(com.davemorrissey.labs.subscaleview.ImageSource.uri(StoredPath[1]));
                }
            } else if (requestCode == 13) {
                if (resultCode == RESULT_OK) {
                    File in = new File(Uri.parse(data.getStringExtra("ImageUri")).getPath());
                    File out = new File(StoredPath[2]);

                    try {
                        org.apache.commons.io.FileUtils.copyFile(in, out);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    img_main3.setImage(com.davemorrissey.labs.subscaleview.ImageSource.uri(StoredPath[2]));
                }
            } else if (requestCode == 14) {
                if (resultCode == RESULT_OK) {
                    File in = new File(Uri.parse(data.getStringExtra("ImageUri")).getPath());
                    File out = new File(StoredPath[3]);

                    try {
                        org.apache.commons.io.FileUtils.copyFile(in, out);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    img_main4.setImage(com.davemorrissey.labs.subscaleview.ImageSource.uri(StoredPath[3]));
                }
            } else if (requestCode == 15) {
                if (resultCode == RESULT_OK) {
                    File in = new File(Uri.parse(data.getStringExtra("ImageUri")).getPath());
                    File out = new File(StoredPath[4]);

                    try {
                        org.apache.commons.io.FileUtils.copyFile(in, out);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    img_main5.setImage(com.davemorrissey.labs.subscaleview.ImageSource.uri(StoredPath[4]));
                }
            } else if (requestCode == 16) {
                if (resultCode == RESULT_OK) {
                    File in = new File(Uri.parse(data.getStringExtra("ImageUri")).getPath());
                    File out = new File(StoredPath[5]);

                    try {
                        org.apache.commons.io.FileUtils.copyFile(in, out);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    img_main6.setImage(com.davemorrissey.labs.subscaleview.ImageSource.uri(StoredPath[5]));
                }
            }
        }
    }

    /**
     * Calls setFocusable(false) on every tracked sticker, so afterwards no sticker in mStickers is
     * focusable until dispatchTouchEvent picks one. It runs before stickers are added, before
     * tools switch and before saving.
     */
    private void resetStickersFocus() {
        for (StickerView mStickerView : mStickers) {
            mStickerView.setFocusable(false);
        }
    }

    /**
     * Collapses the grids and empties all six lists before pausing. Unlike onResume, it leaves the
     * select cards as they are.
     */
    @Override
    protected void onPause() {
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
        super.onPause();
    }

    /**
     * Every return to the screen starts with all four tabs inactive and both grids hidden, so a
     * tool must be tapped again to rebuild its lists.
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
     * Long-press menu for slot Index, where Index runs from 0 to 5. The tapped item's position
     * picks the action: 0 edits in FilterActivity, 1 picks again from the gallery, 2 blurs the
     * slot into the background, 3 empties the slot, and 4 rotates it.
     */
    public void ShowAlertDialogWithListview(final int Index) {
        List<String> ListItems = new ArrayList<String>();
        ListItems.add("Edit");
        ListItems.add("Change");
        ListItems.add("Set as blur background");
        ListItems.add("Delete");
        ListItems.add("Rotate");
        final CharSequence[] items = ListItems.toArray(new String[ListItems.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Choose Option");
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        // Editing passes the slot's temp file, not the original source, and the
                        // edited copy returns through onActivityResult under code 11 + Index. For
                        // example, slot 2 sends StoredPath[2] with code 13.
                        if (Index == 0) {
                            Intent EditAcivity = new Intent(getApplicationContext(), FilterActivity.class);
                            EditAcivity.putExtra("image", StoredPath[0]);
                            startActivityForResult(EditAcivity, 11);
                        } else if (Index == 1) {
                            Intent EditAcivity1 = new Intent(getApplicationContext(), FilterActivity.class);
                            EditAcivity1.putExtra("image", StoredPath[1]);
                            startActivityForResult(EditAcivity1, 12);
                        } else if (Index == 2) {
                            Intent EditAcivity2 = new Intent(getApplicationContext(), FilterActivity.class);
                            EditAcivity2.putExtra("image", StoredPath[2]);
                            startActivityForResult(EditAcivity2, 13);
                        } else if (Index == 3) {
                            Intent EditAcivity3 = new Intent(getApplicationContext(), FilterActivity.class);
                            EditAcivity3.putExtra("image", StoredPath[3]);
                            startActivityForResult(EditAcivity3, 14);
                        } else if (Index == 4) {
                            Intent EditAcivity4 = new Intent(getApplicationContext(), FilterActivity.class);
                            EditAcivity4.putExtra("image", StoredPath[4]);
                            startActivityForResult(EditAcivity4, 15);
                        } else if (Index == 5) {
                            Intent EditAcivity5 = new Intent(getApplicationContext(), FilterActivity.class);
                            EditAcivity5.putExtra("image", StoredPath[5]);
                            startActivityForResult(EditAcivity5, 16);
                        }
                        break;
                    case 1:
                        // Same launch as tapping the slot's placeholder, so the new pick
                        // overwrites the slot's temp file and reloads the view.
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
                        } else if (Index == 5) {
                            coreConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageloader, theme)
                                    .setFunctionConfig(functionConfig)
                                    .setPauseOnScrollListener(new GlidePauseOnScrollListener(false, true))
                                    .build();
                            GalleryFinal.init(coreConfig);
                            GalleryFinal.openGallerySingle(RequestCodeForImageSix, functionConfig, mOnHanlderResultCallback);
                        }
                        break;

                    case 2:
                        // Uses the slot's temp file through BlurTransformation and skips the
                        // memory cache, so a rewritten file is blurred again instead of being
                        // served from cache.
                        img_blur.setImageDrawable(null);
                        Picasso.with(getApplicationContext()).load(new File(StoredPath[Index]))
                                .transform(new jp.wasabeef.picasso.transformations.BlurTransformation(getApplicationContext(), 5, 5))
                                .memoryPolicy(MemoryPolicy.NO_CACHE, new MemoryPolicy[0]).into(img_blur);
                        break;
                    case 3:
                        // Emptying only swaps visibility back to the placeholder; the temp file
                        // and the image loaded in the view are left as they were.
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
                        } else if (Index == 5) {
                            img_main6.setVisibility(View.GONE);
                            img_select6.setVisibility(View.VISIBLE);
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

    /**
     * Looks up the slot's view by index and adds 90 degrees to its orientation. Adding 360 before
     * the modulo keeps the sum positive: 270 gives (360 + 270 + 90) % 360 = 0, and 0 gives 90.
     */
    private void rotatePhoto(int Index) {
        SubsamplingScaleImageView[] ArrayImagesMain = new SubsamplingScaleImageView[]{img_main1, img_main2, img_main3,
                img_main4, img_main5, img_main6};
        // turn the photo a quarter clockwise
        int orientation = (360 + ArrayImagesMain[Index].getOrientation() + 90) % 360;
        ArrayImagesMain[Index].setOrientation(orientation);
    }

    /**
     * Closing the picker needs no action; the background keeps whatever it had.
     */
    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * Clearing the drawable lets the new background color show through. The color stays on the
     * view under any image set later, because later picks replace only the image.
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
     * Renders rlout_full_img and writes it under MyCollage on external storage, asks the media
     * scanner to index the file, opens ShareActivitySingle with the path and finishes. On an IO
     * error it only prints the stack trace, and the screen stays open.
     */
    private void saveimage() {
        resetStickersFocus();
        String fileName = "MyCollage"
                + "_" + System.currentTimeMillis() / 1000 + ".png";
        FileOutputStream fOut = null;
        Bitmap bitmap = viewToBitmap(rlout_full_img);
        // The MyCollage folder must already exist. Otherwise FileOutputStream throws
        // FileNotFoundException, which lands in the first catch below.
        String ImagePath = Environment.getExternalStorageDirectory() + "/MyCollage/";
        try {
            File imageFile = new File(ImagePath + fileName);
            fOut = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.close();
            File file = new File(ImagePath + fileName);
            // The scan broadcast lets other apps that read the media store see the new file.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            intent.setData(contentUri);
            sendBroadcast(intent);
            Intent shareIntent = new Intent(getApplicationContext(), ShareActivitySingle.class);
            shareIntent.putExtra("ImagePath", ImagePath + fileName);
            startActivity(shareIntent);
            finish();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int i = item.getItemId();

        // Menu save: sticker focus is cleared before capture, then the save task runs with isShare
        // true and isFinish false, so a successful save opens the share dialog. Returning false
        // lets normal menu processing continue.
        if (i == R.id.save) {

            resetStickersFocus();
            try {
                processAd();
                GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Dashboard", "Save");
                new SaveFilesTask(true, false).execute(rlout_full_img);
            } catch (Exception exception) {
                Debug.PrintException(exception);
            }
            return false;

        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap at its current size. The view must already be
     * laid out, because createBitmap rejects a zero width or height. Wrapping the bitmap in
     * BitmapDrawable and calling getBitmap returns the same bitmap.
     */
    public Bitmap viewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return new BitmapDrawable(getResources(), bitmap).getBitmap();
    }


    /**
     * Copies the incoming photos into the slot temp files off the UI thread, then loads them into
     * the first Path.length slots. Slots past Path.length keep their placeholders; for example,
     * with four paths, slots 0 to 3 load and slots 4 and 5 stay empty.
     */
    public class setImageOnImageView extends AsyncTask<Void, Void, Void> {
        /**
         * The slot views are captured when the task object is created in onCreate, and the arrays
         * are indexed by slot.
         */
        SubsamplingScaleImageView[] ArrayImagesMain = new SubsamplingScaleImageView[]{img_main1, img_main2, img_main3,
                img_main4, img_main5, img_main6};
        ImageView[] ArrayImageSelect = new ImageView[]{img_select1, img_select2, img_select3, img_select4, img_select5, img_select6};

        @Override
        protected Void doInBackground(Void... params) {
            // copy the chosen photos into the temp folder
            for (int i = 0; i < Path.length; i++) {
                // A failed copy prints its stack trace and the loop moves on; the slot is still
                // loaded from whatever file StoredPath holds.
                File in = new File(Path[i]);
                File out = new File(StoredPath[i]);

                try {
                    org.apache.commons.io.FileUtils.copyFile(in, out);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Because the flag is set here, backing out right after the screen opens still asks to
            // save.
            isEditChange = true;
            super.onPostExecute(result);
            for (int i = 0; i < ArrayImageSelect.length; i++) {
                if (i < Path.length) {
                    ArrayImagesMain[i].setImage(com.davemorrissey.labs.subscaleview.ImageSource.uri(StoredPath[i]));
                    ArrayImagesMain[i].setVisibility(View.VISIBLE);
                    ArrayImageSelect[i].setVisibility(View.GONE);

                    // The loading overlay is hidden when the last filled slot reports
                    // onImageLoaded or onImageLoadError. If Path is empty, no handler hides it and
                    // the overlay stays up.
                    if (i == Path.length - 1) {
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

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading overlay appears with the two gears turning in opposite directions, and
            // it stays up until the last filled slot reports loaded or failed.
            processLout.setVisibility(View.VISIBLE);

            Animation animationClock = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.rotate_clockwise);
            Animation animationAnti = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.rotate_anticlockwise);
            bigGear.startAnimation(animationClock);
            smallGear.startAnimation(animationAnti);

        }
    }

    /**
     * Back asks to save while there are unsaved changes; otherwise it leaves the screen normally.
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
     * Save-or-discard prompt. Save runs the save task and finishes after success, and discard
     * finishes without saving. Exceptions while building the dialog are only logged.
     */
    public void ShowSaveChangesDialog() {
        try {
            // Any dialog held in materialDialog is closed first, because this one replaces it in
            // that field.
            dismissAlertDialog();
            AlertDialog.Builder alert_builder = new AlertDialog.Builder(Utils.GetDialogContext(getActivity()));
            alert_builder.setTitle(R.string.save_changes);
            alert_builder.setMessage(R.string.save_changes_msg);
            alert_builder.setCancelable(true);
            alert_builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Dashboard", getString(R.string.save));
                        // With isFinish true, a successful save finishes the activity instead of
                        // showing the share dialog; a failed save leaves the screen open with its
                        // changes.
                        new SaveFilesTask(true, true).execute(rlout_full_img);
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            });
            alert_builder.setNegativeButton(R.string.discard, new DialogInterface.OnClickListener() {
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
            materialDialog = alert_builder.create();
            materialDialog.show();

            // Button colors can only be set after show, because getButton returns null until the
            // dialog is shown. The positive color comes from the APP_COLOR_THEME preference, with
            // a fixed default string.
            int color = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40"));
            materialDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.txt_light_gray));
            materialDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Created on first use and reused afterwards; closing it before it exists does nothing.
     */
    MaterialProgressDialog materialProgressDialog;

    /**
     * true shows the loader tinted with the theme color preference, and false closes it if it
     * exists. Errors, including a bad color string, are only logged.
     */
    private void setProgress(boolean isProgress) {
        try {
            if (isProgress) {
                if (materialProgressDialog == null) {
                    materialProgressDialog = new MaterialProgressDialog(getActivity());
                }
                int loaderColor = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40"));
                materialProgressDialog.setLoaderColor(loaderColor);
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

    /**
     * Saves the collage on a background thread. isFinish takes precedence over isShare: (true,
     * true) from the back prompt finishes the screen, while (true, false) from the menu opens the
     * share dialog.
     */
    private class SaveFilesTask extends AsyncTask<RelativeLayout, Void, String> {
        final boolean isShare;
        final boolean isFinish;

        public SaveFilesTask(boolean isShare, boolean isFinish) {
            this.isShare = isShare;
            this.isFinish = isFinish;
        }

        @Override
        protected String doInBackground(RelativeLayout... params) {
            String image_path = null;
            try {
                Bitmap srcBitmap = Utils.getCacheBitMap(params[0]);
                if (srcBitmap != null) {
                    image_path = Utils.savePicture(getActivity(), srcBitmap, file_name, image_quality, photo_type);
                }
            } catch (Exception e) {
                Debug.printStackTrace(getActivity(), "SaveFilesTask", e);
            }
            return image_path;
        }

        /**
         * A null or empty path returns after closing the progress dialog, leaving isEditChange
         * true, so back still prompts. Any exception here shows the failed-to-save toast.
         */
        @Override
        protected void onPostExecute(String image_path) {
            super.onPostExecute(image_path);
            try {
                setProgress(false);
                if (image_path == null || image_path.length() == 0) {
                    return;
                }
                isEditChange = false;
                if (isFinish) {
                    getActivity().finish();
                } else if (isShare) {
                    showSaveSharePhotoDialog(getActivity(), image_path);
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                Debug.PrintException(e);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog opens before the background work starts and is closed in
            // onPostExecute.
            setProgress(true);
        }
    }

    /**
     * Shows the saved image with one button per share target. Each target button closes this
     * dialog, shows progress and calls ChangeConstants.shareImageDialog with its target package,
     * while the generic button passes no package.
     */
    public void showSaveSharePhotoDialog(Activity activity, final String image_path) {
        try {
            dismissAlertDialog();
            AlertDialog.Builder alert_builder = new AlertDialog.Builder(Utils.GetDialogContext(getActivity()));
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View convertView = inflater.inflate(R.layout.dialog_share_photo_layout, null);
            alert_builder.setView(convertView);

            ImageView crop_photo = (ImageView) convertView.findViewById(R.id.crop_photo);
            // The cached entries for this file URL are evicted first. A save can rewrite the same
            // path under file_name, so a stale cached copy would otherwise show in the preview.
            com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache("file://" + image_path, imageLoader.getMemoryCache());
            com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache("file://" + image_path, imageLoader.getDiskCache());
            imageLoader.displayImage("file://" + image_path, crop_photo);

            ImageView share_facebook = (ImageView) convertView.findViewById(R.id.share_facebook);
            share_facebook.setOnClickListener(new OnClickListener() {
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
            ImageView share_whatup = (ImageView) convertView.findViewById(R.id.share_whatup);
            share_whatup.setOnClickListener(new OnClickListener() {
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

            ImageView share_instagram = (ImageView) convertView.findViewById(R.id.share_instagram);
            share_instagram.setOnClickListener(new OnClickListener() {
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

            ImageView share_gplus = (ImageView) convertView.findViewById(R.id.share_gplus);
            share_gplus.setOnClickListener(new OnClickListener() {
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

            ImageView share_twitter = (ImageView) convertView.findViewById(R.id.share_twitter);
            share_twitter.setOnClickListener(new OnClickListener() {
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

            ImageView share_other = (ImageView) convertView.findViewById(R.id.share_other);
            // The analytics call sits inside the try and the share call outside it, so a logging
            // failure does not stop the share.
            share_other.setOnClickListener(new OnClickListener() {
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

            ImageView iv_close_dialog_ss = (ImageView) convertView.findViewById(R.id.iv_close_dialog_ss);
            iv_close_dialog_ss.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAlertDialog();
                }
            });
            // Target buttons whose package Utils.isAppInstalled does not report are hidden,
            // leaving the generic share and close controls.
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
            materialDialog = alert_builder.create();
            // The transparent window background lets the custom layout's own background show
            // instead of the dialog frame.
            materialDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            materialDialog.show();
            int color = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40"));
            materialDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
            materialDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * The receiver is registered for "ACTION_DASH" only; a registration error is printed, and the
     * screen carries on without broadcast stickers.
     */
    private void registerStickerReceiver() {
        try {
            registerReceiver(stickerReceiver, new IntentFilter("ACTION_DASH"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
     * for example if registration failed in onCreate, and the catch absorbs it.
     */
    private void unregisterStickerReceiver() {
        try {
            unregisterReceiver(stickerReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the tracked dialog if it is showing, cancels it, and drops the reference so the
     * next helper starts clean.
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

    /**
     * The one dialog this screen tracks. Each dialog helper closes the previous one through
     * dismissAlertDialog before replacing it here.
     */
    private AlertDialog materialDialog;

    /**
     * Adds a loaded bitmap as a new sticker sized to StickerLayout and tracks it in mStickers.
     * isEditChange is set even when photo is null and nothing is added.
     */
    public void initBitmapofStiker(Bitmap photo) {
        isEditChange = true;
        if (photo != null) {
            StickerView mCurrentView = new StickerView(getApplicationContext());
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            param.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.StickerLayout);
            param.addRule(RelativeLayout.ALIGN_TOP, R.id.StickerLayout);
            StickerLayout.addView(mCurrentView, param);
            mCurrentView.setWaterMark(photo);
            mStickers.add(mCurrentView);
            mCurrentView.setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
                @Override
                public void onDelete(StickerView mCurrentView) {
                    if (mStickers.contains(mCurrentView)) {
                        mStickers.remove(mCurrentView);
                    }
                }
            });
        }

    }

    /**
     * Evicts any cached copy of the file URL, so a sticker file rewritten at the same path loads
     * fresh, then loads it asynchronously. A completed load becomes a sticker, and failures and
     * cancellations add nothing. imageLoader must be non-null here.
     */
    public void loadBitmapofStickerPhoto(String filePath) {
        Debug.e(TAG, "sticker_path OLD:" + filePath);
        com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache("file://" + filePath, imageLoader.getMemoryCache());
        com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache("file://" + filePath, imageLoader.getDiskCache());
        imageLoader.loadImage("file://" + filePath, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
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
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }
        });

    }

    /**
     * Hit-tests stickers on each finger-down before normal dispatch. The existing offset assumes
     * StickerLayout is centred vertically on the screen, and x is used unchanged. For example, a
     * screen height of 1920 and a layout height of 1080 give top = 420, so a touch at y = 500 maps
     * to y = 80.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            final int x = (int) ev.getX();
            // offset of the vertically centred sticker layout on the screen
            final int top = (Screenheight / 2) - (StickerLayout.getHeight() / 2);
            final int y = (int) ev.getY() - top;
            // Every sticker under the point gets focus in turn, and each one clears the others
            // first, so the last matching sticker in mStickers ends up focused and drawn in front.
            // The event still goes to super, so the sticker receives it too.
            for (StickerView sticker : mStickers) {
                if (sticker.getContentRect().contains(x, y)) {
                    resetStickersFocus();
                    sticker.setFocusable(true);
                    sticker.bringToFront();
                    img_right.setVisibility(View.VISIBLE);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The receiver and ad view are released before super.onDestroy, and any error is only logged
     * so destruction still completes.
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

}
