/*
 * Shows the images returned by Utils.getFromSdcard as a grid of six per page, with next and
 * previous controls. onCreateView binds the views through initTab, which posts a reload via
 * GetImagesFromSdcard; that fills imageData, getImages moves the page and displayImages loads each
 * slot's thumbnail through the shared ImageLoader. The fields imageData, page, count and total are
 * shared by every step: the slot for grid position i on page p shows imageData index p*count+i.
 * Clicking a filled slot turns it back into that index and hands the item, as JSON, to the hosting
 * MyGalleryActivity.
 */
package com.zennomex.pipcollage.app.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zennomex.pipcollage.R;
import com.zennomex.pipcollage.android.dialog.AlertDialogManager;
import com.zennomex.pipcollage.android.healper.DataUrls;
import com.zennomex.pipcollage.android.objects.ImageData;
import com.zennomex.pipcollage.android.progressview.MaterialProgressDialog;
import com.zennomex.pipcollage.android.tracker.GoogleAnalyticsUtils;
import com.zennomex.pipcollage.android.utils.ChangeConstants;
import com.zennomex.pipcollage.android.utils.Debug;
import com.zennomex.pipcollage.android.utils.Utils;
import com.zennomex.pipcollage.app.wallpaper.MyGalleryActivity;
import com.google.gson.Gson;

import java.util.ArrayList;

public class DownLoadFragmant extends Fragment {

	/**
	 * Log tag passed to every Debug call in this class.
	 */
	private String TAG = this.getClass().getSimpleName();
	ImageLoader imageLoader;
	MaterialProgressDialog materialDialog;
	private AlertDialogManager alert = new AlertDialogManager();

	/**
	 * Width passed to DataUrls.getImageUrl for every slot; 720 holds only until onCreate replaces
	 * it with the value from ChangeConstants.
	 */
	private int thumbimage = 720;
	/**
	 * Created with the fragment, so GetImagesFromSdcard's reload runs as a later message on this
	 * handler's thread instead of inside the caller.
	 */
	private Handler handler = new Handler();

	/**
	 * Holds the whole list across all pages; each slot's tag points at one element of it, and it
	 * is cleared and refilled on every GetImagesFromSdcard.
	 */
	private ArrayList<ImageData> imageData = new ArrayList<ImageData>();

	private TextView imgNoMedia, txt_page;
	private ImageView img_next, img_previous;
	private ImageView image01, image02, image03, image04, image05, image06;
	private FrameLayout frm_next, frm_previous;
	private ProgressBar progressBar01, progressBar02, progressBar03, progressBar04, progressBar05, progressBar06;

	/**
	 * Reads the item from the view tag that displayImages set; a null tag means the slot was never
	 * filled or was reset by clearAllviews.
	 */
	View.OnClickListener imageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ImageData data = (ImageData) v.getTag();
			if (data == null) {
				Debug.e(TAG, "No photo");
			} else {
				// The first image keeps the page's base index
				int selpos = page * count;
				// Adds the slot's grid offset, matching the start+n used in displayImages; for
				// example image04 on page 2 gives 2*6+3 = 15, the zero-based index into imageData.
				if (v == image02) {
					selpos++;
				} else if (v == image03) {
					selpos += 2;
				} else if (v == image04) {
					selpos += 3;
				} else if (v == image05) {
					selpos += 4;
				} else if (v == image06) {
					selpos += 5;
				}
				showImageDetails(data, selpos);
			}
		}
	};

	View.OnClickListener nxtPrevClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!Utils.isInternetConnected(getActivity())) {
				alert.showNointernetSettingDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
			} else {
				// total stays 0 until displayImages has seen a non-empty list, so both buttons do
				// nothing before the first successful load.
				if (total != 0) {
					if (v == frm_next) {
						Debug.e(TAG, "page number:" + total / count);
						// Integer division gives the last possible page; with 13 items, 13/6 = 2,
						// so on page 2 next is only greyed and the page does not move.
						if (page == total / count) {
							disableNext();
						} else {
							int next = (page + 1) * count;
							// next is the first index of the following page; with exactly 12 items
							// on page 1 it is 12, equal to the size, so the empty page 2 is never
							// shown.
							if (imageData.size() == next) {
								disableNext();
							} else {
								enableNext();
								enablePrevious();
								// getImages(1) increments page and redraws, after which the host's
								// ad methods are called once per page change.
								getImages(1);
								if (getActivity() instanceof MyGalleryActivity) {
									MyGalleryActivity activity = ((MyGalleryActivity) getActivity());
									if (activity != null) {
										activity.processAd();
										activity.rotateAd();
									}
								}
							}
						}
					} else if (v == frm_previous) {
						// On the first page the button is only greyed; page never goes below 0
						// through this path.
						if (page == 0) {
							disablePrevious();
						} else {
							enableNext();
							enablePrevious();
							getImages(-1);
							if (getActivity() instanceof MyGalleryActivity) {
								MyGalleryActivity activity = ((MyGalleryActivity) getActivity());
								if (activity != null) {
									activity.processAd();
									activity.rotateAd();
								}
							}
						}
					}
				} else {
					Debug.e(TAG, "total page is " + total);
				}
			}

		}
	};

	/**
	 * Slots per page; it must match the six ImageViews and the six index offsets used in
	 * displayImages and imageClickListener.
	 */
	private int count = 6;
	/**
	 * Zero-based page index, changed only in getImages.
	 */
	private int page = 0;
	/**
	 * Cached list size, set by displayImages only when the list is non-empty, so it keeps its old
	 * value if the list later becomes empty.
	 */
	private int total = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GoogleAnalyticsUtils.sendView(getActivity(), "My Works");
		thumbimage = ChangeConstants.getDefaultThumbImageWidth(getActivity());
		initImageLoader();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initTab runs inside a try, so a missing view is logged and the inflated layout is still
		// returned, possibly only partly bound.
		View view = inflater.inflate(R.layout.fragment_downloads, container, false);
		try {
			initTab(view);
		} catch (Exception e) {
			Debug.PrintException(e);
		}
		return view;
	}

	private void initImageLoader() {
		try {
			imageLoader = ImageLoader.getInstance();
		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}

	/**
	 * Only greys buttons out; it never re-enables them, which the click listener does with
	 * enableNext and enablePrevious before paging.
	 */
	private void initNextPrevious() {
		if (page == total / count) {
			disableNext();
		}

		if (page == 0) {
			disablePrevious();
		}

	}

	/**
	 * Each slot has its own bar; GONE is used so a hidden bar takes no layout space.
	 */
	public void progressStatus01(boolean show) {
		if (show) {
			progressBar01.setVisibility(View.VISIBLE);
		} else {
			progressBar01.setVisibility(View.GONE);
		}
	}

	public void progressStatus02(boolean show) {
		if (show) {
			progressBar02.setVisibility(View.VISIBLE);
		} else {
			progressBar02.setVisibility(View.GONE);
		}
	}

	public void progressStatus03(boolean show) {
		if (show) {
			progressBar03.setVisibility(View.VISIBLE);
		} else {
			progressBar03.setVisibility(View.GONE);
		}
	}

	public void progressStatus04(boolean show) {
		if (show) {
			progressBar04.setVisibility(View.VISIBLE);
		} else {
			progressBar04.setVisibility(View.GONE);
		}
	}

	public void progressStatus05(boolean show) {
		if (show) {
			progressBar05.setVisibility(View.VISIBLE);
		} else {
			progressBar05.setVisibility(View.GONE);
		}
	}

	public void progressStatus06(boolean show) {
		if (show) {
			progressBar06.setVisibility(View.VISIBLE);
		} else {
			progressBar06.setVisibility(View.GONE);
		}
	}

	/**
	 * Views must be bound before updateColorTheme, which tints img_next and img_previous, and
	 * before the posted reload, which fills the slots.
	 */
	private void initTab(View view) {

		imgNoMedia = (TextView) view.findViewById(R.id.imgNoMedia);
		imgNoMedia.setBackgroundResource(R.drawable.bg_white);
		imgNoMedia.setText(R.string.no_download);
		imgNoMedia.setVisibility(View.GONE);

		txt_page = (TextView) view.findViewById(R.id.txt_page);
		// Kept invisible, although displayImages still writes the one-based page number into it.
		txt_page.setVisibility(View.INVISIBLE);

		img_next = (ImageView) view.findViewById(R.id.img_next);
		frm_next = (FrameLayout) view.findViewById(R.id.frm_next);
		frm_next.setOnClickListener(nxtPrevClickListener);

		img_previous = (ImageView) view.findViewById(R.id.img_previous);
		frm_previous = (FrameLayout) view.findViewById(R.id.frm_previous);
		frm_previous.setOnClickListener(nxtPrevClickListener);

		image01 = (ImageView) view.findViewById(R.id.image01);
		image01.setOnClickListener(imageClickListener);

		image02 = (ImageView) view.findViewById(R.id.image02);
		image02.setOnClickListener(imageClickListener);

		image03 = (ImageView) view.findViewById(R.id.image03);
		image03.setOnClickListener(imageClickListener);

		image04 = (ImageView) view.findViewById(R.id.image04);
		image04.setOnClickListener(imageClickListener);

		image05 = (ImageView) view.findViewById(R.id.image05);
		image05.setOnClickListener(imageClickListener);

		image06 = (ImageView) view.findViewById(R.id.image06);
		image06.setOnClickListener(imageClickListener);

		progressBar01 = (ProgressBar) view.findViewById(R.id.progressBar01);
		progressBar01.setVisibility(View.GONE);
		progressBar02 = (ProgressBar) view.findViewById(R.id.progressBar02);
		progressBar02.setVisibility(View.GONE);
		progressBar03 = (ProgressBar) view.findViewById(R.id.progressBar03);
		progressBar03.setVisibility(View.GONE);
		progressBar04 = (ProgressBar) view.findViewById(R.id.progressBar04);
		progressBar04.setVisibility(View.GONE);
		progressBar05 = (ProgressBar) view.findViewById(R.id.progressBar05);
		progressBar05.setVisibility(View.GONE);
		progressBar06 = (ProgressBar) view.findViewById(R.id.progressBar06);
		// Progress bars start hidden; the image loader's listener shows each one only while its
		// slot is loading.
		progressBar06.setVisibility(View.GONE);
		progressBar06 = (ProgressBar) view.findViewById(R.id.progressBar06);
		progressBar06.setVisibility(View.GONE);

		// Tints both arrows with the theme colour; the first reload then greys whichever one
		// cannot be used.
		updateColorTheme();

		// -2 matches no branch in getImages, so the page is kept, which is 0 on first creation.
		GetImagesFromSdcard(-2);

	}

	public void updateColorTheme() {
		// Color.parseColor throws IllegalArgumentException if the stored preference is not a valid
		// colour string; "#004D40" is used when none is stored.
		int color = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40"));
		img_next.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
		img_previous.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * Fills the slots for page*count up to page*count+5; a slot whose index is past the end of the
	 * list keeps the placeholder set by clearAllviews.
	 */
	private void displayImages() {
		int totimg = imageData.size();
		if (totimg > 0) {
			total = totimg;
			Debug.e(TAG, "total images :" + total);
			txt_page.setText("" + (page + 1));
			int start = page * count;

			// Called after total is set, since it compares page with total/count.
			initNextPrevious();

			if (imageData.size() > start) {
				// The tag is set before loading starts, so the slot can be clicked while its
				// thumbnail is still loading.
				image01.setTag(imageData.get(start));
				imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageData.get(start), thumbimage, true), image01,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								progressStatus01(true);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								progressStatus01(false);
								// On failure the same URL is requested once more without a
								// listener, so a second failure hides the bar but does not retry
								// again.
								imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageData.get(start), thumbimage, true), image01);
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

			if (imageData.size() > start + 1) {
				image02.setTag(imageData.get(start + 1));
				imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageData.get(start + 1), thumbimage, true), image02,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								progressStatus02(true);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								progressStatus02(false);
								imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageData.get(start + 1), thumbimage, true), image02);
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
			if (imageData.size() > start + 2) {
				image03.setTag(imageData.get(start + 2));
				imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageData.get(start + 2), thumbimage, true), image03,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								progressStatus03(true);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								progressStatus03(false);
								imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageData.get(start + 2), thumbimage, true), image03);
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
			if (imageData.size() > start + 3) {
				image04.setTag(imageData.get(start + 3));
				imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageData.get(start + 3), thumbimage, true), image04,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								progressStatus04(true);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								progressStatus04(false);
								imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageData.get(start + 3), thumbimage, true), image04);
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
			if (imageData.size() > start + 4) {
				image05.setTag(imageData.get(start + 4));
				imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageData.get(start + 4), thumbimage, true), image05,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								progressStatus05(true);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								progressStatus05(false);
								imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageData.get(start + 4), thumbimage, true), image05);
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
			if (imageData.size() > start + 5) {
				image06.setTag(imageData.get(start + 5));
				imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageData.get(start + 5), thumbimage, true), image06,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								progressStatus06(true);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								progressStatus06(false);
								imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageData.get(start + 5), thumbimage, true), image06);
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
			// An empty list only shows a toast; the slots stay as clearAllviews left them.
			alert.showAlertToast(getActivity(), getString(R.string.No_images_found));
		}

	}

	private void disablePrevious() {
		// A fixed tint replaces the theme colour to mark the button as unusable; enablePrevious
		// reads the theme preference again to restore it.
		int disablecolor = Color.parseColor("#77777777");
		img_previous.setColorFilter(disablecolor, android.graphics.PorterDuff.Mode.MULTIPLY);

	}

	private void enablePrevious() {
		int color = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40"));
		img_previous.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);

	}

	private void disableNext() {
		int disablecolor = Color.parseColor("#77777777");
		img_next.setColorFilter(disablecolor, android.graphics.PorterDuff.Mode.MULTIPLY);
	}

	private void enableNext() {
		int color = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40"));
		img_next.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * Puts back the placeholder, drops the tag so clicks log "No photo", and cancels pending loads
	 * so a late result from the previous page cannot land in a reused slot.
	 */
	private void clearAllviews() {
		try {
			image01.invalidate();
			image01.setImageResource(R.drawable.home_bg);
			image01.setTag(null);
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
	 * Serialises the item with Gson and passes the position and total to the host as strings; a
	 * host that is not MyGalleryActivity gets nothing.
	 */
	private void showImageDetails(ImageData imagedata, int position) {
		try {
			Gson gson = new Gson();
			String datum = gson.toJson(imagedata);
			Debug.e(TAG, "Category::" + datum);

			if (getActivity() instanceof MyGalleryActivity) {
				MyGalleryActivity activity = ((MyGalleryActivity) getActivity());
				if (activity != null) {
					activity.openImageViewsFragmant(position + "", total + "", datum);
				}
			}

		} catch (Exception e) {
			Debug.PrintException(e);
		}

	}

	/**
	 * Shows the no-download text only when the list is empty and hides it otherwise, touching
	 * visibility only when it actually has to change.
	 */
	private void checkImageStatus() {
		Debug.e(TAG, "imageData:" + imageData.size());
		if (imageData != null && imageData.isEmpty()) {
			if (imgNoMedia.getVisibility() == View.GONE) {
				imgNoMedia.setVisibility(View.VISIBLE);
			}
		} else {
			if (imgNoMedia.getVisibility() == View.VISIBLE) {
				imgNoMedia.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Any state other than 1, -1, 0 or 2 leaves page unchanged. initTab passes -2 to reload on
	 * the current page. The list is cleared before the permission check, so without permission it
	 * stays empty and no slots or empty text are updated.
	 */
	public void GetImagesFromSdcard(int state) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				imageData.clear();
				// A host that is not MyGalleryActivity also leaves the list empty and the slots
				// untouched.
				if (getActivity() instanceof MyGalleryActivity) {
					MyGalleryActivity activity = ((MyGalleryActivity) getActivity());
					if (activity != null) {
						if (activity.canReadWritePermission()) {
							imageData.addAll(Utils.getFromSdcard());
							getImages(state);
							// Run after getImages, so the empty-state text reflects the list just
							// loaded.
							checkImageStatus();
						}

					}
				}
			}
		});
	}

	/**
	 * Requires an internet connection even though the list is already in memory; offline it only
	 * shows the settings dialog and leaves page and slots unchanged.
	 */
	public void getImages(int state) {
		if (Utils.isInternetConnected(getActivity())) {
			try {
				// Slots are reset before the page moves, so a partly filled page never shows items
				// from the previous page.
				clearAllviews();
				// Forward
				if (state == 1) {
					page++;
				} else if (state == -1) {
					page--;
				} else if (state == 0) {
					page = 0;
				} else if (state == 2) {
					if (imageData.size() > 0) {
						int start = page * count;
						Debug.e(TAG, "imageData.size():" + imageData.size());
						Debug.e(TAG, "start:" + start);
						// For example, with 7 items on page 1 the start is 6, which is below 7, so
						// the page is kept and shows one item.
						if (imageData.size() > start) {
							Debug.e(TAG, "No Need previous click");

						} else {
							Debug.e(TAG, "Need previous click");
							// If the list shrank, say to 6 items while on page 1 (start 6),
							// performClick runs the previous-button listener immediately; when its
							// checks pass it calls getImages(-1), then displayImages below draws
							// the lowered page again.
							frm_previous.performClick();
						}
					}
				}
				// Draws whatever page results from the state handling above, including state
				// values that changed nothing.
				displayImages();
			} catch (Exception e) {
				Debug.PrintException(e);
			}

		} else {
			alert.showNointernetSettingDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
		}
	}

	/**
	 * Creates the dialog once and reuses it on later calls; hiding does nothing if it was never
	 * created, and errors are logged instead of thrown.
	 */
	private void showProgress(boolean show) {
		try {
			if (show) {
				if (materialDialog == null)
					materialDialog = new MaterialProgressDialog(getActivity());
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

}
