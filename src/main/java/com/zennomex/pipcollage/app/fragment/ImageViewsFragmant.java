/*
 * Shows one image full-screen with pinch zoom and lets the user step through a list of images read
 * from the SD card, then share it, set it as wallpaper or delete it. The arguments give a start
 * index, a count, an optional JSON ImageData to show first, and a flag that turns the delete
 * button into a confirm that passes the file's path to MyGalleryActivity. The list is loaded in a
 * posted Runnable, so index-based loads are also posted and run after it. startPos, total,
 * imageData and photo are the state that navigation and deletion read and update. Share and
 * wallpaper first download the image when no stored copy exists, and continue in mAsyncListener
 * once the file is saved.
 */
package com.zennomex.pipcollage.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zennomex.pipcollage.R;
import com.zennomex.pipcollage.android.dialog.AlertDialogManager;
import com.zennomex.pipcollage.android.downloadimage.AsyncListener;
import com.zennomex.pipcollage.android.downloadimage.DownloadImageFile;
import com.zennomex.pipcollage.android.healper.DataUrls;
import com.zennomex.pipcollage.android.objects.ImageData;
import com.zennomex.pipcollage.android.objects.MyQueue;
import com.zennomex.pipcollage.android.progressview.MaterialProgressDialog;
import com.zennomex.pipcollage.android.utils.ChangeConstants;
import com.zennomex.pipcollage.android.utils.Constant;
import com.zennomex.pipcollage.android.utils.Debug;
import com.zennomex.pipcollage.android.utils.Utils;
import com.zennomex.pipcollage.app.wallpaper.MyGalleryActivity;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

public class ImageViewsFragmant extends Fragment {
	private String TAG = getClass().getSimpleName();
	MaterialProgressDialog materialDialog;
	private ImageView imgFullPhoto;
	private ImageView img_next;
	private FrameLayout frm_next;
	private ImageView img_previous;
	private FrameLayout frm_previous;

	private ImageView imgShare, imgDelete, imgSetAsWallpaper;
	private FrameLayout frmShare, frmDelete, frmSetAsWallpaper;

	/**
	 * Image currently shown and acted on. It stays null until it is set from the Category argument
	 * or picked from imageData, and the click listener checks it before any action.
	 */
	private ImageData photo;
	private PhotoViewAttacher mAttacher;

	/**
	 * Size handed to DataUrls.getImageUrl when the full-image URL is built. It is read in onCreate
	 * from ChangeConstants.getDefaultThumbImageWidth.
	 */
	private int required_height;

	private AlertDialogManager alert = new AlertDialogManager();
	private boolean isLoadedImage = false;

	/**
	 * Images found on the SD card, indexed by startPos. Each GetImagesFromSdcard run clears the
	 * list and refills it from scratch.
	 */
	private ArrayList<ImageData> imageData = new ArrayList<ImageData>();
	DownloadImageFile downloadImageFile;

	/**
	 * When true, the left button shows a check mark and hands the stored path to MyGalleryActivity
	 * instead of deleting the file, and the share and wallpaper buttons are hidden.
	 */
	boolean isHandleimage = false;
	/**
	 * startPos is the index of the shown image in imageData. total starts as the argument count
	 * and is replaced by imageData.size() once the list loads with permission.
	 */
	private int startPos = 0, total = 0;

	ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are read first because initTab later uses photo and isHandleimage to decide
		// what to load and which buttons to show.
		getIntentData();
		com.zennomex.pipcollage.android.tracker.GoogleAnalyticsUtils.sendView(getActivity(), "Image Views");
		initImageLoader();
		GetImagesFromSdcard(0);
		required_height = ChangeConstants.getDefaultThumbImageWidth(getActivity());
	}

	private void getIntentData() {
		Bundle extra = getArguments();
		if (extra != null) {
			if (extra.containsKey("start")) {
				// start and total arrive as strings, and parseInt throws NumberFormatException on
				// a non-numeric value.
				startPos = Integer.parseInt(extra.getString("start"));
			}
			if (extra.containsKey("total")) {
				total = Integer.parseInt(extra.getString("total"));
			}
			if (extra.containsKey("Category")) {
				String json = extra
						.getString("Category");
				Debug.e(TAG, "Category Image Deatails::" + json);
				photo = new ImageData();
				// When present, this ImageData is shown directly by initTab instead of an entry
				// picked from the list.
				photo = new Gson().fromJson(json, ImageData.class);
			}

			if (extra.containsKey("isHandleimage")) {
				isHandleimage = extra.getBoolean("isHandleimage", false);
			}

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_image_views,
				container, false);
		// A failure while wiring the views is logged, and the inflated layout is still returned.
		try {
			initTab(rootView);
		} catch (Exception e) {
			Debug.PrintException(e);
		}
		return rootView;
	}

	private void initImageLoader() {
		try {
			imageLoader = ImageLoader.getInstance();
		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}

	/**
	 * Greys out the arrow at each end of the list. It is called after every completed load because
	 * goToNext and goToPrevious re-enable both arrows first. For example, with total 3, startPos 2
	 * greys Next and startPos 0 greys Previous; with total 1 both arrows are greyed.
	 */
	private void initNextPrevious() {
		if (startPos == total - 1) {
			disableNext();
		}
		if (startPos == 0) {
			disablePrevious();
		}
	}

	private void initTab(View rootView) {

		img_next = (ImageView) rootView.findViewById(R.id.img_next);
		frm_next = (FrameLayout) rootView.findViewById(R.id.frm_next);
		frm_next.setOnClickListener(nxtPrevClickListener);
		img_previous = (ImageView) rootView.findViewById(R.id.img_previous);
		frm_previous = (FrameLayout) rootView.findViewById(R.id.frm_previous);
		frm_previous.setOnClickListener(nxtPrevClickListener);

		imgShare = (ImageView) rootView.findViewById(R.id.imgShare);
		frmShare = (FrameLayout) rootView.findViewById(R.id.frmShare);
		frmShare.setOnClickListener(imageClickListener);

		// The left button held in imgDelete and frmDelete uses the imgDownload and frmDownload
		// layout ids.
		imgDelete = (ImageView) rootView.findViewById(R.id.imgDownload);
		frmDelete = (FrameLayout) rootView.findViewById(R.id.frmDownload);
		frmDelete.setOnClickListener(imageClickListener);

		imgSetAsWallpaper = (ImageView) rootView.findViewById(R.id.imgSetAsWallpaper);
		frmSetAsWallpaper = (FrameLayout) rootView.findViewById(R.id.frmSetAsWallpaper);
		frmSetAsWallpaper.setOnClickListener(imageClickListener);

		if (isHandleimage) {
			imgDelete.setImageResource(R.drawable.right);
			frmSetAsWallpaper.setVisibility(View.INVISIBLE);
			frmShare.setVisibility(View.INVISIBLE);
		} else {
			imgDelete.setImageResource(R.drawable.ic_delete);
		}

		imgFullPhoto = (ImageView) rootView.findViewById(R.id.imgFullPhoto);
		// Adds pinch zoom and pan to the ImageView. The attacher must be updated after each new
		// bitmap and cleaned up in onDestroyView.
		mAttacher = new PhotoViewAttacher(imgFullPhoto);
		mAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		updateColorTheme();

		if (photo != null) {
			loadImage();
		} else {
			if (Utils.isInternetConnected(getActivity())) {
				// The list load of onCreate is only posted, so the image is taken after it.
				handler.post(new Runnable() {
					@Override
					public void run() {
						getImages();
					}
				});
			} else {
				alert.showNointernetSettingDialog(getActivity(),
						getString(R.string.connection_title),
						getString(R.string.connection_not_available));
			}
		}
	}

	View.OnClickListener imageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			boolean isPermissionDenied = false;

			// Storage permission is checked only when the host is a MyGalleryActivity. If
			// permission is missing there, the request dialog opens and this click does nothing
			// more.
			if (getActivity() instanceof MyGalleryActivity) {
				MyGalleryActivity mActivity = (MyGalleryActivity) getActivity();
				if (mActivity != null) {

					if (!mActivity.canReadWritePermission()) {
						isPermissionDenied = true;
						mActivity
								.openReadWritePermissionDialog(Constant.READ_WRITE_PERMISSION);
					}

				}
			}

			// Without a loaded photo the buttons have nothing to act on.
			if (!isPermissionDenied && photo != null) {
				if (view == frmDelete) {

					// The action needs a stored copy under the photo's id; without one, the click
					// has no effect.
					if (Utils.isPhotoExistInSDCard(getActivity(), photo.id)) {
						if (isHandleimage) {
							handleImageResult(Utils.getSDCardPath(getActivity(),
									photo.id));
						} else {
							com.zennomex.pipcollage.android.tracker.GoogleAnalyticsUtils
									.sendEvent(getActivity(),
											"Google Play Store", "Image Views",
											"Delete");
							// Deletes the file at photo.sdcardPath, then reloads the list with
							// isupdate 1 so that updatedeleteData picks the next image to show.
							File file = new File(photo.sdcardPath);
							Utils.deletefromSDCard(getActivity(), file);
							GetImagesFromSdcard(1);
						}
					}
				} else if (view == frmSetAsWallpaper) {
					com.zennomex.pipcollage.android.tracker.GoogleAnalyticsUtils
							.sendEvent(getActivity(), "Google Play Store",
									"Image Views", "Set As Wallpaper");
					onClickOfSetAsWallpaper();
				} else if (view == frmShare) {
					com.zennomex.pipcollage.android.tracker.GoogleAnalyticsUtils
							.sendEvent(getActivity(), "Google Play Store",
									"Image Views", "Share");
					onClickShare();
				}
			}
		}
	};

	/**
	 * Shares the local copy when one exists under photo.id. Otherwise it queues a download flagged
	 * isShare, and mAsyncListener opens the share dialog once the file is saved. It expects photo
	 * to be non-null.
	 */
	public void onClickShare() {
		if (!Utils.isPhotoExistInSDCard(getActivity(), photo.id)) {
			MyQueue new_queue = new MyQueue();
			new_queue.photo = photo;
			new_queue.setAsWallpaper = false;
			new_queue.isShare = true;
			DownloadFile(getActivity(), new_queue);

			if (getActivity() instanceof MyGalleryActivity) {
				MyGalleryActivity mActivity = (MyGalleryActivity) getActivity();
				if (mActivity != null) {
					mActivity.processAd();
				}
			}

		} else {
			String sdcardPath = Utils.getSDCardPath(getActivity(), photo.id);
			ChangeConstants.shareImageDialog(getActivity(), sdcardPath,
					photo.file);
		}
	}

	/**
	 * Same flow as onClickShare, but the queue is flagged setAsWallpaper, so a finished download
	 * goes straight to setAsWallPaper.
	 */
	private void onClickOfSetAsWallpaper() {

		if (!Utils.isPhotoExistInSDCard(getActivity(), photo.id)) {
			MyQueue new_queue = new MyQueue();
			new_queue.photo = photo;
			new_queue.setAsWallpaper = true;
			new_queue.isShare = false;

			DownloadFile(getActivity(), new_queue);

			if (getActivity() instanceof MyGalleryActivity) {
				MyGalleryActivity mActivity = (MyGalleryActivity) getActivity();
				if (mActivity != null) {
					mActivity.processAd();
				}
			}
		} else {
			String sdcardPath = Utils.getSDCardPath(getActivity(), photo.id);
			setAsWallPaper(sdcardPath);
		}
	}

	/**
	 * Receives the result of each DownloadImageFile task; a failed download or an empty path ends
	 * without any message. On success the gallery is refreshed, other screens are told through the
	 * local image_downloaded broadcast, and the queue flags choose the follow-up: wallpaper, share
	 * or a success toast.
	 */
	AsyncListener mAsyncListener = new AsyncListener() {

		@Override
		public void responcedata(Boolean isSuccess, MyQueue myQueue) {
			if (isSuccess) {
				String sdcardPath = Utils.getSDCardPath(getActivity(),
						myQueue.photo.id);
				if (sdcardPath != null && sdcardPath.length() != 0) {
					Debug.e("sdcardPath", sdcardPath);
					File imagePath = new File(sdcardPath);
					Utils.refreshGallery(getActivity(), imagePath);
					initDownloadBtn();

					try {
						LocalBroadcastManager.getInstance(getActivity())
								.sendBroadcast(new Intent("image_downloaded"));

					} catch (Exception e) {
						Debug.PrintException(e);
					}

					if (myQueue.setAsWallpaper) {
						setAsWallPaper(sdcardPath);
					} else if (myQueue.isShare) {
						ChangeConstants.shareImageDialog(getActivity(),
								sdcardPath, myQueue.photo.file);
					} else {
						alert.showAlertToast(getActivity(),
								getString(R.string.Downloaded_successfully));
					}

					// The path of the downloaded file, even if the user has moved to another image.
					if (isHandleimage) {
						handleImageResult(sdcardPath);
					}
				}
			}

		}
	};

	private void handleImageResult(String imagePath) {
		if (getActivity() instanceof MyGalleryActivity) {
			MyGalleryActivity mActivity = (MyGalleryActivity) getActivity();
			if (mActivity != null) {
				mActivity.handleImageResult(imagePath);

			}
		}
	}

	/**
	 * A download starts only when Utils.CreateDir returns a non-empty directory; otherwise no task
	 * runs and no callback arrives. Each call replaces the downloadImageFile reference, the task
	 * reports to mAsyncListener, and any exception is only logged.
	 */
	private void DownloadFile(Activity activity, MyQueue new_queue) {
		String dir;
		try {
			dir = Utils.CreateDir(getActivity(), true);

			if (dir != null && dir.length() != 0) {
				downloadImageFile = new DownloadImageFile(activity, new_queue,
						Configuration.ORIENTATION_PORTRAIT, mAsyncListener);

				downloadImageFile.execute();
			}
		} catch (Exception e) {
			Debug.PrintException(e);
		}

	}

	View.OnClickListener nxtPrevClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Both arrows need a connection. Without one, the dialog is shown and startPos is left
			// unchanged.
			if (!Utils.isInternetConnected(getActivity())) {
				alert.showNointernetSettingDialog(getActivity(),
						getString(R.string.connection_title),
						getString(R.string.connection_not_available));
				return;
			}

			if (v == frm_next) {
				goToNext();
			} else if (v == frm_previous) {
				goToPrevious();
			}

		}
	};

	@Override
	public void onDestroyView() {
		try {
			// Releases the attacher's hold on the ImageView before the view hierarchy is torn
			// down.
			if (mAttacher != null) {
				mAttacher.cleanup();
			}
		} catch (Exception e) {
			Debug.PrintException(e);
		}
		super.onDestroyView();
	}

	/**
	 * Moves back one entry, re-enables both arrows and loads that entry; initNextPrevious greys
	 * the end arrow again after the load completes. At index 0 it only greys Previous. Each
	 * successful step also calls processAd and rotateAd on a MyGalleryActivity host.
	 */
	private void goToPrevious() {
		if (startPos > 0) {
			startPos--;
			enableNext();
			enablePrevious();
			getImages();

			if (getActivity() instanceof MyGalleryActivity) {
				MyGalleryActivity mActivity = (MyGalleryActivity) getActivity();
				if (mActivity != null) {
					mActivity.processAd();
					mActivity.rotateAd();
				}
			}

		} else {
			disablePrevious();
		}
	}

	/**
	 * Mirror of goToPrevious. For example, with total 4, startPos 2 moves to 3, while startPos 3
	 * stays put and greys Next.
	 */
	private void goToNext() {
		if (startPos < total - 1) {
			startPos++;
			enableNext();
			enablePrevious();
			getImages();

			if (getActivity() instanceof MyGalleryActivity) {
				MyGalleryActivity mActivity = (MyGalleryActivity) getActivity();
				if (mActivity != null) {
					mActivity.processAd();
					mActivity.rotateAd();
				}
			}

		} else {
			disableNext();
		}
	}

	private void loadImage() {
		// Blanks the view so the previous image does not stay visible while the next one loads.
		imgFullPhoto.setImageResource(android.R.color.transparent);
		imgFullPhoto.setImageBitmap(null);

		Debug.e(TAG, "required_height:" + required_height);

		// ImageLoader loads asynchronously and reports through this listener. The bottom bar is
		// disabled from the start of a load until it completes, so a failed or cancelled load
		// leaves the buttons off.
		imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), photo,
				required_height, true), imgFullPhoto,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

						setProgress(true);
						disableBottomBar();
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						try {
							setProgress(false);
							alert.showAlertToast(
									getActivity(),
									getString(R.string.Fail_to_load_image));
						} catch (Exception e) {
							Debug.PrintException(e);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						try {
							setProgress(false);
							// The attacher recomputes its zoom and bounds for the new drawable;
							// without this they would still follow the old image.
							mAttacher.update();
							isLoadedImage = true;
							enableBottomBar();
							initNextPrevious();
						} catch (Exception e) {
							Debug.PrintException(e);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						try {
							setProgress(false);

						} catch (Exception e) {
							Debug.PrintException(e);
						}
					}
				});
	}

	private void disableBottomBar() {
		frmDelete.setEnabled(false);
		frmSetAsWallpaper.setEnabled(false);
		frmShare.setEnabled(false);
	}

	private void enableBottomBar() {
		frmDelete.setEnabled(true);
		frmSetAsWallpaper.setEnabled(true);
		frmShare.setEnabled(true);
	}

	/**
	 * Shows imageData[startPos] only if the list is long enough; with a shorter or still-empty
	 * list nothing changes. Without internet, a settings dialog appears instead.
	 */
	private void getImages() {
		if (Utils.isInternetConnected(getActivity())) {
			try {
				if (imageData.size() > startPos) {
					photo = imageData.get(startPos);
					loadImage();
				}

			} catch (Exception e) {
				Debug.PrintException(e);
			}

		} else {
			alert.showNointernetSettingDialog(getActivity(),
					getString(R.string.connection_title),
					getString(R.string.connection_not_available));
		}
	}

	/**
	 * Restores the left button's icon for the current mode after a download: a check mark in
	 * handle mode, the delete icon otherwise.
	 */
	private void initDownloadBtn() {
		if (isHandleimage) {
			imgDelete.setImageResource(R.drawable.right);
		} else {
			imgDelete.setImageResource(R.drawable.ic_delete);
		}

		if (getActivity() instanceof MyGalleryActivity) {
			MyGalleryActivity mActivity = (MyGalleryActivity) getActivity();
			if (mActivity != null) {

				if (mActivity.canReadWritePermission()) {
					if (!Utils.isPhotoExistInSDCard(getActivity(), photo.id)) {
						if (isHandleimage) {
							imgDelete.setImageResource(R.drawable.right);
						} else {
							imgDelete.setImageResource(R.drawable.ic_delete);
						}

					} else {
						if (isHandleimage) {
							imgDelete.setImageResource(R.drawable.right);
						} else {
							imgDelete.setImageResource(R.drawable.ic_delete);
						}
					}
				}

			}
		}
	}

	/**
	 * Acts only on an existing regular file. The media scanner indexes the file so a content Uri
	 * is available, and the scan callback moves to the UI thread with runOnUiThread before
	 * starting activities. It opens a "Set as" chooser with ACTION_ATTACH_DATA and falls back to a
	 * plain ACTION_VIEW of the same Uri if that throws.
	 */
	public void setAsWallPaper(String path) {
		try {
			File file = new File(path);
			if (file.isFile()) {
				MediaScannerConnection.scanFile(getActivity(),
						new String[] { file.toString() }, null,
						new MediaScannerConnection.OnScanCompletedListener() {
							@Override
							public void onScanCompleted(final String path,
									final Uri picUri) {

								try {
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											setProgress(false);
											Debug.e(TAG, "picUri : "
													+ String.valueOf(picUri));

											try {
												Intent intent = new Intent(
														Intent.ACTION_ATTACH_DATA);
												intent.addCategory(Intent.CATEGORY_DEFAULT);
												intent.setDataAndType(picUri,
														"image/*");
												intent.putExtra(
														"mimeType",
														"image/*");
												startActivity(Intent
														.createChooser(intent,
																"Set as:"));

} catch (Exception e1) {
    Debug.PrintException(e1);
    try {
        Intent viewIntent = new Intent();
        viewIntent.setAction(Intent.ACTION_VIEW);
        viewIntent.setDataAndType(picUri, "image/*");
        startActivity(viewIntent);
    } catch (Exception e) {
        Debug.PrintException(e);
    }

} 

										}
									});
								} catch (Exception e) {

									// Reached, for example, when getActivity() returns null in the
									// callback because the fragment is no longer attached.
									Debug.PrintException(e);
									setProgress(false);
									alert.showAlertToast(
											getActivity(),
											getString(R.string.Fail_to_load_image));
								}

							}
						});

			}
		} catch (Exception e) {
			Debug.PrintException(e);
			setProgress(false);
			alert.showAlertToast(getActivity(),
					getString(R.string.Fail_to_load_image));
		}
	}

	/**
	 * One MaterialProgressDialog is created lazily and reused. true shows it with a fixed loader
	 * colour, and false closes it if it was ever created.
	 */
	private void setProgress(boolean value) {
		try {
			if (value) {
				if (materialDialog == null) {
					materialDialog = new MaterialProgressDialog(getActivity());
				}

				String LoaderColor = "#004D40";
				int newcolor = Color.parseColor(LoaderColor);

				materialDialog.setLoaderColor(newcolor);
				materialDialog.run();

			} else {
				if (materialDialog != null) {
					materialDialog.ClosePD();
				}
			}
		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}

	/**
	 * Posts the reload so it runs after the current message. The list is cleared first and
	 * refilled only when the host is MyGalleryActivity with storage permission; otherwise
	 * imageData stays empty and total keeps its previous value. isupdate 1 means a file was just
	 * deleted, and updatedeleteData then chooses what to show.
	 */
	public void GetImagesFromSdcard(final int isupdate) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				imageData.clear();

				if (getActivity() instanceof MyGalleryActivity) {
					MyGalleryActivity mActivity = (MyGalleryActivity) getActivity();
					if (mActivity != null && mActivity.canReadWritePermission()) {

						imageData.addAll(Utils.getFromSdcard());
						total = imageData.size();

						if (isupdate == 1) {
							updatedeleteData();
						}
					}
				}
			}
		});

	}

	/**
	 * Field initialisers run before onCreate, so this Handler exists when onCreate posts the first
	 * list load. It is bound to the Looper of the thread that constructs the fragment, and its
	 * FIFO queue runs getImages after the list load.
	 */
	Handler handler = new Handler();

	/**
	 * Runs after a deletion with the fresh list, while startPos still holds the deleted index. For
	 * example, deleting index 2 of 5 gives total 4, and goToPrevious shows index 1. Deleting the
	 * last of 3 gives total 2, which equals startPos, so it also steps back to index 1. Deleting
	 * the only image gives total 0 and leaves the screen through onBackPressed.
	 */
	private void updatedeleteData() {

		if (startPos == total) {
			if (total == 0) {
				getActivity().onBackPressed();
			} else {
				goToPrevious();
			}
		} else {
			// With index 0 deleted, the entry that moved into index 0 is shown. Only when a single
			// image remains are the host's ads also refreshed.
			if (total == 1 && startPos == 0) {
				getImages();
				if (getActivity() instanceof MyGalleryActivity) {
					MyGalleryActivity mActivity = (MyGalleryActivity) getActivity();
					if (mActivity != null) {
						mActivity.processAd();
						mActivity.rotateAd();
					}
				}
			} else if (total > 1 && startPos == 0) {
				getImages();
			} else {
				goToPrevious();
			}
		}
	}

	/**
	 * Tints each icon with the stored APP_COLOR_THEME colour, default #004D40, using MULTIPLY. A
	 * malformed stored value makes Color.parseColor throw IllegalArgumentException.
	 */
	public void updateColorTheme() {
		String colorthame_string = Utils.getPref(getActivity(),
				"APP_COLOR_THEME", "#004D40");
		int newcolor = Color.parseColor(colorthame_string);
		img_next.setColorFilter(newcolor, PorterDuff.Mode.MULTIPLY);
		img_previous.setColorFilter(newcolor, PorterDuff.Mode.MULTIPLY);

		imgShare.setColorFilter(newcolor, PorterDuff.Mode.MULTIPLY);
		imgDelete.setColorFilter(newcolor, PorterDuff.Mode.MULTIPLY);
		imgSetAsWallpaper.setColorFilter(newcolor, PorterDuff.Mode.MULTIPLY);

	}

	/**
	 * Gives the arrow a disabled look only, with a fixed half-transparent grey in #AARRGGBB form.
	 * The arrow keeps its click listener, and goToNext checks the bounds itself.
	 */
	private void disableNext() {
		String nextPrevious_colorthame_string = "#77777777";
		int NextPrevious_newcolor = Color
				.parseColor(nextPrevious_colorthame_string);
		img_next.setColorFilter(NextPrevious_newcolor, PorterDuff.Mode.MULTIPLY);
	}

	private void disablePrevious() {
		String nextPrevious_colorthame_string = "#77777777";
		int NextPrevious_newcolor = Color
				.parseColor(nextPrevious_colorthame_string);
		img_previous.setColorFilter(NextPrevious_newcolor,
				PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * Restores the theme tint on the arrow, read the same way as in updateColorTheme.
	 */
	private void enableNext() {
		String nextPrevious_colorthame_string = Utils.getPref(getActivity(),
				"APP_COLOR_THEME", "#004D40");
		int NextPrevious_newcolor = Color
				.parseColor(nextPrevious_colorthame_string);
		img_next.setColorFilter(NextPrevious_newcolor, PorterDuff.Mode.MULTIPLY);
	}

	private void enablePrevious() {
		String nextPrevious_colorthame_string = Utils.getPref(getActivity(),
				"APP_COLOR_THEME", "#004D40");
		int NextPrevious_newcolor = Color
				.parseColor(nextPrevious_colorthame_string);
		img_previous.setColorFilter(NextPrevious_newcolor,
				PorterDuff.Mode.MULTIPLY);
	}
}
