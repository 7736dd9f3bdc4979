/*
 * Builds a single-photo collage editor: the launching intent's "Position" picks one of eight
 * layouts and whether that layout draws a blurred background, and its "Path" is copied in a
 * background task to one fixed temp JPEG (StoredPath) that the picker, the filter editor and the
 * blur step all read or overwrite. Four toggles (background, overlay, sticker, text) swap between
 * selected and unselected card views and fill two shared grids with thumbnails from AllStaticData,
 * or launch other activities whose results, like the "ACTION_DASH" broadcast, become StickerView
 * layers tracked in mStickers. Every touch first passes through dispatchTouchEvent to focus the
 * sticker under the finger. Saving draws the whole collage layout into a PNG under "MyCollage" and
 * hands its path to the share screen.
 */
package com.zennomex.pipcollage.collage;

import afzkl.development.colorpickerview.dialog.ColorPickerDialogFragment;

import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AlertDialog.Builder;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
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
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennomex.pipcollage.AllStaticData;
import com.zennomex.pipcollage.LocalBaseActivity;
import com.zennomex.pipcollage.R;
import com.zennomex.pipcollage.ShareActivitySingle;
import com.zennomex.pipcollage.StickerActivity;
import com.zennomex.pipcollage.TextFormatActivity;
import com.zennomex.pipcollage.android.tracker.GoogleAnalyticsUtils;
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

public class OneCollageFrame extends LocalBaseActivity implements ColorPickerDialogFragment.ColorPickerDialogListener {

	
	/**
	 * Log tag for the Debug calls; it takes the runtime class name.
	 */
	private String TAG = getClass().getSimpleName();
	/**
	 * Zoomable view that always shows the file at StoredPath; a long press on it opens the options
	 * dialog.
	 */
	SubsamplingScaleImageView img_main;
	/**
	 * Layer behind the photo; it receives a blurred copy of the photo, a gallery image, a solid
	 * color or a background resource, depending on which path last wrote it.
	 */
	private ImageView img_blur;
	private ImageView img_select;
	/**
	 * Overlay layer; overlay item clicks set its image and overlay category 0 resets it to the
	 * "none" drawable.
	 */
	private ImageView Overlay;
	/**
	 * Both grids are shared by the background, overlay and sticker panels; whichever Load method
	 * ran last owns their adapters and click listeners.
	 */
	private TwoWayGridView gridviewForBOSTCatagory, gridviewForBOSTItem;
	/**
	 * Returns from the item grid to the category grid; it is shown only while an item grid is
	 * shown.
	 */
	private ImageView back;
	/**
	 * Shown by dispatchTouchEvent when a touch lands on a sticker; tapping it clears sticker focus
	 * and hides it again.
	 */
	private ImageView img_right;
	String Path;
	/**
	 * The view that viewToBitmap draws when saving, so anything outside it is left out of the
	 * saved PNG.
	 */
	RelativeLayout rlout_full_img;
	/**
	 * The back handler reads which Select card is visible to decide which panel to rebuild, so
	 * these visibilities double as the record of the open panel.
	 */
	LinearLayout cardViewForSelect1;
	LinearLayout cardViewForSelect2;
	LinearLayout cardViewForSelect3;
	LinearLayout cardViewForSelect4;
	LinearLayout cardViewForUnSelect1;
	LinearLayout cardViewForUnSelect2;
	LinearLayout cardViewForUnSelect3;
	LinearLayout cardViewForUnSelect4;
	Toolbar toolbar;
	RelativeLayout rlout_background;
	FrameLayout TextLayout;
	/**
	 * Parent of every StickerView; its height also feeds the touch offset computed in
	 * dispatchTouchEvent.
	 */
	FrameLayout StickerLayout;
	/**
	 * Busy overlay with two counter-rotating gears, shown from the start of the photo copy until
	 * the image reports it has loaded.
	 */
	RelativeLayout processLout;
	ImageView bigGear, smallGear;
	GlidePauseOnScrollListener pauseOnScrollListener;
	/**
	 * Each toggle has two icons: the WithText one jumps when its panel is opened from the
	 * unselected card, the WithoutText one when its selected card is tapped or when another toggle
	 * opens while it is selected.
	 */
	ImageView ImageWithoutTextSticker;
	ImageView ImageWithTextSticker;
	ImageView ImageWithoutTextBackground;
	ImageView ImageWithTextBackground;
	ImageView ImageWithoutTextOverlay;
	ImageView ImageWithTextOverlay;
	/**
	 * One animation per toggle, all from the same resource; separate instances let several icons
	 * jump at once, and the listener that the text toggle sets on JumpForText does not fire for
	 * the others.
	 */
	Animation JumpForSticker,JumpForText,JumpForBackground,JumpForOverlay;
	

	/**
	 * Indexed by the intent's "Position" extra (default 0); the index must be 0 to 7, or
	 * setContentView throws ArrayIndexOutOfBoundsException.
	 */
	public Integer[] mLayoutFrame = { R.layout.one_collage_frame1,
			R.layout.one_collage_frame2, R.layout.one_collage_frame3,
			R.layout.one_collage_frame4, R.layout.one_collage_frame5,
			R.layout.one_collage_frame6, R.layout.one_collage_frame7,
			R.layout.one_collage_frame8
	};

	/**
	 * Passed to the color picker and handed back to onColorSelected as dialogid, which does not
	 * read it.
	 */
	private static final int DIALOG_ID = 0;
	/**
	 * Request code for the gallery pick that fills the background; mOnHanlderResultCallbackForBG
	 * acts only when the returned code matches it.
	 */
	private static int REQUESTCODEFORBACKGROUND = 150;

	ImageView BackgroundBlurLayer;

	/**
	 * Set to 1000 in onCreate before any pick; it tags the gallery picks that load or replace the
	 * main photo.
	 */
	Integer RequestCodeForImageOne;

	TextView textViewID;

	/**
	 * Last color chosen in the picker; ColorSelected records whether the background is currently
	 * that solid color, and a gallery background sets it back to false.
	 */
	int color = Color.TRANSPARENT;
	Boolean ColorSelected = false;
	/**
	 * onBackPressed shows the save prompt only while this is false.
	 */
	Boolean save = false;
	
	/**
	 * Copy of WantBackground for the current layout; it selects which long-press menu appears and
	 * whether a blurred copy of the photo is drawn once the photo loads.
	 */
	Boolean BackgroundNeeded;

	// For Bost
	ArrayListForCheckBOSTCatagory arrayListForCheckBCatagory;
	/**
	 * Lists behind the background grids; they are rebuilt from AllStaticData each time the panel
	 * opens and emptied in onPause, onResume and after a text result.
	 */
	private ArrayList<ArrayListForCheckBOSTCatagory> ArrayListForCheckBCatagory = new ArrayList<ArrayListForCheckBOSTCatagory>();
	ArrayListForCheckBOSTItem arrayListForCheckBItems;
	private ArrayList<ArrayListForCheckBOSTItem> ArrayListForCheckBItems = new ArrayList<ArrayListForCheckBOSTItem>();

	// For Overlay

	ArrayListForCheckBOSTCatagory arrayListForCheckOCatagory;
	/**
	 * Lists behind the overlay grids, handled the same way as the background lists.
	 */
	private ArrayList<ArrayListForCheckBOSTCatagory> ArrayListForCheckOCatagory = new ArrayList<ArrayListForCheckBOSTCatagory>();
	ArrayListForCheckBOSTItem arrayListForCheckOItems;
	private ArrayList<ArrayListForCheckBOSTItem> ArrayListForCheckOItems = new ArrayList<ArrayListForCheckBOSTItem>();
	
	
	ArrayListForCheckBOSTCatagory arrayListForCheckSCatagory;
	/**
	 * Lists behind the sticker grids, filled only by LoadCatagoryAndItemSticker.
	 */
	private ArrayList<ArrayListForCheckBOSTCatagory> ArrayListForCheckSCatagory = new ArrayList<ArrayListForCheckBOSTCatagory>();
	ArrayListForCheckBOSTItem arrayListForCheckSItems;
	private ArrayList<ArrayListForCheckBOSTItem> ArrayListForCheckSItems = new ArrayList<ArrayListForCheckBOSTItem>();

	// For Image From Gallery

	ThemeConfig theme;
	/**
	 * Gallery settings; CoreConfig is rebuilt and GalleryFinal.init called again before each
	 * openGallerySingle, because GalleryFinal is configured through static calls.
	 */
	ImageLoader imageloader;
	FunctionConfig functionConfig;
	CoreConfig coreConfig;
	/**
	 * Holds the latest gallery result; both gallery callbacks overwrite it and read only element
	 * 0.
	 */
	private List<PhotoInfo> mPhotoList;

	/**
	 * Single working copy of the main photo in a hidden temp folder; loading, changing and editing
	 * all rewrite this one file, and the blur step reads it, so only one working image exists at a
	 * time.
	 */
	String StoredPath=Environment.getExternalStorageDirectory()+File.separator+".Mycollagetemp"+File.separator+"IMG1.jpeg";
	
	/**
	 * Parallel to mLayoutFrame and read with the same index; for example, Position 2 gives false,
	 * so the background panel is hidden and the long press offers the four-option menu.
	 */
	Boolean[] WantBackground={true,true,false,false,true,false,false,true};
	
	
	// For Sticker Overlay
			com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	// For sticker 
			List<StickerView> mStickers = new ArrayList<StickerView>();

	// Receives sticker paths sent with the "ACTION_DASH" broadcast
	BroadcastReceiver stickerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again even though the receiver is registered only for
			// "ACTION_DASH"; initImageLoader runs first so imageLoader is set before the path is
			// loaded.
			if (intent.getAction().equals("ACTION_DASH")) {
				Bundle extras = intent.getExtras();
				if (extras != null && extras.containsKey("sticker_path")) {
					initImageLoader();
					String stickerPath = extras.getString("sticker_path");
					Debug.e(TAG, "sticker_path:--NEW " + stickerPath);
					loadBitmapofStickerPhoto(stickerPath);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so these two calls come
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		// Position defaults to 0, so an intent without the extra opens the first layout.
		setContentView(mLayoutFrame[getIntent().getIntExtra("Position", 0)]);
		
		BackgroundNeeded=WantBackground[getIntent().getIntExtra("Position", 0)];
		
		toolbar = (Toolbar) findViewById(R.id.tool_bar);
		toolbar.setTitleTextColor(Color.WHITE);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(getString(R.string.app_name));
		// initilizeVariables binds every view field, so it has to run before ClickBost and before
		// any line below that touches a view, or those calls throw NullPointerException.
		initImageLoader();
		initilizeVariables();

		ClickBost();

		// Registered here and unregistered in onDestroy, so sticker broadcasts reach this screen
		// only while it exists.
		registerStickerReceiver();

		// The copy task started below reads Path in doInBackground, so this assignment must stay
		// before execute.
		Path = getIntent().getStringExtra("Path");

		RequestCodeForImageOne = 1000;

		BackgroundBlurLayer.setImageResource(AllStaticData.BackgroundImage);

		
		// The display height is stored so dispatchTouchEvent can estimate where StickerLayout
		// starts, on the assumption that it is centred vertically.
		DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Screenheight = metrics.heightPixels;
        
        
		// A tap on the background layer drops focus from every sticker.
		BackgroundBlurLayer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resetStickersFocus();
			}
		});

		// Layouts whose WantBackground entry is false hide the background panel entirely.
		if (!WantBackground[getIntent().getIntExtra("Position", 0)]) {
		
		rlout_background.setVisibility(View.GONE);
		}

		
		// Copies Path to StoredPath off the UI thread, then shows it in img_main.
		new setImageOnImageView().execute();
		
		// Starts with every selected card hidden; onResume applies the same state again.
		cardViewForSelect1.setVisibility(View.GONE);
		cardViewForSelect2.setVisibility(View.GONE);
		cardViewForSelect3.setVisibility(View.GONE);
		cardViewForSelect4.setVisibility(View.GONE);

		// for galleri fire actions
		mPhotoList = new ArrayList<PhotoInfo>();
		mPhotoList.clear();
		theme = new ThemeConfig.Builder()
				.setEditPhotoBgTexture(getApplicationContext().getResources().getDrawable(
						R.drawable.background_image))
				.setPreviewBg(getApplicationContext().getResources().getDrawable(
						R.drawable.background_image))
				.setTitleBarTextColor(R.color.transpent)
				.setCheckNornalColor(R.color.transpent).setTitleBarBgColor(R.color.transpent).setTitleBarTextColor(R.color.white)
				.setFabNornalColor(R.color.transpent).setTitleBarIconColor(Color.BLACK).build();

		imageloader = new GlideImageLoader();
		pauseOnScrollListener = new GlidePauseOnScrollListener(false, true);

		// Camera, edit, crop, rotate and preview are enabled in the picker, and crop and rotate
		// are set not to replace the source file.
		functionConfig = new FunctionConfig.Builder()
				.setEnableCamera(true).setEnableEdit(true).setEnableCrop(true).setEnableRotate(true)
				.setEnablePreview(true).setRotateReplaceSource(false)
				.setCropSquare(false).setCropReplaceSource(false)
				.build();

		JumpForSticker=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
		JumpForText=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
		JumpForBackground=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
		JumpForOverlay=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
		
		
		
		// The placeholder shown when no photo is displayed; tapping it opens a single-photo
		// gallery pick whose result goes to mOnHanlderResultCallback.
		img_select.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				coreConfig = new CoreConfig.Builder(
						getApplicationContext(), imageloader, theme)
						.setFunctionConfig(functionConfig)
						.setPauseOnScrollListener(new GlidePauseOnScrollListener(false, true)).build();

				GalleryFinal.init(coreConfig);
				GalleryFinal.openGallerySingle(RequestCodeForImageOne, functionConfig,
						mOnHanlderResultCallback);
			}
		});

		// A long press opens the five-option menu for layouts with a background and the
		// four-option menu otherwise.
		final GestureDetector gestureDetector1 = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					public void onLongPress(MotionEvent e) {

						if (BackgroundNeeded) {
							ShowAlertDialogWithListviewWithBackground(0);
						} else {
							ShowAlertDialogWithListviewWithoutBackground(0);

						}
					}
				});

		
		
		
		// Returning the detector's result lets the image view's own pan and zoom handling still
		// receive events that the detector does not consume.
		img_main.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector1.onTouchEvent(event);
			}
		});
		
		// Records a screen view, and starts the ad layout and CheckProcessAd only when a
		// connection is present.
		GoogleAnalyticsUtils.sendView(getActivity(), "One Frame");
		if (Utils.isInternetConnected(getActivity())) {
			startLoadAdd(R.id.adLayout);
			CheckProcessAd();
		} 
		
		

	}
	
	
	/**
	 * Wires the back button, the three selected cards, the four unselected cards and the sticker
	 * confirm button.
	 */
	private void ClickBost() {

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The visible Select card tells which panel is open: for background or overlay the
				// category list is rebuilt and shown again, while for the sticker card the item
				// grid is only hidden.
				if (cardViewForSelect1.getVisibility() == View.VISIBLE) {
					Debug.e(TAG, "000");
					gridviewForBOSTItem.setVisibility(View.GONE);
					back.setVisibility(View.GONE);
					gridviewForBOSTCatagory.setVisibility(View.VISIBLE);
					LoadCatagoryAndItemBackground();
				} else if (cardViewForSelect2.getVisibility() == View.VISIBLE) {
					Debug.e(TAG, "00");
					gridviewForBOSTItem.setVisibility(View.GONE);
					back.setVisibility(View.GONE);
					gridviewForBOSTCatagory.setVisibility(View.VISIBLE);
					LoadCatagoryAndItemOverlay();
					
				} else if (cardViewForSelect3.getVisibility() == View.VISIBLE) {
					gridviewForBOSTItem.setVisibility(View.GONE);
					back.setVisibility(View.GONE);
					Debug.e(TAG, "0");
					
				}
			}
		});

		// Tapping the selected background card closes its panel: both grids and the back button
		// are hidden and every unselected card is shown.
		cardViewForSelect1.setOnClickListener(new OnClickListener() {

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
		// Tapping the selected overlay card jumps the overlay icon and hides both grids and the
		// back button.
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
		// Tapping the selected sticker card jumps the sticker icon and hides both grids and the
		// back button.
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

		// Opening the background panel first jumps the icon of any other toggle that is currently
		// selected, since that toggle is about to be closed.
		cardViewForUnSelect1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(cardViewForSelect2.getVisibility()==View.VISIBLE)
					ImageWithoutTextOverlay.startAnimation(JumpForOverlay);
				if(cardViewForSelect3.getVisibility()==View.VISIBLE)
					ImageWithoutTextSticker.startAnimation(JumpForSticker);
				
				
				ImageWithTextBackground.startAnimation(JumpForBackground);
				
				cardViewForUnSelect1.setVisibility(View.GONE);
				cardViewForSelect1.setVisibility(View.VISIBLE);
				gridviewForBOSTItem.setVisibility(View.GONE);
				back.setVisibility(View.GONE);
				gridviewForBOSTCatagory.setVisibility(View.VISIBLE);
				// Rebuilding here replaces the adapters and both click listeners, so from now on
				// the grids act on the background layers.
				LoadCatagoryAndItemBackground();
				
				// Every other toggle is forced to the unselected state, so only the background
				// card stays marked as open.
				cardViewForUnSelect2.setVisibility(View.VISIBLE);
				cardViewForUnSelect3.setVisibility(View.VISIBLE);
				cardViewForUnSelect4.setVisibility(View.VISIBLE);
				
				cardViewForSelect2.setVisibility(View.GONE);
				cardViewForSelect3.setVisibility(View.GONE);
				cardViewForSelect4.setVisibility(View.GONE);
				resetStickersFocus();
			}
		});
		
		
		
		// Opening the overlay panel follows the same order as the background one, and
		// LoadCatagoryAndItemOverlay takes over the grids.
		cardViewForUnSelect2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				ImageWithoutTextOverlay.startAnimation(JumpForOverlay);
				
				if(cardViewForSelect1.getVisibility()==View.VISIBLE)
					ImageWithoutTextBackground.startAnimation(JumpForBackground);
				if(cardViewForSelect3.getVisibility()==View.VISIBLE)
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
		// The sticker toggle marks itself selected like the others but does not fill the grids; it
		// opens StickerActivity instead.
		cardViewForUnSelect3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				ImageWithTextSticker.startAnimation(JumpForSticker);
				
				if(cardViewForSelect1.getVisibility()==View.VISIBLE)
					ImageWithoutTextBackground.startAnimation(JumpForBackground);
				if(cardViewForSelect2.getVisibility()==View.VISIBLE)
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
				// Request code 333 is matched in onActivityResult, which reads "sticker_path" from
				// the result.
				Intent intent = new Intent(OneCollageFrame.this.getActivity(), StickerActivity.class);
				// When online, the intent goes through processDirectAd with the same request code;
				// offline it starts directly.
				if (Utils.isInternetConnected(OneCollageFrame.this.getActivity())) {
					processDirectAd(OneCollageFrame.this.getActivity(), intent, 333);
				} else {
					OneCollageFrame.this.startActivityForResult(intent, 333);
				}
				
			}
		});
		
		cardViewForUnSelect4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
		// The work runs only when the jump ends; the listener is set just after startAnimation but
		// before the animation ends, so it still fires, and each click replaces the one listener
		// on JumpForText.
		cardViewForUnSelect4.startAnimation(JumpForText);
		JumpForText.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// If the item grid is open over the categories, it collapses back to the
						// categories before the other toggles are reset.
						if (gridviewForBOSTItem.getVisibility() == View.VISIBLE && gridviewForBOSTCatagory.getVisibility()==View.VISIBLE) {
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
						// Opens the text editor with request code 1; the rendered text returns in
						// onActivityResult as a new sticker.
						getsText();
						resetStickersFocus();
						
					}
				});
		
		
		
				
			}
		});
		
		// Confirming a sticker clears focus from every sticker and hides this button until another
		// sticker is touched.
		img_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resetStickersFocus();
				img_right.setVisibility(View.GONE);

			}
		});
		
	}

	/**
	 * Fills the category grid from RBackgtoundCatagoryThumb with ids "0", "1" and so on, then
	 * installs listeners: category 0 opens the gallery for a background, 1 opens the color picker,
	 * 2 and 3 list built-in backgrounds, and any higher position only empties the item list.
	 */
	private void LoadCatagoryAndItemBackground() {


				// Clearing before refilling keeps repeated opens from duplicating entries; with N
				// thumbs, a second open without it would show 2N.
				ArrayListForCheckBCatagory.clear();
				ArrayListForCheckBItems.clear();
				for (int i = 0; i < AllStaticData.RBackgtoundCatagoryThumb.length; i++) {

					arrayListForCheckBCatagory = new ArrayListForCheckBOSTCatagory();
					arrayListForCheckBCatagory
							.setDrawableThumb(AllStaticData.RBackgtoundCatagoryThumb[i]);
					arrayListForCheckBCatagory.setType(true);
					arrayListForCheckBCatagory.setID("" + i);
					ArrayListForCheckBCatagory.add(arrayListForCheckBCatagory);
				}

				gridviewForBOSTCatagory
						.setAdapter(new ImageAdepterForBOSTCatagory(
								getApplicationContext(),
								ArrayListForCheckBCatagory));

				gridviewForBOSTCatagory
						.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(TwoWayAdapterView<?> parent, View v,
									final int position, long id) {

								textViewID = (TextView) v
										.findViewById(R.id.IDText);

								// Emptied on every category click so the item grid holds only the
								// category clicked last.
								ArrayListForCheckBItems.clear();

								if (position == 0) {

									coreConfig = new CoreConfig.Builder(
											getApplicationContext(), imageloader,
											theme)
											.setFunctionConfig(functionConfig)
											.setPauseOnScrollListener(new GlidePauseOnScrollListener(
													false, true)).build();

									GalleryFinal.init(coreConfig);
									GalleryFinal.openGallerySingle(REQUESTCODEFORBACKGROUND,
											functionConfig,
											mOnHanlderResultCallbackForBG);

								} else if (position == 1) {
									// Starts at black; the chosen color arrives in
									// onColorSelected.
									ColorPickerDialogFragment dialog = ColorPickerDialogFragment
											.newInstance(DIALOG_ID, null,
													null,
													Color.BLACK, true);
									dialog.setStyle(
											DialogFragment.STYLE_NORMAL,
											R.style.Theme_AppCompat_Light_Dialog);
									dialog.show(getFragmentManager(), "d");

								} else if (position == 2) {
									// The thumb and original arrays are read with the same index,
									// so each Orignal array must be at least as long as its Thumb
									// array, or the loop throws ArrayIndexOutOfBoundsException.
									for (int i = 0; i < AllStaticData.RBackgtoundOneThumb.length; i++) {

										arrayListForCheckBItems = new ArrayListForCheckBOSTItem();
										arrayListForCheckBItems.setID("0");
										arrayListForCheckBItems.setType(true);
										arrayListForCheckBItems
												.setDrawableThumb(AllStaticData.RBackgtoundOneThumb[i]);
										arrayListForCheckBItems
												.setDrawableOrignal(AllStaticData.RBackgtoundOneOrignal[i]);
										ArrayListForCheckBItems
												.add(arrayListForCheckBItems);
									}
									gridviewForBOSTCatagory
											.setVisibility(View.GONE);
									gridviewForBOSTItem
											.setAdapter(new ImageAdepterForBOSTItem(
													getApplicationContext(),
													ArrayListForCheckBItems));
									gridviewForBOSTItem
											.setVisibility(View.VISIBLE);
									back.setVisibility(View.VISIBLE);
								} else if (position == 3) {
									// Here the adapter is rebuilt on every pass, so the grid ends
									// with the full list after the last pass; with an empty array
									// the category grid stays as it was, while position 2 would
									// show an empty item grid.
									for (int i = 0; i < AllStaticData.RBackgtoundTwoThumb.length; i++) {

										arrayListForCheckBItems = new ArrayListForCheckBOSTItem();
										arrayListForCheckBItems.setID("1");
										arrayListForCheckBItems.setType(true);
										arrayListForCheckBItems
												.setDrawableThumb(AllStaticData.RBackgtoundTwoThumb[i]);
										arrayListForCheckBItems
												.setDrawableOrignal(AllStaticData.RBackgtoundTwoOrignal[i]);
										ArrayListForCheckBItems
												.add(arrayListForCheckBItems);

										gridviewForBOSTCatagory
												.setVisibility(View.GONE);
										gridviewForBOSTItem
												.setAdapter(new ImageAdepterForBOSTItem(
														getApplicationContext(),
														ArrayListForCheckBItems));
										gridviewForBOSTItem
												.setVisibility(View.VISIBLE);
										back.setVisibility(View.VISIBLE);
									}
								}
							}
						});
				// Every item is built with type true, so each click sets img_blur to the item's
				// full resource; ColorSelected is left as it is here, unlike in the gallery path.
				gridviewForBOSTItem
						.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(TwoWayAdapterView<?> parent, View v,
									int position, long id) {

								if (ArrayListForCheckBItems.get(position)
										.getType()) {
									img_blur.setImageDrawable(null);
									img_blur
											.setImageResource(ArrayListForCheckBItems
													.get(position)
													.getDrawableOrignal());
								}

							}
						});


	}

	/**
	 * Overlay categories: 0 resets the overlay, while 1 and 2 list the ROverlayOne and ROverlayTwo
	 * items with ids "0" and "1"; the grids then act on Overlay until another Load method runs.
	 */
	private void LoadCatagoryAndItemOverlay() {
		
		ArrayListForCheckOCatagory.clear();
		ArrayListForCheckOItems.clear();
		for (int i = 0; i < AllStaticData.ROverlayCatagoryThumb.length; i++) {

			arrayListForCheckOCatagory = new ArrayListForCheckBOSTCatagory();
			arrayListForCheckOCatagory
					.setDrawableThumb(AllStaticData.ROverlayCatagoryThumb[i]);
			arrayListForCheckOCatagory.setType(true);
			arrayListForCheckOCatagory.setID("" + i);
			ArrayListForCheckOCatagory.add(arrayListForCheckOCatagory);
		}

		gridviewForBOSTCatagory
				.setAdapter(new ImageAdepterForBOSTCatagory(
						getApplicationContext(),
						ArrayListForCheckOCatagory));

		gridviewForBOSTCatagory
				.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(TwoWayAdapterView<?> parent, View v,
							final int position, long id) {

						textViewID = (TextView) v
								.findViewById(R.id.IDText);

						ArrayListForCheckOItems.clear();

						if (position == 0) {

							 Overlay.setImageResource(R.drawable.none);

						} else if (position == 1) {
							// The visibility changes and the adapter sit inside the loop, so with
							// an empty thumb array the category grid stays and no item grid
							// appears.
							for (int i = 0; i < AllStaticData.ROverlayOneThumb.length; i++) {

								arrayListForCheckOItems = new ArrayListForCheckBOSTItem();
								arrayListForCheckOItems.setID("0");
								arrayListForCheckOItems.setType(true);
								arrayListForCheckOItems
										.setDrawableThumb(AllStaticData.ROverlayOneThumb[i]);
								arrayListForCheckOItems
										.setDrawableOrignal(AllStaticData.ROverlayOneOrignal[i]);
								ArrayListForCheckOItems
										.add(arrayListForCheckOItems);
							
							gridviewForBOSTCatagory
									.setVisibility(View.GONE);
							gridviewForBOSTItem
									.setAdapter(new ImageAdepterForBOSTItem(
											getApplicationContext(),
											ArrayListForCheckOItems));
							gridviewForBOSTItem
									.setVisibility(View.VISIBLE);
							back.setVisibility(View.VISIBLE);}
						} else if (position == 2) {
							for (int i = 0; i < AllStaticData.ROverlayTwoThumb.length; i++) {

								arrayListForCheckOItems = new ArrayListForCheckBOSTItem();
								arrayListForCheckOItems.setID("1");
								arrayListForCheckOItems.setType(true);
								arrayListForCheckOItems
										.setDrawableThumb(AllStaticData.ROverlayTwoThumb[i]);
								arrayListForCheckOItems
										.setDrawableOrignal(AllStaticData.ROverlayTwoOrignal[i]);
								ArrayListForCheckOItems
										.add(arrayListForCheckOItems);

								gridviewForBOSTCatagory
										.setVisibility(View.GONE);
								gridviewForBOSTItem
										.setAdapter(new ImageAdepterForBOSTItem(
												getApplicationContext(),
												ArrayListForCheckOItems));
								gridviewForBOSTItem
										.setVisibility(View.VISIBLE);
								back.setVisibility(View.VISIBLE);
							}
						}
					}
				});
		// Puts the clicked item's full resource on the Overlay layer.
		gridviewForBOSTItem
				.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(TwoWayAdapterView<?> parent, View v,
							int position, long id) {

						if (ArrayListForCheckOItems.get(position)
								.getType()) {
						
							Overlay.setImageResource(ArrayListForCheckOItems.get(position)
									.getDrawableOrignal());
						}

					}
				});
	}

	/**
	 * Sticker categories 0 and 1 list the RStickerOne and RStickerTwo items; clicking an item
	 * decodes its full resource and adds it as a new StickerView.
	 */
	private void LoadCatagoryAndItemSticker() {

		ArrayListForCheckSCatagory.clear();
		ArrayListForCheckSItems.clear();
		for (int i = 0; i < AllStaticData.RStickerCatagoryThumb.length; i++) {

			arrayListForCheckSCatagory = new ArrayListForCheckBOSTCatagory();
			arrayListForCheckSCatagory
					.setDrawableThumb(AllStaticData.RStickerCatagoryThumb[i]);
			arrayListForCheckSCatagory.setType(true);
			arrayListForCheckSCatagory.setID("" + i);
			ArrayListForCheckSCatagory.add(arrayListForCheckSCatagory);
		}

		gridviewForBOSTCatagory
				.setAdapter(new ImageAdepterForBOSTCatagory(
						getApplicationContext(),
						ArrayListForCheckSCatagory));

		gridviewForBOSTCatagory
				.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(TwoWayAdapterView<?> parent, View v,
							final int position, long id) {

						textViewID = (TextView) v
								.findViewById(R.id.IDText);

						ArrayListForCheckSItems.clear();

						if (position == 0) {

							for (int i = 0; i < AllStaticData.RStickerOneThumb.length; i++) {

								arrayListForCheckSItems = new ArrayListForCheckBOSTItem();
								arrayListForCheckSItems.setID("0");
								arrayListForCheckSItems.setType(true);
								arrayListForCheckSItems
										.setDrawableThumb(AllStaticData.RStickerOneThumb[i]);
								arrayListForCheckSItems
										.setDrawableOrignal(AllStaticData.RStickerOneOrignal[i]);
								ArrayListForCheckSItems
										.add(arrayListForCheckSItems);
							

							gridviewForBOSTCatagory
									.setVisibility(View.GONE);
							gridviewForBOSTItem
									.setAdapter(new ImageAdepterForBOSTItem(
											getApplicationContext(),
											ArrayListForCheckSItems));
							gridviewForBOSTItem
									.setVisibility(View.VISIBLE);
							back.setVisibility(View.VISIBLE);
							Log.e("1", "1");
							}

						} else if (position == 1) {
							for (int i = 0; i < AllStaticData.RStickerTwoThumb.length; i++) {

								arrayListForCheckSItems = new ArrayListForCheckBOSTItem();
								arrayListForCheckSItems.setID("1");
								arrayListForCheckSItems.setType(true);
								arrayListForCheckSItems
										.setDrawableThumb(AllStaticData.RStickerTwoThumb[i]);
								arrayListForCheckSItems
										.setDrawableOrignal(AllStaticData.RStickerTwoOrignal[i]);
								ArrayListForCheckSItems
										.add(arrayListForCheckSItems);

								gridviewForBOSTCatagory
										.setVisibility(View.GONE);
								gridviewForBOSTItem
										.setAdapter(new ImageAdepterForBOSTItem(
												getApplicationContext(),
												ArrayListForCheckSItems));
								gridviewForBOSTItem
										.setVisibility(View.VISIBLE);
								back.setVisibility(View.VISIBLE);
								Log.e("2", "2");
							}
						}
					}
				});
		gridviewForBOSTItem
				.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(TwoWayAdapterView<?> parent, View v,
							int position, long id) {

						
							// Focus is cleared first so that the new sticker is the only candidate
							// for focus.
							resetStickersFocus();
							// Each sticker fills StickerLayout and is stacked on top of the
							// earlier ones.
							StickerView mCurrentView=new StickerView(getApplicationContext());
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
							lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.StickerLayout);
							lp.addRule(RelativeLayout.ALIGN_TOP, R.id.StickerLayout);
							StickerLayout.addView(mCurrentView, lp);
							mCurrentView.setWaterMark(BitmapFactory.decodeResource(getResources(),ArrayListForCheckSItems.get(position)
									.getDrawableOrignal()));
							mStickers.add(mCurrentView);
							// Removing deleted stickers from mStickers keeps them out of focus
							// resets and touch hit-testing.
							mCurrentView.setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
								
								@Override
								public void onDelete(StickerView mCurrentView) {
									if (mStickers.contains(mCurrentView))
										mStickers.remove(mCurrentView);
								}
							});

						
					}
				});
	}
	
	/**
	 * Loads or replaces the main photo: the pick is decoded, written again as a quality-100 JPEG
	 * over the working file and reloaded into img_main.
	 */
	private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {

		@Override
		public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
			mPhotoList.clear();
			mPhotoList.addAll(resultList);
			// This local Path shadows the field, so the field keeps the path the screen was
			// launched with.
			String Path = mPhotoList.get(0).getPhotoPath();

			if (reqeustCode == RequestCodeForImageOne) {
				if (resultList != null) {

					Bitmap bitmap = BitmapFactory.decodeFile(Path);
					// A file that cannot be decoded shows a toast and leaves the current photo
					// unchanged.
					if (bitmap == null) {
						Toast.makeText(getApplicationContext(), R.string.Fail_to_load_image, Toast.LENGTH_SHORT).show();
						return;
					}

					
					// This folder and the "IMG1.jpeg" name give the same file as StoredPath; mkdir
					// creates only this last folder level.
					String SD_CARD_Temp_DIR=Environment.getExternalStorageDirectory()+File.separator+".Mycollagetemp";
					File tempDir=new File(SD_CARD_Temp_DIR);
					if(!tempDir.exists())
					{
						tempDir.mkdir();
					}
					
					FileOutputStream fos = null;

					File f = new File(SD_CARD_Temp_DIR + File.separator + "IMG1" +".jpeg");

					try {
						fos = new FileOutputStream(f);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
						Toast.makeText(getApplicationContext(), R.string.Fail_to_load_image, Toast.LENGTH_SHORT).show();
						return;
					}

					// Writing it again means the working copy is always JPEG, so a picked PNG, for
					// example, loses its transparency.
					bitmap.compress(CompressFormat.JPEG, 100, fos);

					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

					img_select.setVisibility(View.GONE);
					img_main.setVisibility(View.VISIBLE);
					// recycle releases the tiles of the previous image before the rewritten file
					// is loaded.
					img_main.recycle();
					img_main.setImage(ImageSource.uri(StoredPath));
				}

			}

		}

		@Override
		public void onHanlderFailure(int requestCode, String errorMsg) {
			Toast.makeText(getApplicationContext(), errorMsg,
					Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Loads the picked file into the background layer without the memory cache, so reusing a path
	 * still reads the file from disk, and clears ColorSelected.
	 */
	private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallbackForBG = new GalleryFinal.OnHanlderResultCallback() {

		@Override
		public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
			mPhotoList.clear();
			mPhotoList.addAll(resultList);
			String Path = mPhotoList.get(0).getPhotoPath();

			if (reqeustCode == REQUESTCODEFORBACKGROUND) {
				if (resultList != null) {

					Picasso.with(getApplicationContext())
							.load(new File(Path))
							.memoryPolicy(MemoryPolicy.NO_CACHE, new MemoryPolicy[0]).into(img_blur);
					ColorSelected = false;

				}

			}

		}

		@Override
		public void onHanlderFailure(int requestCode, String errorMsg) {
			Toast.makeText(getApplicationContext(), errorMsg,
					Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Binds the view fields by id; every layout in mLayoutFrame must contain all of these ids, or
	 * later calls on the missing views throw NullPointerException.
	 */
	private void initilizeVariables() {

		img_main = (SubsamplingScaleImageView) findViewById(R.id.img_main);
		img_blur = (ImageView) findViewById(R.id.img_blur);
		img_select = (ImageView) findViewById(R.id.img_main_select);
		Overlay = (ImageView) findViewById(R.id.Overlay);

		gridviewForBOSTCatagory = (TwoWayGridView) findViewById(R.id.gridviewForBOSTCatagory);
		gridviewForBOSTItem = (TwoWayGridView) findViewById(R.id.gridviewForBOSTItem);

		rlout_full_img = (RelativeLayout) findViewById(R.id.rlout_full_img);

		back = (ImageView) findViewById(R.id.back);
		img_right = (ImageView) findViewById(R.id.img_right);

		cardViewForSelect1 = (LinearLayout) findViewById(R.id.card_view_select1);
		cardViewForSelect2 = (LinearLayout) findViewById(R.id.card_view_select2);
		cardViewForSelect3 = (LinearLayout) findViewById(R.id.card_view_select3);
		cardViewForSelect4 = (LinearLayout) findViewById(R.id.card_view_select4);
		cardViewForUnSelect1 = (LinearLayout) findViewById(R.id.card_view_unselect1);
		cardViewForUnSelect2 = (LinearLayout) findViewById(R.id.card_view_unselect2);
		cardViewForUnSelect3 = (LinearLayout) findViewById(R.id.card_view_unselect3);
		cardViewForUnSelect4 = (LinearLayout) findViewById(R.id.card_view_unselect4);
		
		BackgroundBlurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);
		rlout_background = (RelativeLayout) findViewById(R.id.rlout_background);
		TextLayout = (FrameLayout) findViewById(R.id.TextLayout);
		StickerLayout= (FrameLayout) findViewById(R.id.StickerLayout);
		
		processLout = (RelativeLayout) findViewById(R.id.processLout);
		bigGear = (ImageView) findViewById(R.id.bigGear);
		smallGear = (ImageView) findViewById(R.id.smallGear);
		
		ImageWithoutTextSticker=(ImageView) findViewById(R.id.ImageWithoutTextSticker);
		ImageWithTextSticker=(ImageView) findViewById(R.id.ImageWithTextSticker);
		
		ImageWithoutTextBackground=(ImageView) findViewById(R.id.ImageWithoutTextBackground);
		ImageWithTextBackground=(ImageView) findViewById(R.id.ImageWithTextBackground);
		
		ImageWithoutTextOverlay=(ImageView) findViewById(R.id.ImageWithoutTextOverlay);
		ImageWithTextOverlay=(ImageView) findViewById(R.id.ImageWithTextOverlay);
		
	
		
		
		
		
		// Hidden until dispatchTouchEvent finds a sticker under a touch.
		img_right.setVisibility(View.GONE);
		

	}
	
	@Override
	public void onColorSelected(int dialogid, int color) {

		// The drawable is cleared so the background color shows through; the color and the flag
		// are kept for the rest of the session.
		img_blur.setImageDrawable(null);
		img_blur.setBackgroundColor(color);
		this.color = color;
		ColorSelected = true;

	}

	@Override
	public void onDialogDismissed(int dialogId) {

	}

	

	/**
	 * Long-press menu for layouts with a background; the option order must match the case numbers
	 * below.
	 */
	public void ShowAlertDialogWithListviewWithBackground(int index) {

		
		
			ArrayList<String> list = new ArrayList<String>();
			list.add("Edit");
			list.add("Change");
			list.add("Set as blur background");
			list.add("Delete");
			list.add("Rotate");

		final CharSequence[] charSequenceItems = list.toArray(new String[list
				.size()]);

		Builder alert=new Builder(this);
		alert.setTitle("Choose Option");

		alert.setItems(charSequenceItems, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Cases follow list order; this menu has Delete at 3 and Rotate at 4, while the
				// menu without a background has them at 2 and 3, so adding an option means
				// renumbering the cases in that dialog.
				switch (which) {
				case 0:
				{
					// Sends the working file to FilterActivity with request code 11;
					// onActivityResult copies the edited file back over StoredPath.
					Intent intent =new Intent(getApplicationContext(),FilterActivity.class);
					intent.putExtra("image", StoredPath);
					Log.e("Path ONE", ""+StoredPath);
					startActivityForResult(intent, 11);
					
				}
					break;
				case 1:
					coreConfig = new CoreConfig.Builder(
							getApplicationContext(), imageloader, theme)
							.setFunctionConfig(functionConfig)
							.setPauseOnScrollListener(new GlidePauseOnScrollListener(false, true))
							.build();

					GalleryFinal.init(coreConfig);
					GalleryFinal.openGallerySingle(RequestCodeForImageOne, functionConfig,
							mOnHanlderResultCallback);
					break;
				case 2:
					// Blurs the working file into the background with radius 5 and sampling 5,
					// skipping the memory cache.
					img_blur.setImageDrawable(null);
					Picasso.with(getApplicationContext())
					.load(new File(StoredPath))
					.transform(new jp.wasabeef.picasso.transformations.BlurTransformation(getApplicationContext(), 5, 5))
					.memoryPolicy(MemoryPolicy.NO_CACHE, new MemoryPolicy[0])
					.into(img_blur);
					break;
				// Delete only hides the photo and shows the placeholder; the working file stays on
				// disk.
				case 3:
					img_main.setVisibility(View.GONE);
					img_select.setVisibility(View.VISIBLE);
					break;
				case 4:
					// Each tap adds 90 degrees and wraps, for example 270 becomes (270 + 90) % 360
					// = 0.
					int orientation = (img_main.getOrientation() + 90) % 360;
					img_main.setOrientation(orientation);
					break;

				}

			}
		});
		AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}
		
	/**
	 * Same menu without the blur option, so Delete and Rotate move down to 2 and 3.
	 */
	public void ShowAlertDialogWithListviewWithoutBackground(int index) {

			
			ArrayList<String> list = new ArrayList<String>();
			list.add("Edit");
			list.add("Change");
			list.add("Delete");
			list.add("Rotate");
	
		final CharSequence[] charSequenceItems = list.toArray(new String[list
				.size()]);

		Builder alert=new Builder(this);
		alert.setTitle("Choose Option");

		alert.setItems(charSequenceItems, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
				case 0:
					{
						Intent intent =new Intent(getApplicationContext(),FilterActivity.class);
						intent.putExtra("image", StoredPath);
						Log.e("Path ONE", ""+StoredPath);
						startActivityForResult(intent, 11);
						
					}
						break;
					case 1:
						coreConfig = new CoreConfig.Builder(
								getApplicationContext(), imageloader, theme)
								.setFunctionConfig(functionConfig)
								.setPauseOnScrollListener(new GlidePauseOnScrollListener(false, true))
								.build();

						GalleryFinal.init(coreConfig);
						GalleryFinal.openGallerySingle(RequestCodeForImageOne, functionConfig,
								mOnHanlderResultCallback);
					break;
				case 2:
					img_main.setVisibility(View.GONE);
					img_select.setVisibility(View.VISIBLE);
					break;
				case 3:
					int orientation = (img_main.getOrientation() + 90) % 360;
					img_main.setOrientation(orientation);
					break;

				}

			}
		});
		AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}
	
	/**
	 * Shows the gear animation on the UI thread, copies the launch file over StoredPath in the
	 * background, then loads it; the busy overlay is cleared only in onImageLoaded, while the
	 * error callbacks leave it shown.
	 */
	public class setImageOnImageView extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			processLout.setVisibility(View.VISIBLE);
			Animation clockwise = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
			Animation anticlockwise =AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_anticlockwise);
			bigGear.startAnimation(clockwise);
			smallGear.startAnimation(anticlockwise);
			
			
		}
		@Override
		protected Void doInBackground(Void... params) {
			
			// A failed copy is only logged; onPostExecute still loads whatever file is at
			// StoredPath.
			File source=new File(Path);
			File target=new File(StoredPath);
			try {
				org.apache.commons.io.FileUtils.copyFile(source, target);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return null;
		}
		
		
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			img_main.setImage(ImageSource.uri(StoredPath));
			img_main.setVisibility(View.VISIBLE);
			img_select.setVisibility(View.GONE);
			img_main.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
				
				@Override
				public void onTileLoadError(Exception e) {
					
				}
				
				@Override
				public void onReady() {
					
				}
				
				@Override
				public void onPreviewLoadError(Exception e) {
					
				}
				
				@Override
				public void onImageLoadError(Exception e) {
					
				}
				
				@Override
				public void onPreviewReleased() {
				}
				
				@Override
				public void onImageLoaded() {
					// The blurred copy comes from the same working file, and only layouts that
					// want a background get it.
					if (BackgroundNeeded) {
					Picasso.with(getApplicationContext())
					.load(new File(StoredPath))
					.transform(new jp.wasabeef.picasso.transformations.BlurTransformation(getApplicationContext(), 5, 5))
					.memoryPolicy(MemoryPolicy.NO_CACHE, new MemoryPolicy[0])
					.into(img_blur);}
					
					bigGear.clearAnimation();
					smallGear.clearAnimation();
					processLout.setVisibility(View.GONE);
					
				}
			});
			
			
			
		}
		
		
	}
	
	/**
	 * Display height in pixels, set in onCreate and read by dispatchTouchEvent.
	 */
	int Screenheight;
	
	/**
	 * Makes every sticker unfocusable; called before saving so the bitmap is drawn with no sticker
	 * focused.
	 */
	private void resetStickersFocus() {
		for (StickerView sticker : mStickers) {
			sticker.setFocusable(false);
		}
	}

	/**
	 * The name uses whole seconds: 12,345,678 ms gives MyCollage_12345.png, so two saves within
	 * the same second write the same file.
	 */
	private void saveimage() {
		resetStickersFocus();
		try {
			Bitmap bitmap = viewToBitmap(rlout_full_img);

			String fileName = "MyCollage_" + System.currentTimeMillis() / 1000
					+ ".png";

			String extr = Environment.getExternalStorageDirectory() + "/"
					+ "MyCollage" + "/";
			String fullpath = extr + fileName;
			// If the folder cannot be made, the stream below throws FileNotFoundException, which
			// is only logged, and the screen stays open.
			new File(extr).mkdirs();

			FileOutputStream fos = new FileOutputStream(fullpath);

			bitmap.compress(CompressFormat.PNG, 100, fos);

			fos.close();
			File file = new File(fullpath);
			Intent mediaScanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(file);
			mediaScanIntent.setData(contentUri);

			// The media-scan broadcast registers the new PNG with the media store before the share
			// screen opens and this screen finishes.
			sendBroadcast(mediaScanIntent);

			Intent intent = new Intent(getApplicationContext(),
					ShareActivitySingle.class);
			intent.putExtra("ImagePath", fullpath);
			startActivity(intent);
			finish();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.save, menu);
		return true;
	}

	/**
	 * Every panel is closed and its lists emptied, so returning from another activity always shows
	 * the four unselected toggles.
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
	 * Repeats the reset from onPause, which also covers the first start before any pause.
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// The save item saves and returns false; every other item goes to the superclass.
		case R.id.save: {
			saveimage();

		}
		break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return false;

	}


	/**
	 * Back never reaches super.onBackPressed: while save is false a dialog offers Save or Exit,
	 * and while it is true the press does nothing.
	 */
	@Override
	public void onBackPressed() {
		if (!save) {

			new SweetAlertDialog(this,
					SweetAlertDialog.WARNING_TYPE)
					.setTitleText("Are you sure?")
					.setContentText("Won't be able to recover this file!")
					.setConfirmText("Save")
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(final SweetAlertDialog sDialog) {
							
							resetStickersFocus();
							
							// Same capture as saveimage, but the dialog stays open afterwards and
							// offers sharing.
							Bitmap bitmap = viewToBitmap(rlout_full_img);

							String fileName = "MyCollage_"
									+ System.currentTimeMillis() / 1000 + ".png";

							String extr = Environment
									.getExternalStorageDirectory()
									+ "/"
									+ "MyCollage" + "/";

							final String fullpath = extr + fileName;
							new File(extr).mkdirs();

							FileOutputStream fos = null;

							try {
								fos = new FileOutputStream(fullpath);
							} catch (FileNotFoundException e1) {
								e1.printStackTrace();
								// If the file cannot be opened, a toast shows and the dialog keeps
								// its original buttons.
								Toast.makeText(getApplicationContext(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
								return;
							}

							bitmap.compress(CompressFormat.PNG, 100, fos);

							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}

							File file = new File(fullpath);
							Intent mediaScanIntent = new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
							Uri contentUri = Uri.fromFile(file);
							mediaScanIntent.setData(contentUri);

							sendBroadcast(mediaScanIntent);

							// The same dialog is turned into a success dialog; fullpath is final
							// so the Share listener can pass it to ShareActivitySingle.
							sDialog.setTitleText("Image Saved")
									.setContentText("Share Image?")
									.setConfirmText("Share")
									.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

										@Override
										public void onClick(SweetAlertDialog sDialog) {

											sDialog.cancel();
											Intent intent = new Intent(
													getApplicationContext(),
													ShareActivitySingle.class);
											intent.putExtra("ImagePath",
													fullpath);
											startActivity(intent);
											finish();
										}
									}).setCancelText("Not now")
									.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

										@Override
										public void onClick(SweetAlertDialog sDialog) {

											finish();
										}
									}).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

						}
					})
					.setCancelText("Exit")
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							finish();
						}
					}).show();
		}
	}

	/**
	 * Draws the view at its current size into an ARGB_8888 bitmap; the view must already be laid
	 * out, since a width or height of 0 makes createBitmap throw, and a 1080 by 1080 view takes
	 * 1080 × 1080 × 4 = 4,665,600 bytes.
	 */
	public Bitmap viewToBitmap(View view) {
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
				view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);
		view.draw(canvas);
		BitmapDrawable drawable = new BitmapDrawable(getResources(), returnedBitmap);
		return drawable.getBitmap();
	}
	
	
	  /**
	   * Runs before any child sees the touch, so stickers are hit-tested on every press wherever
	   * it lands.
	   */
	  @Override
	    public boolean dispatchTouchEvent(MotionEvent ev) {

	        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

	            //获取触摸的x,y坐标
	            int x = (int) ev.getX();
	            int y = (int) ev.getY();
	            // Moves y into StickerLayout coordinates, assuming the layout is centred
	            // vertically on the screen: with Screenheight 1920 and a 1080-pixel layout, top =
	            // 960 - 540 = 420, so a touch at y 1000 becomes 580; x is used as is.
	            int top = Screenheight/2 - (StickerLayout.getHeight()/2);
	            y = y - top;

	            //遍历所有sticker，判断点中的是哪个
	            for (StickerView sticker : mStickers) {
	                // When several stickers contain the point, each match resets the others, so
	                // the last match in mStickers ends up focused.
	                if (sticker.getContentRect().contains(x, y)) {
	                    resetStickersFocus();
	                    sticker.setFocusable(true);
	                    sticker.bringToFront();
	                    img_right.setVisibility(View.VISIBLE);
	                }
	            }
	        }
	        // The event always continues to the normal dispatch, so the views under the touch
	        // still receive it.
	        return super.dispatchTouchEvent(ev);
	    }
	
	/**
	 * Request code 1 routes the returned text bitmap to the text branch of onActivityResult.
	 */
	public void getsText() {
		Intent intent = new Intent(getApplicationContext(),
				TextFormatActivity.class);
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.activity_fade_in,
				R.anim.activity_fade_out);
	}
	
	public void initBitmapofStiker(Bitmap mBitmap) {

		// A null bitmap is ignored, so a failed load adds no empty sticker.
		if (mBitmap != null) {

			StickerView mCurrentView = new StickerView(getApplicationContext());
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.StickerLayout);
			lp.addRule(RelativeLayout.ALIGN_TOP, R.id.StickerLayout);
			StickerLayout.addView(mCurrentView, lp);
			mCurrentView.setWaterMark(mBitmap);
			mStickers.add(mCurrentView);
			mCurrentView.setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
				@Override
				public void onDelete(StickerView mCurrentView) {
					if (mStickers.contains(mCurrentView))
						mStickers.remove(mCurrentView);
				}
			});
		}
	}
	private void unregisterStickerReceiver() {
        try {
            // Any exception from unregistering, for example when the receiver was never
            // registered, is logged instead of stopping onDestroy.
            unregisterReceiver(stickerReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public void onDestroy() {
		try {
			unregisterStickerReceiver();
			
			// Ad views are cleared before super.onDestroy, and any exception is logged so the
			// superclass call still runs.
			clearAdView(true);

		} catch (Exception e) {
			Debug.PrintException(e); 
		}
		super.onDestroy();

	}

	private void initImageLoader() {
		try {
			// getInstance returns the library's shared singleton; any exception is logged and
			// leaves imageLoader as it was.
			imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

		} catch (Exception e) {
			Debug.PrintException(e); 
		}
	}

	// init broadcast
		private void registerStickerReceiver() {
			// registering broadcast receiver
			try {
				// Any exception from registering is logged, and the screen then receives no
				// sticker broadcasts.
				registerReceiver(stickerReceiver, new IntentFilter("ACTION_DASH"));
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	public void loadBitmapofStickerPhoto(String photoUri) {

			Debug.e(TAG, "sticker_path OLD:" + photoUri);

			photoUri = "file://" + photoUri;

			// Removing the URI from the memory and disk caches makes a file rewritten at the same
			// path load fresh.
			com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(photoUri,
					imageLoader.getMemoryCache());
			com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(photoUri,
					imageLoader.getDiskCache());

			// Loads asynchronously; only a complete, non-null bitmap becomes a sticker, while
			// failures and cancellations are dropped without notice.
			imageLoader.loadImage(photoUri,
					new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								com.nostra13.universalimageloader.core.assist.FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {

								Debug.e(TAG,
										" photoImg.getHeight():"
												+ loadedImage.getHeight());
								Debug.e(TAG,
										"photoImg.getWidth():"
												+ loadedImage.getWidth());

								initBitmapofStiker(loadedImage);

							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
	}

	/**
	 * Code 333 handles a sticker path; every other code is acted on only with RESULT_OK: 1 adds
	 * text as a sticker, 10 sets a background URI and 11 takes back an edited photo.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 333) {
			if (resultCode == RESULT_OK && data != null && data.getExtras() != null &&
					data.getExtras().containsKey("sticker_path")) {
				String sticker_path = data.getStringExtra("sticker_path");
				if (null != sticker_path && sticker_path.length() != 0) {
					Debug.e(TAG, "---" + sticker_path);
					loadBitmapofStickerPhoto(sticker_path);
				}
			}
		}else if (resultCode == RESULT_OK) {
			if (resultCode == RESULT_OK) {

				// 1 text
				if (requestCode == 1) {

					if (resultCode == RESULT_OK) {
						resetStickersFocus();
						// The text editor returns its bitmap as the "Bitmap" byte-array extra;
						// bytes that do not decode give null, and no sticker is added.
						byte[] bis = data.getByteArrayExtra("Bitmap");
						Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0,
								bis.length);

						if (bitmap != null) {

							StickerView mCurrentView = new StickerView(getApplicationContext());
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
							lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.StickerLayout);
							lp.addRule(RelativeLayout.ALIGN_TOP, R.id.StickerLayout);
							StickerLayout.addView(mCurrentView, lp);
							mCurrentView.setWaterMark(bitmap);
							mStickers.add(mCurrentView);
							mCurrentView.setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
								@Override
								public void onDelete(StickerView mCurrentView) {
									if (mStickers.contains(mCurrentView))
										mStickers.remove(mCurrentView);
								}
							});
						}
						// After a text result every toggle returns to unselected and every panel
						// list is emptied.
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

				}
					
					 else if (requestCode == 10) {
					if (resultCode == RESULT_OK) {

							// Request code 10 puts the returned "ImageUri" straight into the
							// background layer.
							String uri = data.getStringExtra("ImageUri");
							
							Uri imageUri=Uri.parse(uri);
							
							img_blur.setImageDrawable(null);
							img_blur.setImageURI(imageUri);

					}

				}else if(requestCode == 11)
				{
					if (resultCode == RESULT_OK) {

							String ImagePath = data.getStringExtra("ImageUri");
							String ActualPath=Uri.parse(ImagePath).getPath();

							File source=new File(ActualPath);
							File target=new File(StoredPath);
							try {
								// A failed copy is only logged, and the reload below then shows
								// the unedited working file.
								org.apache.commons.io.FileUtils.copyFile(source, target);
							} catch (IOException e) {
								e.printStackTrace();
							}
							
							img_main.setImage(ImageSource.uri(StoredPath));
								
						}
					}
				
				}
				
			}
		
		
	}
}
