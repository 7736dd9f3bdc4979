/*
 * Full-screen viewer for saved pictures: it shows one picture at a time from a list read from
 * storage, with next/previous paging and share, set-as-wallpaper and delete actions. onCreate
 * reads a start index, a count and an optional JSON-encoded picture from the intent, posts a
 * storage reload, then binds the views. startPos, total, frameData and photo are shared state:
 * navigation moves startPos, getImages copies that entry into photo, and loadImage displays it
 * through the image loader, whose callbacks toggle the progress dialog and the bottom bar. Delete
 * removes the file, reloads the list, and updatedeleteData picks what to show next.
 */
package com.zennomex.pipcollage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.zennomex.pipcollage.android.dialog.AlertDialogManager;
import com.zennomex.pipcollage.android.healper.DataUrls;
import com.zennomex.pipcollage.android.objects.FrameData;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.zennomex.pipcollage.android.progressview.MaterialProgressDialog;
import com.zennomex.pipcollage.android.tracker.GoogleAnalyticsUtils;
import com.zennomex.pipcollage.android.utils.ChangeConstants;
import com.zennomex.pipcollage.android.utils.Constant;
import com.zennomex.pipcollage.android.utils.Debug;
import com.zennomex.pipcollage.android.utils.Utils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

/**
 * getActivity, the permission checks and the ad calls are not declared here, so they come from
 * LocalBaseActivity.
 */
public class ImageViewsActivity extends LocalBaseActivity {
	
	private String TAG=this.getClass().getSimpleName();

	private ImageView img_next, img_previous;

	private FrameLayout frm_next, frm_previous, frmShare, frmDelete, frmSetAsWallpaper;

	private ImageView imgShare, imgDelete, imgSetAsWallpaper;

	private ImageView imgFullPhoto;
	/**
	 * The picture currently on screen, set either from the intent's JSON or from frameData at
	 * startPos; every bottom-bar action reads its sdcardPath.
	 */
	private FrameData photo;
	private PhotoViewAttacher mAttacher;
	ImageLoader imageLoader;
	
	MaterialProgressDialog materialProgressDialog;
	private AlertDialogManager alert = new AlertDialogManager();
	private AlertDialog materialDialog;
	private boolean isLoadedImage = false;
	/**
	 * Cleared and refilled as a whole on each reload, so indexes into it are only valid until the
	 * next reload.
	 */
	private ArrayList<FrameData> frameData = new ArrayList<FrameData>();
	/**
	 * Index into frameData; reloads do not change it, so after a delete it can point one past the
	 * new end.
	 */
	private int startPos = 0;
	/**
	 * Starts as the intent's count, then becomes frameData.size() when the posted reload runs; the
	 * paging bounds and delete cases compare startPos against it.
	 */
	private int total = 0;

	// onclick event for share, set as wallpaper and delete.
	OnClickListener imageClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Without storage permission the permission dialog opens and no action runs, including
			// delete.
			boolean isReturn = false;
			if(!canReadWritePermission()){
				openReadWritePermissionDialog(Constant.READ_WRITE_PERMISSION);				
				isReturn = true;
			}
			if(!isReturn){
				// Clicks are ignored until a picture has been chosen.
				if(photo==null){
					return;
				}
				if (v == frmDelete) {
					if(photo.sdcardPath!=null && photo.sdcardPath.length()>0){
						GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Image Views", "Delete");
						// The file is deleted first, then the list is reloaded with isUpdate 1, so
						// updatedeleteData sees the new count on the posted run.
						File file=new File(photo.sdcardPath);
						Utils.deletefromSDCard(getActivity(),file);
						GetImagesFromSdcard(1);
					}else{
						alert.showAlertToast(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
					}
				} else if (v == frmSetAsWallpaper) {
					GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Image Views", "Set As Wallpaper");
					onClickOfSetAsWallpaper();
				}  else if (v == frmShare) {
					GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Image Views", "Share");
					onClickShare();
				} 
			}
		}
	};
 
	OnClickListener nxtPrevClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == frm_next) {
				goToNext();
			} else if (v == frm_previous) {
				goToPrevious();
			}
		}
	};
	/**
	 * Created during field initialisation on the activity's main thread, so its posted runnables
	 * run on that thread's queue.
	 */
	Handler handler = new Handler();

	private void disableBottomBar() {
		frmDelete.setEnabled(false);
		frmSetAsWallpaper.setEnabled(false);
		frmShare.setEnabled(false);
	}

	private void disableNext() {
		// MULTIPLY with grey darkens the arrow to look disabled; the button stays clickable and
		// goToNext guards the bound itself.
		int colorGrey = Color.parseColor("#4D4D4D");
		img_next.setColorFilter(colorGrey, android.graphics.PorterDuff.Mode.MULTIPLY);
	}

	private void disablePrevious() {
		int colorGrey = Color.parseColor("#4D4D4D");
		img_previous.setColorFilter(colorGrey, android.graphics.PorterDuff.Mode.MULTIPLY);
	}

	private void dismissAlertDialog() {
		// The dialog is dismissed only while showing, then cancelled and nulled, so calling this
		// again, or with no dialog, does nothing.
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

	private void enableBottomBar() {
		frmDelete.setEnabled(true);
		frmSetAsWallpaper.setEnabled(true);
		frmShare.setEnabled(true);
	}

	private void enableNext() {
		// MULTIPLY with white leaves the icon's own colours unchanged, which is the enabled look.
		int colorWhite = Color.parseColor("#FFFFFF");
		img_next.setColorFilter(colorWhite, android.graphics.PorterDuff.Mode.MULTIPLY);
	}

	private void enablePrevious() {
		int colorwhite = Color.parseColor("#FFFFFF");
		img_previous.setColorFilter(colorwhite, android.graphics.PorterDuff.Mode.MULTIPLY);
	}

 
	private void getImages() {
		try {
			// An index at or past the end leaves photo and the displayed image as they were; an
			// empty list does the same.
			if (frameData.size() > startPos) {
				photo = frameData.get(startPos);
				loadImage();
			}
		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}

	private void getIntentData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("start")) {
				// start and total must be passed as decimal strings, since they are read with
				// getString and Integer.parseInt.
				startPos = Integer.parseInt(extras.getString("start"));
			}
			if (extras.containsKey("total")) {
				total = Integer.parseInt(extras.getString("total"));
			}
			if (extras.containsKey("FrameCategory")) {
				// When present, this picture is shown directly by initTab rather than looked up by
				// index in frameData.
				String categoryStr = extras.getString("FrameCategory");
				Debug.e(TAG,"FrameCategory Image Deatails::"+categoryStr);
				photo=new FrameData();
				Gson gson = new Gson();
				photo = gson.fromJson(categoryStr, FrameData.class);

			}
		}
	}
 
	private void goToNext() {
		// With total 3: from startPos 1 it moves to 2 and loads; at 2 it only greys the arrow.
		if (startPos < total - 1) {
			startPos++;
			enableNext();
			enablePrevious();
			getImages();
			// The ad calls run on every tap, including taps at the edge that do not move.
			processAd();
			rotateAd();
		} else {
			disableNext();
			processAd();
			rotateAd();
		}
	}

	private void goToPrevious() {
		if (startPos > 0) {
			startPos--;
			enableNext();
			enablePrevious();
			getImages();
			processAd();
			rotateAd();
		} else {
			disablePrevious();
			processAd();
			rotateAd();
		}

	}

	private void initImageLoader() {
		try {
			imageLoader=ImageLoader.getInstance();
		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}

	private void initNextPrevious() {
		// Re-greys the edge arrows after each load; with total 1 and startPos 0, both arrows are
		// greyed.
		if (startPos == total - 1) {
			disableNext();
		}
		if (startPos == 0) {
			disablePrevious();
		}
	}

	private void initTab() {
		img_next = (ImageView) findViewById(R.id.img_next);
		frm_next = (FrameLayout) findViewById(R.id.frm_next);
		frm_next.setOnClickListener(nxtPrevClickListener);

		img_previous = (ImageView) findViewById(R.id.img_previous);
		frm_previous = (FrameLayout) findViewById(R.id.frm_previous);
		frm_previous.setOnClickListener(nxtPrevClickListener);

		imgShare = (ImageView) findViewById(R.id.imgShare);
		frmShare = (FrameLayout) findViewById(R.id.frmShare);
		frmShare.setOnClickListener(imageClickListener);

		// The delete button reuses the layout's download ids and swaps in the delete icon.
		imgDelete = (ImageView) findViewById(R.id.imgDownload);
		imgDelete.setImageResource(R.drawable.ic_delete);
		frmDelete = (FrameLayout) findViewById(R.id.frmDownload);
		frmDelete.setOnClickListener(imageClickListener);

		imgSetAsWallpaper = (ImageView) findViewById(R.id.imgSetAsWallpaper);
		frmSetAsWallpaper = (FrameLayout) findViewById(R.id.frmSetAsWallpaper);
		frmSetAsWallpaper.setOnClickListener(imageClickListener);

		imgFullPhoto = (ImageView) findViewById(R.id.imgFullPhoto);
		// The zoom attacher wraps the image view, so it must be built after findViewById and
		// before any image is loaded.
		mAttacher = new PhotoViewAttacher(imgFullPhoto);
		mAttacher.setScaleType(ScaleType.CENTER_INSIDE);
		updateColorTheme();
		// In onCreate the storage reload is still queued here, so getImages finds an empty list;
		// the queued run then shows the picture at startPos.
		if (photo != null) {
			loadImage();
		} else {
			getImages();
		}

	}

	private void loadImage() {
		// Blanks the view so the previous picture does not stay visible while the next one loads.
		imgFullPhoto.setImageResource(android.R.color.transparent);
		imgFullPhoto.setImageBitmap(null);

		imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), photo), imgFullPhoto, new ImageLoadingListener() {

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				try {
					setProgress(false);
				} catch (Exception e) {
					Debug.PrintException(e);
				}

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				try {
					setProgress(false);
					// Lets the zoom attacher recompute its scaling for the newly set bitmap.
					mAttacher.update();
					isLoadedImage = true;
					enableBottomBar();
					// Navigation set both arrows white before loading, so the edge greys are
					// applied again here.
					initNextPrevious();
				} catch (Exception e) {
					Debug.PrintException(e);
				}

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				try {
					// On failure or cancel the bottom bar stays disabled from onLoadingStarted, so
					// actions on an unloaded picture cannot run.
					setProgress(false);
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

	private void onClickOfSetAsWallpaper() {
		if(photo.sdcardPath!=null && photo.sdcardPath.length()>0){
			setAsWallPaper( photo.sdcardPath);
		}else{
			alert.showAlertToast(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
		}
		
	}

	private void setProgress(boolean isProg) {
		if (isProg) {
			try {
				// One dialog instance is created lazily and reused for every progress display.
				if (materialProgressDialog == null) {
					materialProgressDialog = new MaterialProgressDialog(getActivity());
				}
				// A malformed colour string in preferences makes parseColor throw; this is caught
				// and logged, and no progress is shown.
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

	private void updatedeleteData() {
		// Runs after a delete with total already recounted. Deleting the last of 3 at index 2
		// gives total 2 equal to startPos, so it steps back to 1; deleting the only picture gives
		// total 0 and leaves the screen.
		if (startPos == total) {
			if (total == 0) {
				getActivity().onBackPressed();
			} else {
				goToPrevious();
			}
		} /* if last position and total is 1 */else if (total == 1 && startPos == 0) {
			// At index 0 the picture that slid into index 0 is shown.
			getImages();
		} /* if first position and total is more than 1 */else if (total > 1 && startPos == 0) {
			getImages();
		} else {
			// In the middle, e.g. total 4 becoming 3 with startPos 2, it steps back to index 1,
			// the picture before the deleted one.
			goToPrevious();
		}

	}

	/**
	 * The reload is posted rather than run inline, so frameData and total are filled on a later
	 * turn of the main thread's queue, after onCreate and initTab return. Only isUpdate 1 moves
	 * the view afterwards; 0 refreshes the list and count, and shows the picture at startPos when
	 * none was passed.
	 */
	public void GetImagesFromSdcard(final int isUpdate) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				frameData.clear();
				if (canReadWritePermission()) {
					frameData.addAll(Utils.getMyWorksFromSdcard());
				}
				total = frameData.size();
				if (isUpdate == 1) {
					updatedeleteData();
				} else if (photo == null) {
					getImages();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes the progress dialog started before a share, once the launched app returns.
		setProgress(false);
	}

	public void onClickShare() {
		if(photo.sdcardPath!=null && photo.sdcardPath.length()>0){
			showSaveSharePhotoDialog(getActivity(), photo.sdcardPath);
		}else{
			alert.showAlertToast(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_views);
		getIntentData();

		GoogleAnalyticsUtils.sendView(getActivity(), "Image Views");

		initImageLoader();

		// Queued before initTab, so the list and the real count arrive only after onCreate
		// returns.
		GetImagesFromSdcard(0);

		initTab();

		// The ad is loaded and processed only when a connection is present.
		if (Utils.isInternetConnected(getActivity())) {
			startLoadAdd(R.id.adLayout);
			CheckProcessAd();
		}

	}

	 

	@Override
	public void onDestroy() {
		try {
			// The ad view is cleared, and the share and progress dialogs closed, before
			// super.onDestroy, while the activity is still intact.
			clearAdView(true);
			dismissAlertDialog();
			setProgress(false);
		} catch (Exception e) {
			Debug.PrintException(e);
		}
		super.onDestroy();
	}
	
	public void setAsWallPaper(String path) {
		try {
			File file = new File(path);
			// A path that is not a regular file does nothing, with no message.
			if (file.isFile()) {
				MediaScannerConnection.scanFile(getActivity(), new String[] { file.toString() }, null, new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, final Uri picUri) {
						try {
							// The scan callback is not assumed to be on the main thread, so the
							// dialog and activity calls are moved onto it.
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									setProgress(false);
									Debug.e(TAG ,"picUri : "+String.valueOf(picUri));
									try {
										// The scanned content URI is offered to a chooser of apps
										// that accept attached image data.
										Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
										intent.addCategory(Intent.CATEGORY_DEFAULT);
										intent.setDataAndType(picUri, "image/*");
										intent.putExtra("mimeType", "image/*");
										startActivity(Intent.createChooser(intent, "Set as:"));
									} catch (Exception e) {
										Debug.PrintException(e);
										// If the chooser cannot start, the picture is opened with
										// a plain view intent instead.
										try {
											Intent intent = new Intent();
											intent.setAction(Intent.ACTION_VIEW);
											intent.setDataAndType(picUri, "image/*");
											startActivity(intent);
										} catch (Exception e2) {
											Debug.PrintException(e2);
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

	public void showSaveSharePhotoDialog(Activity context, final String image_path) {
		try {
			// Closes any earlier share dialog first so materialDialog only ever holds one.
			dismissAlertDialog();
			AlertDialog.Builder builder = new AlertDialog.Builder(Utils.GetDialogContext(getActivity()));
			final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_share_photo_layout, null);
			builder.setView(view);

			ImageView crop_photo = (ImageView) view.findViewById(R.id.crop_photo);

			// Cached entries for this file URI are dropped so the preview is decoded from the file
			// as it is now, not from an older bitmap at the same path.
			MemoryCacheUtils.removeFromCache("file://" + image_path, imageLoader.getMemoryCache());
			DiskCacheUtils.removeFromCache("file://" + image_path, imageLoader.getDiskCache());
			
			imageLoader.displayImage("file://" + image_path, crop_photo);

			ImageView share_facebook = (ImageView) view.findViewById(R.id.share_facebook);
			share_facebook.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						dismissAlertDialog();
						GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Share", "Facebook");
						// Each target closes the dialog, logs an event, shows progress and then
						// hands the path to ChangeConstants with that app's package name.
						setProgress(true);
						ChangeConstants.shareImageDialog(getActivity(), image_path, getString(R.string.app_name),"com.facebook.katana");
					} catch (Exception e) {
						Debug.PrintException(e);
					}
				}
			});

			ImageView share_whatup = (ImageView) view.findViewById(R.id.share_whatup);
			share_whatup.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						dismissAlertDialog();
						GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Share", "Whatsup");
						setProgress(true);
						ChangeConstants.shareImageDialog(getActivity(), image_path, getString(R.string.app_name),"com.whatsapp");
					} catch (Exception e) {
						Debug.PrintException(e);
					}
				}
			});

			ImageView share_instagram = (ImageView) view.findViewById(R.id.share_instagram);
			share_instagram.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						dismissAlertDialog();
						GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Share", "Instagram");
						setProgress(true);
						ChangeConstants.shareImageDialog(getActivity(), image_path, getString(R.string.app_name),"com.instagram.android");
					} catch (Exception e) {
						Debug.PrintException(e);
					}
				}
			});

			ImageView share_gplus = (ImageView) view.findViewById(R.id.share_gplus);
			share_gplus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						dismissAlertDialog();
						GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Share", "G plus");
						setProgress(true);
						ChangeConstants.shareImageDialog(getActivity(), image_path, getString(R.string.app_name),"com.google.android.apps.plus");
					} catch (Exception e) {
						Debug.PrintException(e);
					}
				}
			});

			ImageView share_twitter = (ImageView) view.findViewById(R.id.share_twitter);
			share_twitter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						dismissAlertDialog();
						GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Share", "Twitter");
						setProgress(true);
						ChangeConstants.shareImageDialog(getActivity(), image_path, getString(R.string.app_name),"com.twitter.android");
					} catch (Exception e) {
						Debug.PrintException(e);
					}
				}
			});

			ImageView share_other = (ImageView) view.findViewById(R.id.share_other);
			share_other.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						dismissAlertDialog();
						GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Share", "All Share apps");
						
					} catch (Exception e) {
						Debug.PrintException(e);
					}
					// Unlike the other buttons, progress and the share run outside the try, so an
					// exception thrown there is not caught in this handler.
					setProgress(true);
					ChangeConstants.shareImageDialog(getActivity(), image_path, getString(R.string.app_name));
				}
			});

			ImageView iv_close_dialog_ss = (ImageView) view.findViewById(R.id.iv_close_dialog_ss);
			iv_close_dialog_ss.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissAlertDialog();
				}
			});

			// Each app-specific button is hidden unless its package is installed; the generic
			// share button always stays.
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
			// A transparent window background lets the custom layout's own shape show as the
			// dialog.
			materialDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			materialDialog.show();
			int color = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40"));
			materialDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
			materialDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);

		} catch (Exception e) {
			Debug.PrintException(e);
		}

	}
	 

	public void updateColorTheme() {
		try {
			// White MULTIPLY restores every icon to its normal look, including both arrows, which
			// initNextPrevious may grey again after a load.
			int colorWhite = Color.parseColor("#FFFFFF");

			img_next.setColorFilter(colorWhite, android.graphics.PorterDuff.Mode.MULTIPLY);
			img_previous.setColorFilter(colorWhite, android.graphics.PorterDuff.Mode.MULTIPLY);

			imgShare.setColorFilter(colorWhite, android.graphics.PorterDuff.Mode.MULTIPLY);
			imgDelete.setColorFilter(colorWhite, android.graphics.PorterDuff.Mode.MULTIPLY);
			imgSetAsWallpaper.setColorFilter(colorWhite, android.graphics.PorterDuff.Mode.MULTIPLY);
		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}

	 

}
