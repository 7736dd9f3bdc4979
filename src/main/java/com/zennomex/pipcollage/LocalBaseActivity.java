/*
 * Places banner and interstitial ads and asks for storage permissions for the screens built on it.
 * Banners flow from startLoadAdd(int) through a delayed runnable into loadAdd and loadBannerAd.
 * These either put the view held by AddUtils into addLayout or load a Google or Facebook banner,
 * with one fallback to the other network. Interstitials follow one of two modes set by the
 * "direct_position" preference: at 0, processAd loads and shows one on demand; otherwise
 * checkForStartPressPreInterstitialAd preloads one that processDirectAd or
 * checkForBackPressPreInterstitialAd shows before moving on. All delayed work runs on the shared
 * handler, and removeAd, clearAdView and onDestroy cancel its three runnables.
 */
package com.zennomex.pipcollage;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.zennomex.pipcollage.android.dialog.AlertDialogManager;
import com.zennomex.pipcollage.android.tracker.GoogleAnalyticsUtils;
import com.zennomex.pipcollage.android.utils.AddUtils;
import com.zennomex.pipcollage.android.utils.ChangeConstants;
import com.zennomex.pipcollage.android.utils.Constant;
import com.zennomex.pipcollage.android.utils.Debug;
import com.zennomex.pipcollage.android.utils.Utils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class LocalBaseActivity extends AppCompatActivity {

	public String TAG = "LocalBaseActivity";
	/**
	 * Used only by openReadWritePermissionDialog, to show the app's own dialog once the system
	 * request is no longer made.
	 */
	public AlertDialogManager alert = new AlertDialogManager();
	/**
	 * Created with the activity, so it posts to that thread's looper; every runnable below runs
	 * there and touches views directly.
	 */
	public Handler handler = new Handler();
	/**
	 * True while the current banner load is a first attempt. A failure listener reads it, clears
	 * it and loads the other network once, so a failed fallback ends the chain.
	 */
	private boolean isRetry = false;
	/**
	 * Static, so one preloaded interstitial is shared by every activity built on this class. Each
	 * preload replaces it, and the activity that made it drops it at destroy.
	 */
	private static InterstitialAd interstitialGooglePreLoadAd;
	/**
	 * The preload this activity created, compared in onDestroy so the shared slot is cleared only
	 * while it still holds this activity's own ad.
	 */
	private InterstitialAd ownGooglePreLoadAd;
	/**
	 * On-demand interstitial for loadGoogleInterstitialAd; a loaded one is kept and shown again
	 * without a new request.
	 */
	protected InterstitialAd interstitialGoogleAd;
	/**
	 * Live banner views, one per network, each null when none exists; loadBannerAd reloads only
	 * when both are null or isAdloaded is false.
	 */
	private AdView mAdmobAdView;
	private com.facebook.ads.AdView mFbAdView;
	/**
	 * Banner container, found once by whichever loader runs first; every user checks it for null.
	 */
	protected LinearLayout addLayout;
	
	/**
	 * Google banner listener. On failure it destroys and nulls the view; on a first attempt it
	 * then tries Facebook once with isRetry false.
	 */
	private AdListener adGoogleListener = new AdListener() {
		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
			try {
				GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Admob Ad", "Banner Failed To ReceiveAd");
				isAdloaded = false;
				if (mAdmobAdView != null) {
					mAdmobAdView.destroy();
					mAdmobAdView = null;
				}
				Debug.e("LocalBaseActivity", "isRetry: " + isRetry);
				if(isRetry) {
					GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Admob Ad", "Banner Add Retry");
					isRetry = false;
					loadFacebookBannerAdd(false);
				}
			} catch (Exception e) {
				Debug.PrintException(e);
			}
		}
		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			try {
				// Marks the banner ready, which lets rotateAd act and stops loadBannerAd from
				// replacing it.
				isAdloaded = true;
				GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Admob Ad", "Banner Add Displayed");
			} catch (Exception e) {
				Debug.PrintException(e);
			}
		}
		@Override
		public void onAdOpened() {
			super.onAdOpened();
			try {
				GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Admob Ad", "Banner Add Clicked");
			} catch (Exception e) {
				Debug.PrintException(e);
			}
		}
	};
	/**
	 * Facebook twin of adGoogleListener: on error it destroys and nulls the view and, on a first
	 * attempt, falls back once to a Google banner.
	 */
	com.facebook.ads.AdListener adFacebookListener = new com.facebook.ads.AdListener() {
		@Override
		public void onAdClicked(Ad ad) {
			try {
				GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Facebook", "Banner Add Clicked");
			} catch (Exception e) {
				Debug.PrintException(e);
			}
		}
		@Override
		public void onAdLoaded(Ad ad) {
			try {
				isAdloaded = true;
				GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Facebook", "Banner Add Displayed");
			} catch (Exception e) {
				Debug.PrintException(e);
			}
		}
		@Override
		public void onError(Ad ad, AdError error) {
			try {
				GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Facebook", "Banner Failed To ReceiveAd");
				isAdloaded = false;
				if (mFbAdView != null) {
					mFbAdView.destroy();
					mFbAdView = null;
				}
				if(isRetry) {
					GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Facebook", "Banner Add Retry");
					isRetry = false;
					loadGoogleBannerAdd(false);
				}
			} catch (Exception e) {
				Debug.PrintException(e);
			}
		}
	};

	/**
	 * Builds a new AdMob banner and makes it the only child of addLayout. The flag picks the size
	 * (true: AdSize.BANNER, false: SMART_BANNER) and arms the single fallback. Example: a call
	 * with true that fails leads onAdFailedToLoad to call loadFacebookBannerAdd(false); if that
	 * also fails, isRetry is false and nothing further loads.
	 */
	private void loadGoogleBannerAdd(boolean isRetry) {
		Debug.e(TAG, "loadGoogleBannerAdd Call");
		isAdloaded = false;
		this.isRetry = isRetry;
		if(addLayout == null) {
			addLayout = (LinearLayout) findViewById(R.id.adLayout);
			try {
				// Here the software layer applies only on API level exactly LOLLIPOP or a model
				// whose lowercased name contains "nexus"; startLoadAdd(int) uses Lollipop or
				// later.
				boolean isLollipop = Build.VERSION.SDK_INT ==  Build.VERSION_CODES.LOLLIPOP;
				boolean isNexus = Build.MODEL
						.toLowerCase().contains("nexus");

				if (isLollipop || isNexus) {
					addLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
			} catch (Exception e) {
				Debug.PrintException(e);
			}
		}
		mAdmobAdView = new AdView(getActivity());
		mAdmobAdView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
		if(isRetry) {
			mAdmobAdView.setAdSize(AdSize.BANNER);
		}else {
			mAdmobAdView.setAdSize(AdSize.SMART_BANNER);
		}
		mAdmobAdView.setAdListener(adGoogleListener);
		// Devices listed through addTestDevice receive test ads from this request.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				ChangeConstants.TEST_AD_DEVICE_ID_1).addTestDevice(
				ChangeConstants.TEST_AD_DEVICE_ID_2).addTestDevice(ChangeConstants.TEST_AD_DEVICE_ID_3)
				.build();
		mAdmobAdView.loadAd(adRequest);
		if(addLayout != null) {
			// Old children are removed so only the newest banner shows; a GONE layout becomes
			// visible, while an INVISIBLE one is left as is.
			addLayout.removeAllViews();
			addLayout.addView(mAdmobAdView);
			if (addLayout.getVisibility() == View.GONE) {
				addLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	/**
	 * Starts loading a new interstitial into the shared static slot and records it as this
	 * activity's own. Nothing is shown on load; processDirectAd or
	 * checkForBackPressPreInterstitialAd show it later once isLoaded() is true. On failure the
	 * slot is nulled, so the next processDirectAd call that reaches its no-show branch starts a
	 * fresh preload.
	 */
	private void preloadGoogleInterstitialAd() {
		Debug.e(TAG, "preloadGoogleInterstitialAd  Call");
		interstitialGooglePreLoadAd = new InterstitialAd(getActivity());
		ownGooglePreLoadAd = interstitialGooglePreLoadAd;
		interstitialGooglePreLoadAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
		// The show paths replace this listener right after show(), so its failure and click events
		// count only until the ad is shown.
		interstitialGooglePreLoadAd.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				try {
					GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store",
							"Admob Ad", "Interstitial Failed To ReceiveAd");
					interstitialGooglePreLoadAd = null;
				} catch (Exception e) {
					Debug.PrintException(e);
				}
			}
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				try {
					Debug.e(TAG, "preloadGoogleInterstitialAd New onAdLoaded");
				} catch (Exception e) {
					Debug.PrintException(e);
				}
			}
			
			@Override
			public void onAdOpened() {
				super.onAdOpened();
				try {
					GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Admob Ad",
							"Interstitial Add Clicked");
				} catch (Exception e) {
					Debug.PrintException(e);
				}
			}
		});
		Debug.e(TAG, "preloadGoogleInterstitialAd  New Request");
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(ChangeConstants.TEST_AD_DEVICE_ID_1).addTestDevice(ChangeConstants.TEST_AD_DEVICE_ID_2).addTestDevice(ChangeConstants.TEST_AD_DEVICE_ID_3).build();
		interstitialGooglePreLoadAd.loadAd(adRequest);
	}
	
	/**
	 * Created lazily, reused while it exists, and set to null after a dismiss so the next show
	 * builds a new one.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Shows the dialog only when the "show_progress" preference is true; it can be cancelled
	 * unless "rotate_data" is set. Hiding dismisses only a showing dialog. Every error is printed
	 * and swallowed.
	 */
	private void showAdProgress(boolean showProgress) {
		 try {
			if(showProgress) {
				try {
					if(Utils.getPref(getActivity(), "show_progress", false))
					{
						if(progressDialog == null) {
							progressDialog = new ProgressDialog(Utils.GetDialogContext(getActivity()));
							progressDialog.setMessage(getString(R.string.please_wait));
		    				progressDialog.setTitle("");
		    				progressDialog.setIndeterminate(true);
		    				if(Utils.getPref(getActivity(), "rotate_data", false)) {
								progressDialog.setCancelable(false);
							}else {
								progressDialog.setCancelable(true);
							}
						}
						progressDialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				try {
					if ((progressDialog != null) && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e2) {
			}
		}
	}
	
	
	/**
	 * Returns this activity; every Utils, AddUtils and analytics call receives it as its context.
	 */
	public FragmentActivity getActivity() {
		return this;
	}
	
	/**
	 * With "show_progress" set, processAd runs straight away and applies its own gates. Otherwise
	 * it runs only in on-demand mode, "direct_position" 0; an unset preference reads as 5, so by
	 * default nothing happens here.
	 */
	public void CheckProcessAd() {
		if(Utils.getPref(getActivity(), "show_progress", false)) {
			processAd();
		}else {
			if(Utils.checkForAdLoad(getActivity())) {
				if(!Utils.IsAccountDisabled(getActivity())) {
					if(!Utils.IsAdViewDisabled(getActivity())) {
						if(Utils.isInternetConnected(getActivity()))
						{
							if(Utils.getPref(getActivity(), "direct_position", 5) == 0) {
								processAd();
							}
						}
					}
				}
			}
		}
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Below Android M returns true with no check. On M and later both storage permissions must be
	 * granted; read is checked only once write has been granted.
	 */
	public boolean canReadWritePermission() {
		boolean canWriteSDCard = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int readWritePermissionCheck = ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (readWritePermissionCheck != PackageManager.PERMISSION_GRANTED) {
				canWriteSDCard = false;
			}else {
				readWritePermissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
				if (readWritePermissionCheck != PackageManager.PERMISSION_GRANTED) {
					canWriteSDCard = false;
				}
			}
		}
		return canWriteSDCard;
	}
	
	/**
	 * Results arrive through the activity's permission callback with the given requestCode. A
	 * pending rationale for write requests write alone; else one for read requests read alone. The
	 * first plain call clears "firstTimePermission" and asks for both. Later calls with no
	 * rationale due show the app's own dialog instead of a system request.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void openReadWritePermissionDialog(int requestCode) {
		boolean isFirstTime = Utils.getPref(getActivity(), "firstTimePermission", true);
		if(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			ActivityCompat.requestPermissions(getActivity(),
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, requestCode);
		}else if(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
			ActivityCompat.requestPermissions(getActivity(),
					new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, requestCode);
		}else if(isFirstTime) {
			Utils.setPref(getActivity(), "firstTimePermission", false);
			ActivityCompat.requestPermissions(getActivity(),
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, requestCode);
		}else {
			alert.showReadWritePermissionDialog(getActivity());
		}
	}

	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Shows the preloaded interstitial when ready and finishes the given activity once it closes.
	 * With no preload, or one not yet loaded, it finishes at once. Unlike processDirectAd, it
	 * resets no counter and starts no new preload.
	 */
	public void checkForBackPressPreInterstitialAd(final Activity activity) {
		if(interstitialGooglePreLoadAd != null ) {
			if(interstitialGooglePreLoadAd.isLoaded()) {
				Debug.e(TAG, "interstitialAd Already Loaded");
				try {
					GoogleAnalyticsUtils.sendEvent(getActivity(),"Google Play Store", "Admob Ad", "Interstitial Add Loaded Displayed");
				} catch (Exception e) {
					Debug.PrintException(e);
				}
				
				interstitialGooglePreLoadAd.show();
				// Set after show() and replaces the preload's listener, so closing the ad finishes
				// the activity.
				interstitialGooglePreLoadAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						activity.finish();
					}
				});
			}else {
				activity.finish();
			}
		} else {
			activity.finish();
		}
	}

	/**
	 * Complement of CheckProcessAd. Under the same gates, with "show_progress" unset and
	 * "direct_position" not 0 (unset reads as 5), it starts a preload; otherwise it does nothing.
	 */
	public void checkForStartPressPreInterstitialAd() {
		if(!Utils.getPref(getActivity(), "show_progress", false)) {
			if(Utils.checkForAdLoad(getActivity())) {
				if(!Utils.IsAccountDisabled(getActivity())) {
					if(!Utils.IsAdViewDisabled(getActivity())) {
						if(Utils.isInternetConnected(getActivity()))
						{
							if(Utils.getPref(getActivity(), "direct_position", 5) != 0) {
								preloadGoogleInterstitialAd();
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Each call that passes every gate increments both counters before Utils.canShowAd decides, so
	 * how often an ad appears follows those counters. Any exception is logged and the call ends.
	 */
	public void processAd() {
		try {
			boolean isAdLoad = Utils.checkForAdLoad(getActivity());
			if (isAdLoad) {
				boolean isAccountDisabled = Utils.IsAccountDisabled(getActivity());
				if (isAccountDisabled == false) {
					boolean isAdViewDisabled = Utils.IsAdViewDisabled(getActivity());
					if (isAdViewDisabled == false) {
						if (Utils.isInternetConnected(getActivity())) {
							Utils.incrementCommonCounter(getActivity());
							Utils.incrementAdCounter(getActivity());
							if (Utils.canShowAd(getActivity())) {
								loadInterstitialAd();
							}
						}
					}
				}

			}
		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}
	
	/**
	 * Shows the held interstitial if it is loaded. Otherwise it builds a new one, shows the
	 * progress dialog and shows the ad as soon as it loads. The progress dialog is dismissed on
	 * load, failure or open. Every call made while no loaded ad is held creates a fresh
	 * InterstitialAd.
	 */
	protected void loadGoogleInterstitialAd() {
		if(interstitialGoogleAd != null && interstitialGoogleAd.isLoaded()) {
			Debug.e(TAG, "interstitialAd Loaded");
			try {
				GoogleAnalyticsUtils.sendEvent(getActivity(),"Google Play Store", "Admob Ad", "Interstitial Add Loaded Displayed");
			} catch (Exception e) {
				Debug.PrintException(e);
			}
			
			interstitialGoogleAd.show();
		}else {
			Debug.e(TAG, "interstitialAd Load");
			showAdProgress(true);
			interstitialGoogleAd = new InterstitialAd(this);
			interstitialGoogleAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
			AdRequest adRequest = new AdRequest.Builder().addTestDevice(ChangeConstants.TEST_AD_DEVICE_ID_1).addTestDevice(ChangeConstants.TEST_AD_DEVICE_ID_2).addTestDevice(ChangeConstants.TEST_AD_DEVICE_ID_3).build();
			interstitialGoogleAd.loadAd(adRequest);
			interstitialGoogleAd.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					try {
						showAdProgress(false);
						GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Admob Ad", "Interstitial Failed To ReceiveAd");
					} catch (Exception e) {
						Debug.PrintException(e);
					}
					
				}
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					try {
						showAdProgress(false);
						// The ad is checked again before show(), so a load event for an ad that
						// isn't ready shows nothing.
						if (interstitialGoogleAd.isLoaded()) {
							try {
								GoogleAnalyticsUtils.sendEvent(getActivity(),"Google Play Store", "Admob Ad", "Interstitial Add Displayed");
							} catch (Exception e) {
								Debug.PrintException(e);
							}
							interstitialGoogleAd.show();
						}
					} catch (Exception e) {
						Debug.PrintException(e);
					}
					
				}
				
				@Override
				public void onAdOpened() {
					super.onAdOpened();
					try {
						showAdProgress(false);
						GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Admob Ad", "Interstitial Add Clicked");
					} catch (Exception e) {
						Debug.PrintException(e);
					}
				}
			});
		}
	}

	/**
	 * Shows a preloaded interstitial, when allowed, before starting the intent for a result. If
	 * the intent is not null it is started either at once or, when an ad is shown, after that ad
	 * closes, unless an exception is thrown first. When no ad is shown, it keeps a preload ready
	 * for a later call.
	 */
	public void processDirectAd(final android.app.Activity activity,
			final Intent intent,
			final int requestCode) {
		try {
			// In "show_progress" mode the intent starts directly, with no counting and no preload.
			if (Utils.getPref(getActivity(), "show_progress",
					false)) {
				if (intent != null) {
					activity.startActivityForResult(intent, requestCode);
				}
			} else {
				boolean isLoad = Utils.checkForAdLoad(getActivity());
				if (isLoad) {
					boolean isDisable = Utils.IsAccountDisabled(getActivity());
					if (!isDisable) {
						boolean isDisableViewed = Utils
								.IsAdViewDisabled(getActivity());
						if (!isDisableViewed) {
							boolean isConnected = Utils
									.isInternetConnected(getActivity());
							if (isConnected) {
								boolean isDirectPositionZero = Utils.getPref(
										getActivity(),
										"direct_position",
										5) == 0;
								// In on-demand mode (0) the intent starts without counting;
								// interstitials there come from processAd.
								if (!isDirectPositionZero)

								{
									// The counter is incremented before Utils.canShowDirectAd
									// decides, so each passing call counts whether or not an ad
									// appears.
									Utils.incrementDirectAdCounter(getActivity());
									if (Utils.canShowDirectAd(getActivity())) {
										if (interstitialGooglePreLoadAd != null
												&& interstitialGooglePreLoadAd
														.isLoaded()) {
											Debug.e(TAG, "interstitialAd Already Loaded");
											try {
												GoogleAnalyticsUtils
														.sendEvent(
																getActivity(),
																"Google Play Store",
																"Admob Ad",
																"Interstitial Add Loaded Displayed");
											} catch (Exception e) {
												Debug.PrintException(e);
											}
											Utils.resetAdCounter(getActivity());
											interstitialGooglePreLoadAd
													.show();
											// The launch moves into onAdClosed, which also starts
											// the next preload so a fresh ad is loading for the
											// following call.
											interstitialGooglePreLoadAd
													.setAdListener(new AdListener() {
														@Override
														public void onAdClosed() {
															super.onAdClosed();
															preloadGoogleInterstitialAd();
															if (intent != null) {
																activity.startActivityForResult(
																		intent,
																		requestCode);
															}
														}
													});
										} else {
											if (intent != null) {
												activity.startActivityForResult(
														intent, requestCode);
											}
										}
									} else {
										// Not allowed to show now, so a preload is kept ready. A
										// loaded or loading one is left alone, an idle unloaded
										// one is reloaded, and a null slot gets a new one.
										if (interstitialGooglePreLoadAd != null
												&& !interstitialGooglePreLoadAd
														.isLoaded()
												&& !interstitialGooglePreLoadAd
														.isLoading()) {
											preloadGoogleInterstitialAd();
										} else {
											if (interstitialGooglePreLoadAd == null) {
												preloadGoogleInterstitialAd();
											}
										}
										if (intent != null) {
											activity.startActivityForResult(
													intent, requestCode);
										}
									}

								} else {
									if (intent != null) {
										activity.startActivityForResult(
												intent, requestCode);
									}

								}
							} else {
								if (intent != null) {
									activity.startActivityForResult(intent,
											requestCode);
								}
							}
						} else {
							if (intent != null) {
								activity.startActivityForResult(intent,
										requestCode);
							}
						}

					} else {
						if (intent != null) {
							activity.startActivityForResult(intent, requestCode);
						}
					}

				} else {
					if (intent != null) {
						activity.startActivityForResult(intent, requestCode);
					}
				}
			}

		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}

	/**
	 * Wrapper that logs any exception; Google is the only interstitial network used.
	 */
	protected void loadInterstitialAd() {
		try {
			loadGoogleInterstitialAd();
		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}

	/**
	 * Connectivity is checked again here because the runnable runs Constant.add_delay after
	 * startLoadAdd(int) schedules it.
	 */
	protected Runnable startLoadAdd = new Runnable() {
		@Override
		public void run() {
			if (Utils.isInternetConnected(getActivity())) {
				loadAdd();
			}
		}
	};
	
	/**
	 * Polling step reposted by loadAdd while the AddUtils view isn't ready; loadAdd checks
	 * connectivity itself.
	 */
	protected Runnable waitforloadAD = new Runnable() {
		@Override
		public void run() {
			loadAdd();
		}
	};
	
	/**
	 * True once a banner from either network or the AddUtils view is ready; rotateAd needs it, and
	 * loadBannerAd reloads while it is false.
	 */
	protected boolean isAdloaded = false;
	/**
	 * Cycle state for hideUnhideAd: false means its next run hides the layout.
	 */
	protected boolean isHide = true;
	/**
	 * When true, hideUnhideAd only shows the layout; it is set from the "rotate_data" preference.
	 */
	protected boolean isHideUnhideStop = false;
	/**
	 * One cycle hides the banner for 3000 ms, then shows it. Trace with isHide false: the first
	 * run sets it true, hides the layout and reposts. The second run sees true, sets it false,
	 * shows the layout and posts nothing more. With isHideUnhideStop true, any run just shows it.
	 */
	protected Runnable hideUnhideAd = new Runnable() {
		@Override
		public void run() {
			if(isHideUnhideStop) {
				isHide = false;
				if(addLayout!= null &&  addLayout.getVisibility() == View.GONE) {
					addLayout.setVisibility(View.VISIBLE);
				}
			}else {
				if(!isHide) {
					isHide = true;
					if(addLayout!= null &&  addLayout.getVisibility() == View.VISIBLE) {
						addLayout.setVisibility(View.GONE);
					}
					handler.postDelayed(hideUnhideAd, 3000);
				}else {
					isHide = false;
					if(addLayout!= null && addLayout.getVisibility() == View.GONE) {
						addLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	};
	
	protected void isHideUnhideStop(boolean flag) {
		isHideUnhideStop = flag;
	}
	
	/**
	 * With "reload_ad_view" set, it goes straight to the network banners. Otherwise, once AddUtils
	 * reports its ad loaded, it adds that view and schedules hideUnhideAd. Until then it hides the
	 * layout, asks AddUtils to load, and polls again after Constant.add_delay. Removing
	 * waitforloadAD first keeps at most one poll pending; the loop stops when the device is
	 * offline.
	 */
	protected void loadAdd() {
		if(Utils.isInternetConnected(getActivity())) {
			handler.removeCallbacks(waitforloadAD);
			if(Utils.getPref(getActivity(), "reload_ad_view", false)) {
				loadBannerAd();
			}else {
				if(AddUtils.isAdloaded(getActivity())) {
					loadBannerAd();
					isAdloaded = true;
					handler.removeCallbacks(hideUnhideAd);
					handler.postDelayed(hideUnhideAd, 3000);
				}else {
					isAdloaded = false;
					//hide layout here
					if(addLayout!= null && addLayout.getVisibility() == View.VISIBLE) {
						addLayout.setVisibility(View.GONE);
					}
					AddUtils.checkForloadAdd(getActivity());
					handler.postDelayed(waitforloadAD, Constant.add_delay);
				}
			}
		} 
	}

	/**
	 * Does nothing offline or before addLayout is found. In "reload_ad_view" mode it loads a
	 * network banner; otherwise it replaces the layout's children with the AddUtils view and makes
	 * the layout visible.
	 */
	protected void loadBannerAd() {
		boolean isConnected = Utils.isInternetConnected(getActivity());
		if(isConnected) {
			if(addLayout != null){
				try {
					if(Utils.getPref(getActivity(), "reload_ad_view", false)) {
						if((mAdmobAdView == null && mFbAdView == null) || !isAdloaded) {
							// Utils.getRandomAd returning 1 gives Google, 2 gives Facebook, and
							// any other value gives Google. Each first attempt passes true, so one
							// failure falls back to the other network.
							int randomAd = Utils.getRandomAd(getApplicationContext());
							if (randomAd == 1) {
								loadGoogleBannerAdd(true);
							} else if (randomAd == 2) {
								loadFacebookBannerAdd(true);
							} else {
								loadGoogleBannerAdd(true);
							}
						}
					}else {
						Debug.e(TAG, "AddUtils.getAdView Call");
						addLayout.removeAllViews();
						addLayout.setVisibility(View.VISIBLE);
						addLayout.addView(AddUtils.getAdView(getActivity()));
					}
				} catch (Exception e) {
					Debug.PrintException(e);
				}
			}
		}
	}
	
	/**
	 * Cancels all three runnables, empties and hides the layout, and destroys the AddUtils ad,
	 * only when it exists and is loaded, as well as the AdMob banner. Afterwards isAdloaded is
	 * false, so rotateAd stops acting.
	 */
	public void removeAd() {
		try {
			handler.removeCallbacks(startLoadAdd);
			handler.removeCallbacks(waitforloadAD);
			handler.removeCallbacks(hideUnhideAd);
			
			if(addLayout!= null) {
				addLayout.removeAllViews();
				if(addLayout.getVisibility() == View.VISIBLE) {
					addLayout.setVisibility(View.GONE);
				}
			}
			try {
				if(AddUtils.isAdNotNull(getActivity())) {
					if(AddUtils.isAdloaded(getActivity())) {
						AddUtils.addDestory(getActivity());
					}
				}
				isAdloaded = false;
				if (mAdmobAdView != null) {
					mAdmobAdView.destroy();
					mAdmobAdView = null;
				}
			} catch (Exception e) {
				Debug.PrintException(e);
			}
		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}
	
	/**
	 * Cancels the runnables but changes the layout only outside "reload_ad_view" mode. shouldGone
	 * picks GONE, which frees the space, over INVISIBLE, which keeps it; neither destroys an ad.
	 */
	public void clearAdView(boolean shouldGone) {
		try {
			handler.removeCallbacks(startLoadAdd);
			handler.removeCallbacks(waitforloadAD);
			handler.removeCallbacks(hideUnhideAd);
		} catch (Exception e) {
			Debug.PrintException(e);
		}
		try {
			if(!Utils.getPref(getActivity(), "reload_ad_view", false)) {
				if(addLayout!= null) {
					addLayout.removeAllViews();
					if(shouldGone) {
						if(addLayout.getVisibility() == View.VISIBLE) {
							addLayout.setVisibility(View.GONE);
						}
					}else {
						if(addLayout.getVisibility() == View.VISIBLE) {
							addLayout.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}
	
	/**
	 * Entry point for banners: it reads "rotate_data" into the stop flag and finds the layout by
	 * the given id on first use. If every gate passes, it schedules startLoadAdd after
	 * Constant.add_delay, replacing any pending one; if any gate fails, it calls removeAd.
	 */
	public void startLoadAdd(int id_add_layout) {
		isHideUnhideStop(Utils.getPref(getActivity(), "rotate_data", false));
		if(addLayout == null) {
			addLayout = (LinearLayout) findViewById(id_add_layout);
			try {
				boolean isLollipopOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
				boolean isNexus = Build.MODEL
						.toLowerCase().contains("nexus");

				if (isLollipopOrLater || isNexus) {
					addLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
			} catch (Exception e) {
				Debug.PrintException(e);
			}
		}
		try {
			if(Utils.checkForAdLoad(getActivity())) {
				if(!Utils.IsAccountDisabled(getActivity())) {
					if(!Utils.IsAdViewDisabled(getActivity())) {
						if(Utils.isInternetConnected(getActivity())) {
							handler.removeCallbacks(startLoadAdd);
							handler.postDelayed(startLoadAdd, Constant.add_delay);
						}else {
							removeAd();
						}
					}else {
						removeAd();
					}
				}else {
					removeAd();
				}
			}else {
				removeAd();
			}
		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}
	
	

	/**
	 * Facebook twin of loadGoogleBannerAdd: it finds R.id.adLayout when needed, builds and loads a
	 * new view, and makes it the only child of addLayout. Its failure falls back to
	 * loadGoogleBannerAdd(false) only when called with true.
	 */
	public void loadFacebookBannerAdd(boolean isRetry) {
		Debug.e(TAG, "loadFacebookBannerAdd Call");
		isAdloaded = false;
		this.isRetry = isRetry;
		if(addLayout == null) {
			addLayout = (LinearLayout) findViewById(R.id.adLayout);
			try {
				boolean isLollipop = Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP;
				boolean isNexus = Build.MODEL
						.toLowerCase().contains("nexus");

				if (isLollipop || isNexus) {
					addLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
			} catch (Exception e) {
				Debug.PrintException(e);
			}
		}
		// The is_tablet resource boolean picks the tablet height.
		boolean IS_TABLET = getResources().getBoolean(R.bool.is_tablet);
		Debug.e("LocalBaseActivity", "isRetry: " + isRetry);
		// On phones a first attempt uses AdSize.BANNER_320_50 and a fallback uses
		// AdSize.BANNER_HEIGHT_50. Tablets use AdSize.BANNER_HEIGHT_90 either way.
		if(isRetry){
			mFbAdView = new com.facebook.ads.AdView(getActivity(), "YOUR_FACEBOOK_PLACEMENT_ID",
					IS_TABLET ? com.facebook.ads.AdSize.BANNER_HEIGHT_90
							: com.facebook.ads.AdSize.BANNER_320_50);
		}else {
			mFbAdView = new com.facebook.ads.AdView(getActivity(), "YOUR_FACEBOOK_PLACEMENT_ID",
					IS_TABLET ? com.facebook.ads.AdSize.BANNER_HEIGHT_90
							: com.facebook.ads.AdSize.BANNER_HEIGHT_50);
		}
		mFbAdView.setAdListener(adFacebookListener);
		mFbAdView.loadAd();
		if(addLayout != null) {
			addLayout.removeAllViews();
			addLayout.addView(mFbAdView);
			if (addLayout.getVisibility() == View.GONE) {
				addLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Resumes the AddUtils ad only when it exists and is loaded, and resumes the AdMob banner if
	 * present.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			if(AddUtils.isAdNotNull(getActivity()) && AddUtils.isAdloaded(getActivity())) {
				AddUtils.resumeAdd(getActivity());
			}
			if(mAdmobAdView != null) {
				mAdmobAdView.resume();
			}
		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}
	@Override
	protected void onDestroy() {
		// Removing the callbacks first keeps a delayed runnable from touching views of a destroyed
		// activity; super.onDestroy runs last, after the progress dialog is dismissed.
		try {
			handler.removeCallbacks(startLoadAdd);
			handler.removeCallbacks(waitforloadAD);
			handler.removeCallbacks(hideUnhideAd);
			
			if(mAdmobAdView != null) {
				mAdmobAdView.destroy();
				mAdmobAdView = null;
			}
			if(mFbAdView != null) {
				mFbAdView.destroy();
				mFbAdView = null;
			}
			// The preload holds this activity as its context and listener.
			if(interstitialGooglePreLoadAd == ownGooglePreLoadAd) {
				interstitialGooglePreLoadAd = null;
			}
			showAdProgress(false);
		} catch (Exception e) {
			Debug.PrintException(e);
		}
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		// Pauses the AddUtils ad and the AdMob banner before super.onPause, mirroring onResume.
		try {
			if(AddUtils.isAdNotNull(getActivity()) && AddUtils.isAdloaded(getActivity())) {
				AddUtils.pauseAdd(getActivity());
			}
			if(mAdmobAdView != null) {
				mAdmobAdView.pause();
			}
		} catch (Exception e) {
			Debug.PrintException(e);
		}
		super.onPause();
	}
	
	/**
	 * Acts only when a layout exists and a banner is loaded. Each such call increments the rotate
	 * counter, and when Utils.canShowRotateAd allows it, the hide/show cycle restarts from isHide
	 * false, so the banner hides for 3000 ms.
	 */
	public void rotateAd() {
		try {
			Debug.e(TAG, "rotateAd Call");
			if(addLayout != null && isAdloaded) {
				Debug.e(TAG, "rotateAd Call with add loaded");
				Utils.incrementRotateAdCounter(getActivity());
				if(Utils.canShowRotateAd(getActivity())) {
					// "rotate_data" is read again on each rotation, so a change applies at the
					// next one.
					isHideUnhideStop(Utils.getPref(getActivity(), "rotate_data", false));
					Debug.e(TAG, "canShowRotateAd Now");
					isHide = false;
					handler.removeCallbacks(hideUnhideAd);
					handler.post(hideUnhideAd);
				}
			}
		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}
}
