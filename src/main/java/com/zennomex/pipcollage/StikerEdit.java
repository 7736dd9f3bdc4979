/*
 * Lets the user recolour and fade a sticker image and hands the result back by broadcast. onCreate
 * reads the "sticker_path" extra and loads it through ImageLoader. When loading completes, the
 * original is written once to a temp PNG and a recoloured copy is shown. Each swatch tap or
 * colour-picker pick rebuilds color_bitmap with changeBitmapColor, and the seek bar builds
 * transBitmap from color_bitmap with makeTransparent; flagsave records which of the two OK saves.
 * OK rewrites the same temp file, broadcasts its path under the "ACTION_DASH" action and finishes
 * the activity.
 */
package com.zennomex.pipcollage;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zennomex.pipcollage.android.tracker.GoogleAnalyticsUtils;
import com.zennomex.pipcollage.android.utils.Debug;
import com.zennomex.pipcollage.android.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class StikerEdit extends LocalBaseActivity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {
	Button btn_ok;
	ImageView img_stiker, img_default, img_color_pk;
	SeekBar seekbar_color;
	/**
	 * color is the default entry's colour and cs1 to cs10 are the swatch colours, all kept as
	 * strings for Color.parseColor, which throws IllegalArgumentException on text it cannot parse.
	 */
	String color, cs1, cs2, cs3, cs4, cs5, cs6, cs7, cs8, cs9, cs10;
	ImageView c1, c2, c3, c4, c5, c6, c7, c8, c9, c10;
	/**
	 * Selection markers, one per swatch plus the default and picker entries; is_seletedvisibility
	 * hides them all and each caller then shows one, so one marker at a time marks the current
	 * choice.
	 */
	ImageView img_default_r, c1_r, c2_r, c3_r, c4_r, c5_r, c6_r, c7_r, c8_r,
			c9_r, c10_r, img_color_pk_r;
	/**
	 * pictureFile is the temp PNG last written by storeImage, or null when no write has run or the
	 * last one failed; the OK handler broadcasts its path.
	 */
	File sdCardDirectory, pictureFile;
	/**
	 * sticker_bitmap is the loaded original and is only read after load, color_bitmap is that
	 * original recoloured, and transBitmap is color_bitmap with reduced alpha, rebuilt on each
	 * seek bar change.
	 */
	Bitmap color_bitmap, transBitmap, sticker_bitmap;

	/**
	 * Starting colour for the picker dialog; changeBackgroundColor stores each confirmed pick, so
	 * the dialog reopens on the last chosen colour.
	 */
	private int currentBackgroundColor = 0xffffffff;

	private void changeBackgroundColor(int selectedColor) {
		currentBackgroundColor = selectedColor;
	}

	/**
	 * Returns a new ARGB_8888 bitmap of the source's size in which the SRC_ATOP filter replaces
	 * each pixel's colour with color while keeping that pixel's alpha. For an opaque color,
	 * transparent areas stay transparent and the visible shape becomes one flat colour; the source
	 * bitmap is left unchanged.
	 */
	public static Bitmap changeBitmapColor(Bitmap sourceBitmap, int color) {

		Paint p = new Paint();

		// Overlay pass; its result is not used
		Bitmap overlayBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
				sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvasOverlay = new Canvas(overlayBitmap);
		p.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.OVERLAY));
		canvasOverlay.drawBitmap(sourceBitmap, 0, 0, p);

		Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
				sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvasResult = new Canvas(resultBitmap);
		p.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
		canvasResult.drawBitmap(sourceBitmap, 0, 0, p);

		return resultBitmap;

	}

	String stickerStored, flagsave, stiker_path;
	ImageLoader imageLoader;

	/**
	 * Always resolves to .TEMP/img.png under external storage, so each store overwrites the one
	 * before; returns null only when the directory is missing and mkdirs fails.
	 */
	private File getOutputMediaFile() {
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/.TEMP");

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}

		// Create a media file name
		String mImageName = "img.png";
		return new File(mediaStorageDir.getPath() + File.separator
				+ mImageName);
	}

	/**
	 * Failures are only logged. When no file can be made or written, pictureFile is left null, so
	 * the OK handler does not broadcast it.
	 */
	private void storeImage(Bitmap image) {
		pictureFile = getOutputMediaFile();
		if (pictureFile == null) {
			Log.d(TAG,
					"Error creating media file, check storage permissions: ");
			return;
		}
		try {
			FileOutputStream fos = new FileOutputStream(pictureFile);
			// PNG is lossless, so the quality value 100 has no effect, and the alpha produced by
			// makeTransparent is kept in the file.
			image.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (FileNotFoundException e) {
			Log.d(TAG, "File not found: " + e.getMessage());
			pictureFile = null;
		} catch (IOException e) {
			Log.d(TAG, "Error accessing file: " + e.getMessage());
			pictureFile = null;
		}
	}

	public void is_seletedvisibility() {
		img_default_r.setVisibility(View.GONE);
		c1_r.setVisibility(View.GONE);
		c2_r.setVisibility(View.GONE);

		c3_r.setVisibility(View.GONE);
		c4_r.setVisibility(View.GONE);

		c5_r.setVisibility(View.GONE);
		c6_r.setVisibility(View.GONE);
		c7_r.setVisibility(View.GONE);
		c8_r.setVisibility(View.GONE);
		c9_r.setVisibility(View.GONE);
		c10_r.setVisibility(View.GONE);
		img_color_pk_r.setVisibility(View.GONE);

	}

	/**
	 * Draws src onto a cleared, fully transparent canvas with the paint alpha set to value, which
	 * scales each pixel's alpha by value/255. For example, value 128 turns a fully opaque pixel to
	 * about alpha 128 and leaves transparent pixels at 0; Paint.setAlpha takes 0 to 255.
	 */
	public Bitmap makeTransparent(Bitmap src, int value) {
		Bitmap transBitmap = Bitmap.createBitmap(src.getWidth(),
				src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(transBitmap);
		canvas.drawARGB(0, 0, 0, 0);
		Paint paint = new Paint();
		paint.setAlpha(value);
		canvas.drawBitmap(src, 0, 0, paint);
		return transBitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.stiker_edit);
		GoogleAnalyticsUtils.sendView(getActivity(), "Sticker Edit");
		// Ads are set up only when Utils reports a connection; the rest of the screen is built
		// either way.
		if (Utils.isInternetConnected(getActivity())) {
			startLoadAdd(R.id.adLayout);
			CheckProcessAd();
		}
		// stickerStored "0" means the loaded sticker has not been written yet. flagsave "0" saves
		// color_bitmap, and "1" saves transBitmap.
		stickerStored = "0";

		flagsave = "0";
		sdCardDirectory = Environment.getExternalStorageDirectory();
		color = "#00000000";
		cs1 = "#2C4A49";
		cs2 = "#4B2A2E";
		cs3 = "#4B2A41";
		cs4 = "#402B4A";
		cs5 = "#2B2B4B";
		cs6 = "#000000";
		cs7 = "#2B3B4A";
		cs8 = "#2C444A";
		cs9 = "#2B4A42";
		cs10 = "#493C2A";
		btn_ok = (Button) findViewById(R.id.btn_ok);
		img_stiker = (ImageView) findViewById(R.id.img_stiker);
		img_default = (ImageView) findViewById(R.id.img_default);

		seekbar_color = (SeekBar) findViewById(R.id.seekbar_color);
		seekbar_color.setOnSeekBarChangeListener(this);

		c1 = (ImageView) findViewById(R.id.c1);
		c2 = (ImageView) findViewById(R.id.c2);
		c3 = (ImageView) findViewById(R.id.c3);
		c4 = (ImageView) findViewById(R.id.c4);
		c5 = (ImageView) findViewById(R.id.c5);
		c6 = (ImageView) findViewById(R.id.c6);
		c7 = (ImageView) findViewById(R.id.c7);
		c8 = (ImageView) findViewById(R.id.c8);
		c9 = (ImageView) findViewById(R.id.c9);
		c10 = (ImageView) findViewById(R.id.c10);

		img_color_pk = (ImageView) findViewById(R.id.img_color_pk);

		img_default_r = (ImageView) findViewById(R.id.img_default_r);
		c1_r = (ImageView) findViewById(R.id.c1_r);
		c2_r = (ImageView) findViewById(R.id.c2_r);

		c3_r = (ImageView) findViewById(R.id.c3_r);
		c4_r = (ImageView) findViewById(R.id.c4_r);

		c5_r = (ImageView) findViewById(R.id.c5_r);
		c6_r = (ImageView) findViewById(R.id.c6_r);
		c7_r = (ImageView) findViewById(R.id.c7_r);
		c8_r = (ImageView) findViewById(R.id.c8_r);
		c9_r = (ImageView) findViewById(R.id.c9_r);
		c10_r = (ImageView) findViewById(R.id.c10_r);

		img_color_pk_r = (ImageView) findViewById(R.id.img_color_pk_r);

		// Start with the default entry marked, matching the colour used for the first recolouring
		// once the sticker loads.
		is_seletedvisibility();
		img_default_r.setVisibility(View.VISIBLE);

		// The picker icon is tinted with the saved app theme colour; a value that cannot be parsed
		// is caught, so the screen still opens with an untinted icon.
		try {
			int themeColor = Color
					.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40"));
			img_color_pk.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
		} catch (Exception e) {
			Debug.PrintException(e);
		}

		GradientDrawable shapeDrawable = new GradientDrawable();
		shapeDrawable.setColor(Color.parseColor("#004D40"));
		shapeDrawable.setCornerRadius(5);

		// Each swatch shows its own cs colour as a rounded rectangle, so the swatch matches the
		// colour onClick applies for it.
		shapeDrawable = new GradientDrawable();
		shapeDrawable.setColor(Color.parseColor(cs1));
		shapeDrawable.setCornerRadius(5);
		c1.setImageDrawable(shapeDrawable);

		shapeDrawable = new GradientDrawable();
		shapeDrawable.setColor(Color.parseColor(cs2));
		shapeDrawable.setCornerRadius(5);
		c2.setImageDrawable(shapeDrawable);

		shapeDrawable = new GradientDrawable();
		shapeDrawable.setColor(Color.parseColor(cs3));
		shapeDrawable.setCornerRadius(5);
		c3.setImageDrawable(shapeDrawable);

		shapeDrawable = new GradientDrawable();
		shapeDrawable.setColor(Color.parseColor(cs4));
		shapeDrawable.setCornerRadius(5);
		c4.setImageDrawable(shapeDrawable);

		shapeDrawable = new GradientDrawable();
		shapeDrawable.setColor(Color.parseColor(cs5));
		shapeDrawable.setCornerRadius(5);
		c5.setImageDrawable(shapeDrawable);

		shapeDrawable = new GradientDrawable();
		shapeDrawable.setColor(Color.parseColor(cs6));
		shapeDrawable.setCornerRadius(5);
		c6.setImageDrawable(shapeDrawable);

		shapeDrawable = new GradientDrawable();
		shapeDrawable.setColor(Color.parseColor(cs7));
		shapeDrawable.setCornerRadius(5);
		c7.setImageDrawable(shapeDrawable);

		shapeDrawable = new GradientDrawable();
		shapeDrawable.setColor(Color.parseColor(cs8));
		shapeDrawable.setCornerRadius(5);
		c8.setImageDrawable(shapeDrawable);

		shapeDrawable = new GradientDrawable();
		shapeDrawable.setColor(Color.parseColor(cs9));
		shapeDrawable.setCornerRadius(5);
		c9.setImageDrawable(shapeDrawable);

		shapeDrawable = new GradientDrawable();
		shapeDrawable.setColor(Color.parseColor(cs10));
		shapeDrawable.setCornerRadius(5);
		c10.setImageDrawable(shapeDrawable);

		img_default.setOnClickListener(this);
		c1.setOnClickListener(this);
		c2.setOnClickListener(this);
		c3.setOnClickListener(this);
		c4.setOnClickListener(this);
		c5.setOnClickListener(this);
		c6.setOnClickListener(this);
		c7.setOnClickListener(this);
		c8.setOnClickListener(this);
		c9.setOnClickListener(this);
		c10.setOnClickListener(this);
		img_color_pk.setOnClickListener(this);
		btn_ok.setOnClickListener(this);

		imageLoader = ImageLoader.getInstance();
		// Path of the sticker to edit, passed by the caller under "sticker_path", the same key the
		// edited result is broadcast under.
		stiker_path = getIntent().getStringExtra("sticker_path");
		// Only a completed load is handled. Until it completes, sticker_bitmap and color_bitmap
		// stay null, and the colour taps and seek bar do nothing.
		imageLoader.loadImage(stiker_path, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				sticker_bitmap = loadedImage;
				color_bitmap = changeBitmapColor(sticker_bitmap,
						Color.parseColor(color));
				img_stiker.setImageBitmap(color_bitmap);
				// stickerStored lets only the first completed load write the original, so
				// pictureFile is already set when OK is pressed, provided that write succeeded.
				if (stickerStored.equals("0")) {
					stickerStored = "1";
					storeImage(sticker_bitmap);
				}

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
	}

	@Override
	public void onClick(View v) {

		try {
			// Resetting Common_Counter to 0 just before incrementCommonCounter starts that count
			// from zero on every tap; a failure is logged and the tap still goes on.
			Utils.setPref(getActivity(), "Common_Counter", 0);
			Utils.incrementCommonCounter(getActivity());
		} catch (Exception e) {
			Debug.PrintException(e);
		}
		processAd();
		// The colour controls recolour the loaded sticker; there is none before it loads.
		if (sticker_bitmap == null && v.getId() != R.id.btn_ok) {
			return;
		}
		switch (v.getId()) {

		case R.id.btn_ok:
			try {
				// If nothing was ever stored, or the store below fails, pictureFile is null and this
				// line or the bundle line throws. The catch below then keeps the activity open
				// without broadcasting.
				Debug.e(TAG, "" + pictureFile.getAbsolutePath());
				// Overwrites the temp file with the edited bitmap; flagsave selects the faded copy
				// only when the seek bar changed after the last colour choice.
				if (flagsave.equals("0"))
					storeImage(color_bitmap);
				else
					storeImage(transBitmap);
				Intent intent = new Intent();
				// Receivers of ACTION_DASH read the edited sticker's file path from the
				// "sticker_path" extra.
				intent.setAction("ACTION_DASH");
				Bundle bundle = new Bundle();
				bundle.putString("sticker_path", pictureFile.getAbsolutePath());
				intent.putExtras(bundle);
				sendBroadcast(intent);
				finish();

			} catch (Exception e) {
				Debug.PrintException(e);
			}

			break;

		case R.id.img_default:
			flagsave = "0";
			color_bitmap = changeBitmapColor(sticker_bitmap,
					Color.parseColor(color));
			img_stiker.setImageBitmap(color_bitmap);
			is_seletedvisibility();
			img_default_r.setVisibility(View.VISIBLE);
			// Resets to full opacity. If the bar was elsewhere, setProgress calls
			// onProgressChanged, which sets flagsave back to "1" with a transBitmap at alpha 255,
			// so the same colour is saved fully opaque; if the bar was already at 255, no callback
			// runs and flagsave stays "0".
			seekbar_color.setProgress(255);
			break;
		case R.id.c1:
			flagsave = "0";
			color_bitmap = changeBitmapColor(sticker_bitmap,
					Color.parseColor(cs1));
			img_stiker.setImageBitmap(color_bitmap);
			is_seletedvisibility();
			c1_r.setVisibility(View.VISIBLE);
			seekbar_color.setProgress(255);
			break;

		case R.id.c2:
			flagsave = "0";
			color_bitmap = changeBitmapColor(sticker_bitmap,
					Color.parseColor(cs2));
			img_stiker.setImageBitmap(color_bitmap);
			is_seletedvisibility();
			c2_r.setVisibility(View.VISIBLE);
			seekbar_color.setProgress(255);
			break;

		case R.id.c3:
			flagsave = "0";
			color_bitmap = changeBitmapColor(sticker_bitmap,
					Color.parseColor(cs3));
			img_stiker.setImageBitmap(color_bitmap);
			is_seletedvisibility();
			c3_r.setVisibility(View.VISIBLE);
			seekbar_color.setProgress(255);
			break;
		case R.id.c4:
			flagsave = "0";

			color_bitmap = changeBitmapColor(sticker_bitmap,
					Color.parseColor(cs4));
			img_stiker.setImageBitmap(color_bitmap);
			is_seletedvisibility();
			c4_r.setVisibility(View.VISIBLE);
			seekbar_color.setProgress(255);
			break;

		case R.id.c5:
			flagsave = "0";
			color_bitmap = changeBitmapColor(sticker_bitmap,
					Color.parseColor(cs5));
			img_stiker.setImageBitmap(color_bitmap);
			is_seletedvisibility();
			c5_r.setVisibility(View.VISIBLE);
			seekbar_color.setProgress(255);
			break;

		case R.id.c6:
			flagsave = "0";
			color_bitmap = changeBitmapColor(sticker_bitmap,
					Color.parseColor(cs6));
			img_stiker.setImageBitmap(color_bitmap);
			is_seletedvisibility();
			c6_r.setVisibility(View.VISIBLE);
			seekbar_color.setProgress(255);
			break;

		case R.id.c7:
			flagsave = "0";
			color_bitmap = changeBitmapColor(sticker_bitmap,
					Color.parseColor(cs7));
			img_stiker.setImageBitmap(color_bitmap);
			is_seletedvisibility();
			c7_r.setVisibility(View.VISIBLE);
			seekbar_color.setProgress(255);
			break;
		case R.id.c8:
			flagsave = "0";
			color_bitmap = changeBitmapColor(sticker_bitmap,
					Color.parseColor(cs8));
			img_stiker.setImageBitmap(color_bitmap);
			is_seletedvisibility();
			c8_r.setVisibility(View.VISIBLE);
			seekbar_color.setProgress(255);
			break;

		case R.id.c9:
			flagsave = "0";
			color_bitmap = changeBitmapColor(sticker_bitmap,
					Color.parseColor(cs9));
			img_stiker.setImageBitmap(color_bitmap);
			is_seletedvisibility();
			c9_r.setVisibility(View.VISIBLE);
			seekbar_color.setProgress(255);
			break;

		case R.id.c10:
			flagsave = "0";
			color_bitmap = changeBitmapColor(sticker_bitmap,
					Color.parseColor(cs10));
			img_stiker.setImageBitmap(color_bitmap);
			is_seletedvisibility();
			c10_r.setVisibility(View.VISIBLE);
			seekbar_color.setProgress(255);
			break;
		// Opens a colour wheel dialog at the last confirmed pick; only its OK button changes the
		// sticker, while the change listener just logs.
		case R.id.img_color_pk:
			ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(this);
			builder.setTitle("Choose color");
			builder.initialColor(currentBackgroundColor);
			builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
			builder.density(10);
			builder.setOnColorChangedListener(new OnColorChangedListener() {
				@Override
				public void onColorChanged(int newColor) {
					Log.d("ColorPicker",
							"onColorChanged: 0x"
									+ Integer.toHexString(newColor));
				}
			});
			builder.setOnColorSelectedListener(new OnColorSelectedListener() {
				@Override
				public void onColorSelected(int newColor) {
				}
			});
			builder.setPositiveButton("ok", new ColorPickerClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int selectedColor,
						Integer[] allColors) {
					changeBackgroundColor(selectedColor);
					StringBuilder sb = null;
					// selectedColor is stored either way, but the sticker is recoloured and the
					// picker marker shown only when the dialog passes a non-null allColors array.
					if (allColors != null) {
						for (Integer color : allColors) {
							if (color != null) {
								if (sb == null) {
									sb = new StringBuilder("Color List:");
								}
								sb.append("\r\n#"
										+ Integer.toHexString(color)
												.toUpperCase());
							}
						}
						color_bitmap = changeBitmapColor(sticker_bitmap,
								selectedColor);
						img_stiker.setImageBitmap(color_bitmap);
						is_seletedvisibility();
						img_color_pk_r.setVisibility(View.VISIBLE);

						flagsave = "0";
						seekbar_color.setProgress(255);
					}
				}
			}).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
				}
			}).showColorEdit(false)
					.showColorPreview(true).showAlphaSlider(false).showLightnessSlider(true)
					.setColorEditTextColor(
							ContextCompat.getColor(this,
									android.R.color.holo_blue_bright)).build()
					.show();

			break;

		default:
			break;
		}

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Before the sticker loads there is nothing to fade, so progress changes are ignored.
		if (color_bitmap == null) {
			return;
		}
		// Any progress change, including one caused by setProgress in onClick, marks the faded
		// copy as the one OK saves; the view gets its own copy at the same alpha.
		flagsave = "1";
		transBitmap = makeTransparent(color_bitmap, progress);
		img_stiker.setImageBitmap(makeTransparent(color_bitmap, progress));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
