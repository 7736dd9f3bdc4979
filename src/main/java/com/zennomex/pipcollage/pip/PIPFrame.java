/*
 * Hosts a picture-in-picture editor: the image from the "Path" extra is copied to the working file
 * StoredPath and shown zoomable over a blurred copy inside one of ten frame layouts. Stickers from
 * a built-in grid, StickerActivity's result, an "ACTION_DASH" broadcast or TextFormatActivity's
 * bitmap become StickerViews tracked in mStickers, which drives focus reset and touch hit testing.
 * A long press on the photo offers filter, replace, blur-background and rotate, each reading or
 * rewriting StoredPath. Saving renders rlout_full_img to a PNG, from the menu or from the
 * back-press dialog via SaveFilesTask, and sets the save flag.
 */
package com.zennomex.pipcollage.pip;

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
import android.view.ViewGroup.LayoutParams;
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

public class PIPFrame extends LocalBaseActivity {
    /**
     * The ten frame layouts. onCreate picks one by the "position" extra (default 0) and passes it
     * to setContentView, so callers must send 0 to 9; for example, position 3 selects pip_frame4.
     * Every layout must contain each view id that initilizeVariables looks up, because listeners
     * are attached to those views right after binding.
     */
    public Integer[] mLayoutFrame = {
            R.layout.pip_frame1,
            R.layout.pip_frame2,
            R.layout.pip_frame3,
            R.layout.pip_frame4,
            R.layout.pip_frame5,
            R.layout.pip_frame6,
            R.layout.pip_frame7,
            R.layout.pip_frame8,
            R.layout.pip_frame9,
            R.layout.pip_frame10
    };

    RelativeLayout processLout;
    ImageView bigGear;
    ImageView smallGear;
    /**
     * The one dialog held at a time, either the save-changes prompt or the share dialog;
     * dismissAlertDialog closes it and sets it back to null before a new one is built.
     */
    private AlertDialog materialDialog;
    Toolbar toolbar;
    SubsamplingScaleImageView img_main;
    ImageView img_blur, img_right;
    RelativeLayout rlout_full_img;

    ThemeConfig theme;
    CoreConfig coreConfig;
    FunctionConfig functionConfig;
    com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    Cursor cursor;
    /**
     * Becomes true only after a successful save (saveimage or SaveFilesTask); onBackPressed shows
     * the save-changes prompt only while it is still false.
     */
    Boolean save = false;
    /**
     * Request code for the gallery picker, set to 1000 in onCreate; mOnHanlderResultCallback
     * writes the picked image only when the returned code equals this value.
     */
    Integer RequestCodeForImageOne;
    GlidePauseOnScrollListener pauseOnScrollListener;
    ImageLoader imageloader;
    /**
     * Source image path from the launching intent's "Path" extra; setImageOnImageView copies it
     * into StoredPath, so it must be read before that task starts.
     */
    String Path;

    /**
     * Backing lists for the category and item grids; they are emptied on every reset of the bar
     * and rebuilt by LoadCatagoryAndItemSticker.
     */
    private ArrayList<ArrayListForCheckBOSTCatagory> ArrayListForCheckSCatagory = new ArrayList<ArrayListForCheckBOSTCatagory>();
    private ArrayList<ArrayListForCheckBOSTItem> ArrayListForCheckSItems = new ArrayList<ArrayListForCheckBOSTItem>();

    TextView textViewID;
    private TwoWayGridView gridviewForBOSTCatagory, gridviewForBOSTItem;

    ArrayListForCheckBOSTCatagory arrayListForCheckSCatagory;
    ArrayListForCheckBOSTItem arrayListForCheckSItems;
    private List<PhotoInfo> mPhotoList;

    LinearLayout cardViewForSelect1, cardViewForSelect2, cardViewForUnSelect1, cardViewForUnSelect2;
    FrameLayout TextLayout;
    FrameLayout StickerLayout;
    ImageView BackgroundBlurLayer;
    /**
     * Display height in pixels, filled in onCreate and used by dispatchTouchEvent to shift touch y
     * into the sticker layer's coordinates.
     */
    int Screenheight;

    private ImageView back;

    /**
     * Working copy of the main photo on external storage. The initial copy, a gallery replacement
     * and a filter result are all written here, and img_main, the blur layer and the filter screen
     * read from this one path.
     */
    String StoredPath = Environment.getExternalStorageDirectory()+File.separator+".Mycollagetemp"+File.separator + "IMG1.jpeg";
    /**
     * Every sticker currently placed on StickerLayout; an entry is added when a StickerView is
     * created and removed by its delete listener, and the list drives focus reset and hit testing
     * on touch.
     */
    List<StickerView> mStickers = new ArrayList<>();

    MaterialProgressDialog materialProgressDialog;

    ImageView ImageWithoutTextSticker,ImageWithTextSticker;

    Animation JumpForSticker,JumpForText;

    /**
     * Wires the sticker and text bar. It must run after initilizeVariables, because every view
     * used here is bound there and would otherwise be null.
     */
    private void ClickBost() {
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back from the item grid to the categories rebuilds the category list from
                // scratch; LoadCatagoryAndItemSticker clears both lists first, so nothing is
                // duplicated.
                gridviewForBOSTItem.setVisibility(View.GONE);
                back.setVisibility(View.GONE);
                gridviewForBOSTCatagory.setVisibility(View.VISIBLE);
                LoadCatagoryAndItemSticker();
            }
        });

        // Collapses the sticker panel: hides both grids and the back arrow and swaps this card for
        // its unselected counterpart.
        cardViewForSelect1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageWithoutTextSticker.startAnimation(JumpForSticker);
                cardViewForSelect1.setVisibility(View.GONE);
                cardViewForUnSelect1.setVisibility(View.VISIBLE);
                cardViewForUnSelect2.setVisibility(View.VISIBLE);

                gridviewForBOSTItem.setVisibility(View.GONE);
                back.setVisibility(View.GONE);
                gridviewForBOSTCatagory.setVisibility(View.GONE);
            }
        });

        // Opens the sticker panel and also starts StickerActivity with request code 333; the
        // chosen sticker comes back through onActivityResult as a "sticker_path" extra. When
        // online, the launch goes through processDirectAd instead of a plain
        // startActivityForResult.
        cardViewForUnSelect1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageWithTextSticker.startAnimation(JumpForSticker);
                cardViewForUnSelect1.setVisibility(View.GONE);
                cardViewForSelect1.setVisibility(View.VISIBLE);
                gridviewForBOSTItem.setVisibility(View.GONE);
                back.setVisibility(View.GONE);
                gridviewForBOSTCatagory.setVisibility(View.VISIBLE);

                cardViewForUnSelect2.setVisibility(View.VISIBLE);
                cardViewForSelect2.setVisibility(View.GONE);

                // Drops focus from all placed stickers so none stays focused while another screen
                // is open.
                resetStickersFocus();

                Intent intent = new Intent(getActivity(), StickerActivity.class);

                if (Utils.isInternetConnected(getActivity())) {
                    processDirectAd(getActivity(), intent, 333);
                } else {
                    startActivityForResult(intent, 333);
                }
            }
        });

        cardViewForUnSelect2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animation is started before the listener is attached. setAnimationListener
                // replaces any earlier listener on the shared JumpForText object, so repeated
                // clicks keep one listener, and the text editor opens only when the jump finishes.
                cardViewForUnSelect2.startAnimation(JumpForText);
                JumpForText.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Launches TextFormatActivity with request code 1; its bitmap result
                        // becomes a sticker in onActivityResult.
                        getsText();
                        gridviewForBOSTItem.setVisibility(View.GONE);
                        back.setVisibility(View.GONE);
                        gridviewForBOSTCatagory.setVisibility(View.GONE);
                        cardViewForSelect1.setVisibility(View.GONE);
                        resetStickersFocus();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });


            }
        });

        // Checkmark that dispatchTouchEvent shows when a sticker is touched; tapping it drops all
        // sticker focus and hides the checkmark again.
        img_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetStickersFocus();
                img_right.setVisibility(View.GONE);

            }
        });
    }

    /**
     * LoadCatagoryAndItemSticker
     */
    private void LoadCatagoryAndItemSticker() {
        // Builds the category list with one entry per thumbnail in
        // AllStaticData.RStickerCatagoryThumb, using the index as a string ID ("0", "1", ...).
        // Both lists are cleared first, so repeated calls do not append duplicates.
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


        // Tapping a category fills the item list from the matching thumbnail and original arrays.
        // Only positions 0 and 1 have arrays here; for any other position the item list is just
        // cleared and the grids stay as they are.
        gridviewForBOSTCatagory.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                textViewID = (TextView) view.findViewById(R.id.IDText);

                ArrayListForCheckSItems.clear();

                // The thumb and original arrays are read at the same index, so each Orignal array
                // must be at least as long as its Thumb array. The adapter is rebound on every
                // pass, so after the loop the item grid holds the full list; an empty thumb array
                // leaves the category grid showing.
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

        // Tapping an item decodes the full-size drawable for that position and places it on the
        // sticker layer as a new sticker, after clearing focus on the existing ones.
        gridviewForBOSTItem.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                resetStickersFocus();
                StickerView stickerView = new StickerView(getApplicationContext());
                // Each sticker view is sized to fill the whole sticker layer; its own content
                // rect, not the view bounds, is what dispatchTouchEvent hit-tests.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.StickerLayout);
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.StickerLayout);
                StickerLayout.addView(stickerView, layoutParams);

                stickerView.setWaterMark(BitmapFactory.decodeResource(getResources(), ArrayListForCheckSItems.get(position).getDrawableOrignal()));
                mStickers.add(stickerView);
                // Keeps mStickers in step with the views: a sticker that deletes itself is dropped
                // from the list, so focus resets and hit tests no longer visit it.
                stickerView.setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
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
     * unregisterStickerReceiver
     */
    private void unregisterStickerReceiver() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException; the
        // catch lets onDestroy carry on in that case.
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * dismissAlertDialog
     */
    private void dismissAlertDialog() {
        // Dismisses the held dialog if it is showing, then cancels it and clears the reference, so
        // callers can build the next dialog from a null field; errors are logged, not thrown.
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
     * registerStickerReceiver
     */
    private void registerStickerReceiver() {
        try {
            // Listens for the "ACTION_DASH" broadcast that carries a "sticker_path"; it is paired
            // with unregisterStickerReceiver in onDestroy.
            registerReceiver(broadcastReceiver, new IntentFilter("ACTION_DASH"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * initImageLoader
     */
    private void initImageLoader() {
        try {
            // Fetches the Universal Image Loader singleton used for sticker loading and the share
            // preview; the broadcast receiver fetches it again before each load.
            imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * initilizeVariables
     */
    private void initilizeVariables() {
        // Binds every view this screen uses from the chosen frame layout, so it must run after
        // setContentView and before ClickBost.
        img_main = (SubsamplingScaleImageView) findViewById(R.id.img_main);
        img_blur = (ImageView) findViewById(R.id.img_blur);
        rlout_full_img = (RelativeLayout) findViewById(R.id.rlout_full_img);

        gridviewForBOSTCatagory = (TwoWayGridView) findViewById(R.id.gridviewForBOSTCatagory);
        gridviewForBOSTItem = (TwoWayGridView) findViewById(R.id.gridviewForBOSTItem);

        back = (ImageView) findViewById(R.id.back);

        cardViewForSelect1 = (LinearLayout) findViewById(R.id.card_view_select1);
        cardViewForSelect2 = (LinearLayout) findViewById(R.id.card_view_select2);

        cardViewForUnSelect1 = (LinearLayout) findViewById(R.id.card_view_unselect1);
        cardViewForUnSelect2 = (LinearLayout) findViewById(R.id.card_view_unselect2);

        BackgroundBlurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);

        TextLayout = (FrameLayout) findViewById(R.id.TextLayout);
        StickerLayout = (FrameLayout) findViewById(R.id.StickerLayout);
        processLout = (RelativeLayout) findViewById(R.id.processLout);
        bigGear = (ImageView) findViewById(R.id.bigGear);
        smallGear = (ImageView) findViewById(R.id.smallGear);
        ImageWithoutTextSticker = (ImageView) findViewById(R.id.ImageWithoutTextSticker);
        ImageWithTextSticker = (ImageView) findViewById(R.id.ImageWithTextSticker);
        img_right = (ImageView) findViewById(R.id.img_right);
        // The checkmark starts hidden and appears only once a sticker is touched.
        img_right.setVisibility(View.GONE);

    }

    /**
     * resetStickersFocus
     */
    private void resetStickersFocus() {
        // Clears focus on every placed sticker. It runs before a sticker is added, before the
        // image is captured and before another screen opens, so no sticker is left focused.
        for (StickerView sticker : mStickers) {
            sticker.setFocusable(false);
        }
    }

    /**
     * saveimage
     */
    private void saveimage() {
        // Sticker focus is removed first so the focused state is not drawn into the saved image.
        resetStickersFocus();
        try {
            Bitmap bitmap = viewToBitmap(rlout_full_img);
            // The file name uses whole seconds since the epoch; for example, 1,234,567 ms gives
            // "MyCollage_1234.png". Two saves in the same second therefore share a name, and the
            // stream below overwrites the earlier file.
            String fileName = "MyCollage_" + System.currentTimeMillis() / 1000 + ".png";
            String path = Environment.getExternalStorageDirectory() + "/MyCollage/" + fileName;
            // Creates the MyCollage folder if it is missing. The result of mkdirs is not checked,
            // so a failure surfaces as the FileNotFoundException from the stream below.
            new File(Environment.getExternalStorageDirectory() + "/MyCollage/").mkdirs();
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            File file = new File(path);
            // The media-scanner broadcast makes the new PNG visible to gallery apps.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);

            // The flag is set before leaving; then the share screen receives the path and file
            // name, and this activity finishes.
            save = true;

            Intent intent = new Intent(getApplicationContext(), ShareActivitySingle.class);
            intent.putExtra("ImagePath", path);
            intent.putExtra("FileName", fileName);
            startActivity(intent);
            finish();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * setProgress
     */
    private void setProgress(boolean isShow) {
        // Reuses one MaterialProgressDialog and recolours it on each show from the
        // "APP_COLOR_THEME" preference (default "#004D40"). A malformed colour string makes
        // Color.parseColor throw, which the catch logs.
        try {
            if (isShow) {
                if (materialProgressDialog == null) {
                    materialProgressDialog = new MaterialProgressDialog(getActivity());
                }
                String colorTheme = Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40");
                int themeColor = Color.parseColor(colorTheme);
                materialProgressDialog.setLoaderColor(themeColor);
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
     * ShowAlertDialogWithListview
     * show alert dialog
     */
    public void ShowAlertDialogWithListview(final int Index) {
        // The option order fixes the switch indices: 0 Edit, 1 Change, 2 blur background, 3
        // Rotate. The first three act only when Index is 0, which is what the long press on
        // img_main passes; Rotate acts for any Index.
        List<String> stringArrayList = new ArrayList<String>();
        stringArrayList.add("Edit");
        stringArrayList.add("Change");

        stringArrayList.add("Set as blur background");
        stringArrayList.add("Rotate");

        CharSequence[] sequence = stringArrayList.toArray(new String[stringArrayList.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Option");
        builder.setItems(sequence, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        if (Index == 0) {
                            // Sends the working copy to FilterActivity; the filtered file comes
                            // back under request code 11 and is copied over StoredPath.
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", StoredPath);
                            startActivityForResult(intent, 11);
                        }
                        break;
                    case 1:
                        if (Index == 0) {
                            // Rebuilds the gallery configuration and re-initialises GalleryFinal
                            // before opening the single-image picker; the pick is delivered to
                            // mOnHanlderResultCallback with RequestCodeForImageOne.
                            coreConfig = new CoreConfig.Builder(getApplicationContext(), imageloader, theme)
                                    .setFunctionConfig(functionConfig)
                                    .setPauseOnScrollListener(new GlidePauseOnScrollListener(false, true))
                                    .build();
                            GalleryFinal.init(coreConfig);
                            GalleryFinal.openGallerySingle(RequestCodeForImageOne, functionConfig, mOnHanlderResultCallback);
                        }
                        break;
                    case 2:
                        if (Index == 0) {
                            // The old drawable is cleared first, then the blur layer is redrawn
                            // from the working copy. NO_CACHE makes Picasso read the file again
                            // instead of reusing a cached result for the same path, which matters
                            // because StoredPath is rewritten in place.
                            img_blur.setImageDrawable(null);
                            Picasso.with(getApplicationContext())
                                    .load(new File(StoredPath))
                                    .transform(new jp.wasabeef.picasso.transformations.BlurTransformation(getApplicationContext(), 5, 5))
                                    .memoryPolicy(MemoryPolicy.NO_CACHE, new MemoryPolicy[0])
                                    .into(img_blur);
                        }
                        break;
                    case 3:
                        // Steps the orientation by 90 degrees and wraps: 0 to 90 to 180 to 270,
                        // then (270 + 90) % 360 = 0.
                        img_main.setOrientation((img_main.getOrientation() + 90) % 360);
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * ShowSaveChangesDialog
     * show save changes dialog
     */
    public void ShowSaveChangesDialog() {
        try {
            // Any earlier dialog is closed first, so materialDialog holds only this prompt.
            dismissAlertDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
                        // Save renders rlout_full_img in SaveFilesTask. With isFinish true, a
                        // successful save closes the activity and the share dialog is not shown.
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
                        // Discard closes the screen without writing anything.
                        getActivity().finish();
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            });

            materialDialog = builder.create();
            materialDialog.show();
            String colorTheme = Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40");
            int themeColor = Color.parseColor(colorTheme);
            // The buttons are recoloured only after show(), because AlertDialog.getButton returns
            // null before the dialog is created.
            materialDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.txt_light_gray));
            materialDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(themeColor);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * mOnHanlderResultCallback
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // Receives the gallery pick. The image is decoded and re-encoded as JPEG into the temp
            // folder's IMG1.jpeg, which is the same file as StoredPath, so img_main then reloads
            // the new photo from its usual path.
            mPhotoList.clear();
            mPhotoList.addAll(resultList);
            String Path = mPhotoList.get(0).getPhotoPath();

            if (reqeustCode == RequestCodeForImageOne && resultList != null) {
                Bitmap bm = BitmapFactory.decodeFile(Path);
                if (bm == null) {
                    Toast.makeText(getApplicationContext(), R.string.Fail_to_load_image, Toast.LENGTH_SHORT).show();
                    return;
                }
                FileOutputStream fosBase = null;
                // Creates the hidden temp folder when it is missing; mkdir creates only the last
                // level, so the storage root itself must already exist.
                String tempDirPath = Environment.getExternalStorageDirectory() + File.separator + ".Mycollagetemp";
                File fileBase = new File(tempDirPath);
                if (!fileBase.exists()) {
                    fileBase.mkdir();
                }
                File file = new File(tempDirPath + File.separator + "IMG1.jpeg");
                try {
                    fosBase = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.Fail_to_load_image, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Writes a quality-100 JPEG that replaces the previous working copy.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, fosBase);

                try {
                    fosBase.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                img_main.setVisibility(View.VISIBLE);
                // recycle() releases the previous image held by the view before setImage loads the
                // replacement from the same path.
                img_main.recycle();
                img_main.setImage(ImageSource.uri(StoredPath));
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // Picker errors are shown to the user as a short toast carrying the library's message.
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // on touch down, focus the sticker under the touch point
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // x is used unchanged; only y is shifted. For example, Screenheight 1920 and a
            // 1080-pixel sticker layer give an offset of 960 - 540 = 420, so a touch at y 500 is
            // tested at y 80.
            int x = (int) ev.getX();
            // shift to sticker layout coordinates, assuming it is centered vertically on screen
            int y = (int) ev.getY() - (Screenheight/2 - StickerLayout.getHeight()/2);

            // Every sticker under the point is visited, and each hit clears the others' focus.
            // When stickers overlap, the last hit in mStickers keeps focus and is brought to the
            // front, and any hit shows the checkmark.
            for (StickerView sticker : mStickers) {
                if (sticker.getContentRect().contains(x, y)) {
                    resetStickersFocus();
                    sticker.setFocusable(true);
                    sticker.bringToFront();
                    img_right.setVisibility(View.VISIBLE);

                }
            }


        }
        // The event is always passed on, so the touched views still receive it after focus has
        // been chosen.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * getsText
     */
    public void getsText() {
        // Request code 1 ties the result to the text-sticker branch of onActivityResult.
        Intent intent = new Intent(getApplicationContext(), TextFormatActivity.class);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    /**
     * initBitmapofStiker
     */
    public void initBitmapofStiker(Bitmap bitmap) {
        // A null bitmap is ignored. Otherwise the bitmap becomes a new full-size StickerView
        // tracked in mStickers, the same steps used for built-in and text stickers.
        if (bitmap != null) {
            StickerView stickerView = new StickerView(getApplicationContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.StickerLayout);
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.StickerLayout);
            StickerLayout.addView(stickerView, layoutParams);

            stickerView.setWaterMark(bitmap);
            mStickers.add(stickerView);

            stickerView.setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
                @Override
                public void onDelete(StickerView stickerView) {
                    if (mStickers.contains(stickerView)) {
                        mStickers.remove(stickerView);
                    }
                }
            });
        }
    }

    /**
     * loadBitmapofStickerPhoto
     */
    public void loadBitmapofStickerPhoto(final String stickerPath) {
        Debug.e(TAG, "sticker_path OLD:" + stickerPath);
        com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache("file://" + stickerPath, imageLoader.getMemoryCache());
        com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache("file://" + stickerPath, imageLoader.getDiskCache());
        // Loading is asynchronous; only onLoadingComplete with a non-null bitmap adds a sticker,
        // and a failure or cancel adds nothing.
        imageLoader.loadImage("file://" + stickerPath, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap photoImg) {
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
     * broadcastReceiver
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only "ACTION_DASH" with a non-null extras bundle containing "sticker_path" is acted
            // on; the loader is fetched again before loading so imageLoader is set at that point.
            if (intent.getAction().equals("ACTION_DASH")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey("sticker_path")) {
                        initImageLoader();
                        String stickerPath = bundle.getString("sticker_path");
                        Debug.e(TAG, "sticker_path:--NEW " + stickerPath);
                        loadBitmapofStickerPhoto(stickerPath);
                    }
                }

            }

        }

    };

    /**
     * onActivityResult
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes are 333 for the sticker picker, 1 for the text editor, 10 for the blur
        // image and 11 for the filter. The 333 branch checks RESULT_OK itself; the rest run only
        // when resultCode is RESULT_OK, and any other code is ignored.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 333) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if (data.getExtras() != null) {
                        if (data.getExtras().containsKey("sticker_path")) {
                            String stickerPath = data.getStringExtra("sticker_path");
                            // A null or empty path is skipped, so nothing is loaded for it.
                            if (stickerPath != null && stickerPath.length() != 0) {
                                Debug.e(TAG, "---" + stickerPath);
                                loadBitmapofStickerPhoto(stickerPath);
                            }
                        }
                    }
                }
            }
        } else if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    resetStickersFocus();

                    // The text editor returns its rendered text as encoded image bytes in the
                    // "Bitmap" extra; decodeByteArray returns null for bytes it cannot decode, and
                    // then no sticker is added.
                    byte[] byteArray = data.getByteArrayExtra("Bitmap");
                    Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

                    if (bmp != null) {
                        StickerView stickerView = new StickerView(getApplicationContext());
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.StickerLayout);
                        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.StickerLayout);
                        StickerLayout.addView(stickerView, layoutParams);

                        stickerView.setWaterMark(bmp);
                        mStickers.add(stickerView);

                        stickerView.setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
                            @Override
                            public void onDelete(StickerView stickerView) {
                                if (mStickers.contains(stickerView)) {
                                    mStickers.remove(stickerView);
                                }
                            }
                        });
                    }

                    // After a text sticker, the bar returns to its collapsed state, the same reset
                    // that onPause and onResume perform.
                    cardViewForUnSelect1.setVisibility(View.VISIBLE);
                    cardViewForUnSelect2.setVisibility(View.VISIBLE);
                    ArrayListForCheckSItems.clear();
                    ArrayListForCheckSCatagory.clear();
                    gridviewForBOSTItem.setVisibility(View.GONE);
                    back.setVisibility(View.GONE);
                    gridviewForBOSTCatagory.setVisibility(View.GONE);
                }
            } else if (requestCode == 10) {
                if (resultCode == RESULT_OK) {
                    // Request code 10 replaces the blur layer with the image at the returned
                    // "ImageUri".
                    Uri uri = Uri.parse(data.getStringExtra("ImageUri"));
                    img_blur.setImageDrawable(null);
                    img_blur.setImageURI(uri);
                }
            } else if (requestCode == 11) {
                if (resultCode == RESULT_OK) {
                    // Filter result: the returned file is copied over StoredPath and img_main
                    // reloads it. A failed copy is only logged, and the view then reloads whatever
                    // the working copy still holds.
                    File sourceLocation = new File(Uri.parse(data.getStringExtra("ImageUri")).getPath());
                    File targetLocation = new File(StoredPath);
                    try {
                        org.apache.commons.io.FileUtils.copyFile(sourceLocation, targetLocation);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    img_main.setImage(ImageSource.uri(StoredPath));
                }
            }
        }
    }

    /**
     * onBackPressed
     */
    @Override
    public void onBackPressed() {
        // While nothing has been saved, back shows the save or discard prompt, and the screen
        // closes through that dialog's buttons; super.onBackPressed is not called here.
        if (!save) {
            ShowSaveChangesDialog();
        }
    }

    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, hence before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        initImageLoader();
        int position = getIntent().getIntExtra("position", 0);

        // Picks the frame layout by the "position" extra; see mLayoutFrame for the allowed range.
        setContentView(mLayoutFrame[position]);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.pip_photo));

        // Order matters here: views are bound, then listeners are attached to them, then the
        // receiver is registered, and Path is read before setImageOnImageView starts copying it.
        initilizeVariables();

        ClickBost();

        registerStickerReceiver();

        Path = getIntent().getStringExtra("Path");

        // BackgroundBlurLayer is looked up again, the same lookup as in initilizeVariables, and
        // given the shared background drawable.
        BackgroundBlurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        BackgroundBlurLayer.setImageResource(AllStaticData.BackgroundImage);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Screenheight = displayMetrics.heightPixels;

        // Tapping the backdrop clears focus on all stickers.
        BackgroundBlurLayer.setOnClickListener(new OnClickListener() {
            @Override

            public void onClick(View v) {
                resetStickersFocus();
            }
        });

        cardViewForSelect1.setVisibility(View.GONE);
        cardViewForSelect2.setVisibility(View.GONE);

        // Copies Path into StoredPath off the main thread and shows the gear overlay until
        // img_main finishes loading.
        new setImageOnImageView().execute();


        // mPhotoList must exist before any gallery result arrives, since the callback clears and
        // refills it.
        mPhotoList = new ArrayList<PhotoInfo>();
        mPhotoList.clear();

        //Photo 1 Code
        RequestCodeForImageOne =1000;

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

        //设置图片加载器
        imageloader = new GlideImageLoader();
        pauseOnScrollListener = new GlidePauseOnScrollListener(false, true);

        functionConfig = new FunctionConfig.Builder()
                .setEnableEdit(true)
                .setEnableCrop(true)
                .setEnableRotate(true)
                .setEnablePreview(true)
                .setRotateReplaceSource(false)
                .setCropSquare(false)
                .setCropReplaceSource(false)
                .build();


        // A long press on the main photo opens the options menu with Index 0; the detector's
        // return value decides whether img_main consumes each touch.
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                ShowAlertDialogWithListview(0);
            }
        });

        img_main.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });


        // The two cards get separate Animation instances, so the listener attached to JumpForText
        // does not fire for the sticker jump.
        JumpForSticker = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        JumpForText = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        GoogleAnalyticsUtils.sendView(getActivity(), "PIP Frame");
        // Ads are loaded only when the device is online.
        if (Utils.isInternetConnected(getActivity())) {
            startLoadAdd(R.id.adLayout);
            CheckProcessAd();
        }
    }


    /**
     * onCreateOptionsMenu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save, menu);
        // The menu holds the save action handled in onOptionsItemSelected.
        return true;
    }

    /**
     * onDestroy
     */
    @Override
    public void onDestroy() {
        // The receiver and ad view are released before super.onDestroy; exceptions are logged so
        // that super is still reached.
        try {
            unregisterStickerReceiver();
            clearAdView(true);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        super.onDestroy();
    }

    /**
     * onOptionsItemSelected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.save:
                // The menu save renders and writes on the main thread through saveimage, unlike
                // the dialog path, which uses SaveFilesTask.
                saveimage();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        // Returns false after the save action; every other item goes to the superclass.
        return false;
    }

    @Override
    protected void onPause() {

        // Resets the bar to its collapsed state when leaving: both open buttons visible, both
        // close buttons hidden, both lists emptied, and both grids and the back arrow hidden.
        // onResume repeats this, so the screen comes back collapsed.
        cardViewForUnSelect1.setVisibility(View.VISIBLE);
        cardViewForUnSelect2.setVisibility(View.VISIBLE);
        cardViewForSelect1.setVisibility(View.GONE);
        cardViewForSelect2.setVisibility(View.GONE);
        ArrayListForCheckSItems.clear();
        ArrayListForCheckSCatagory.clear();
        gridviewForBOSTItem.setVisibility(View.GONE);
        back.setVisibility(View.GONE);
        gridviewForBOSTCatagory.setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    protected void onResume() {
        cardViewForUnSelect1.setVisibility(View.VISIBLE);
        cardViewForUnSelect2.setVisibility(View.VISIBLE);
        cardViewForSelect1.setVisibility(View.GONE);
        cardViewForSelect2.setVisibility(View.GONE);
        ArrayListForCheckSItems.clear();
        ArrayListForCheckSCatagory.clear();
        gridviewForBOSTItem.setVisibility(View.GONE);
        back.setVisibility(View.GONE);
        gridviewForBOSTCatagory.setVisibility(View.GONE);
        super.onResume();
    }

    /**
     * showSaveSharePhotoDialog
     */
    public void showSaveSharePhotoDialog(Activity context, final String image_path) {
        try {
            dismissAlertDialog();
            // Share dialog: shows a preview of the saved file and one button per target app. Each
            // button closes the dialog, shows progress and hands the path and app name to
            // ChangeConstants.shareImageDialog, with the package name choosing the target app.
            AlertDialog.Builder builder = new AlertDialog.Builder(Utils.GetDialogContext(getActivity()));
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_share_photo_layout, null);
            builder.setView(dialogView);
            ImageView iv_crop_photo = (ImageView) dialogView.findViewById(R.id.crop_photo);
            // Evicting the cached URI makes the preview show the file as it was just written.
            com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache("file://" + image_path, imageLoader.getMemoryCache());
            com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache("file://" + image_path, imageLoader.getDiskCache());
            imageLoader.displayImage("file://" + image_path, iv_crop_photo);
            ImageView share_facebook = (ImageView) dialogView.findViewById(R.id.share_facebook);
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
            ImageView share_whatup = (ImageView) dialogView.findViewById(R.id.share_whatup);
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
            ImageView share_instagram = (ImageView) dialogView.findViewById(R.id.share_instagram);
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
            ImageView share_gplus = (ImageView) dialogView.findViewById(R.id.share_gplus);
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
            ImageView share_twitter = (ImageView) dialogView.findViewById(R.id.share_twitter);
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
            ImageView share_other = (ImageView) dialogView.findViewById(R.id.share_other);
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
                    // The last button passes no package name, so the share goes to whichever app
                    // the user picks.
                    ChangeConstants.shareImageDialog(getActivity(), image_path, getString(R.string.app_name));
                }
            });

            ((ImageView) dialogView.findViewById(R.id.iv_close_dialog_ss)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAlertDialog();
                }
            });

            // Buttons for apps that are not installed are hidden, so only installed targets can be
            // chosen.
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

            // A transparent window background lets the custom layout show without the default
            // dialog frame.
            materialDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            materialDialog.show();

            String colorTheme = Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40");
            int themeColor = Color.parseColor(colorTheme);

            materialDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(themeColor);
            materialDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(themeColor);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * SaveFilesTask
     */
    private class SaveFilesTask extends AsyncTask<RelativeLayout, Void, String> {

        /**
         * isShare opens the share dialog after saving. isFinish closes the activity instead and
         * takes precedence when both are true.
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
                // The base name uses whole seconds; for example, 1,234,567 ms gives
                // "MyCollage_1234", and the "png" format is passed separately to
                // Utils.savePicture.
                String basePath = "MyCollage_" + System.currentTimeMillis() / 1000;
                Bitmap bm = Utils.getCacheBitMap(params[0]);
                if (bm != null) {
                    path = Utils.savePicture(getActivity(), bm, basePath, 100, "png");
                }
            } catch (Exception e) {
                Debug.printStackTrace(getActivity(), "SaveFilesTask", e);
            }
            // Returns null when no bitmap was captured or saving threw; onPostExecute treats a
            // null or empty path as failure and leaves save false.
            return path;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            try {
                // The progress dialog shown in onPreExecute is hidden here whether or not the save
                // worked.
                setProgress(false);
                if (path != null && path.length() != 0) {
                    save = true;
                    if (isFinish) {
                        getActivity().finish();
                    } else if (isShare) {
                        // The share dialog is reached only when isShare is set and isFinish is
                        // not.
                        showSaveSharePhotoDialog(getActivity(), path);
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
            // Progress is shown on the main thread before the background render starts.
            setProgress(true);
        }
    }

    /**
     * viewToBitmap
     */
    public Bitmap viewToBitmap(View view) {
        // The view must already be laid out, because a width or height of 0 makes
        // Bitmap.createBitmap throw. The bitmap is ARGB_8888 and sized to the view, and draw()
        // renders the view and its children into it.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        // The BitmapDrawable only wraps the bitmap; getBitmap returns the same object drawn above.
        return new BitmapDrawable(getResources(), bitmap).getBitmap();
    }

    /**
     * setImageOnImageView
     */
    public class setImageOnImageView extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a worker thread and copies the launch image to the working path. A failed
            // copy is only logged, and the view then loads whatever StoredPath already holds.
            File sourceLocation = new File(Path);
            File targetLocation = new File(StoredPath);
            try {
                org.apache.commons.io.FileUtils.copyFile(sourceLocation, targetLocation);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aBoolean) {
            super.onPostExecute(aBoolean);
            img_main.setImage(ImageSource.uri(StoredPath));
            // The blur layer and the overlay hide both wait for onImageLoaded, so if loading
            // fails, the gear overlay stays visible.
            img_main.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                @Override
                public void onReady() {

                }

                @Override
                public void onImageLoaded() {
                    // The blurred backdrop is drawn from the same working file, skipping Picasso's
                    // memory cache so a rewritten file is read fresh.
                    Picasso.with(getApplicationContext())
                            .load(new File(StoredPath))
                            .transform(new jp.wasabeef.picasso.transformations.BlurTransformation(getApplicationContext(), 5, 5))
                            .memoryPolicy(MemoryPolicy.NO_CACHE, new MemoryPolicy[0])
                            .into(img_blur);
                    bigGear.clearAnimation();
                    smallGear.clearAnimation();
                    processLout.setVisibility(View.GONE);
                }

                @Override
                public void onPreviewLoadError(Exception e) {

                }

                @Override
                public void onImageLoadError(Exception e) {

                }

                @Override
                public void onTileLoadError(Exception e) {

                }

                @Override
                public void onPreviewReleased() {

                }
            });

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the overlay with the two gears spinning in opposite directions; onImageLoaded
            // stops them and hides the overlay.
            processLout.setVisibility(View.VISIBLE);
            Animation clockwise = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
            Animation anticlockwise = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_anticlockwise);
            bigGear.startAnimation(clockwise);
            smallGear.startAnimation(anticlockwise);
        }
    }
}
