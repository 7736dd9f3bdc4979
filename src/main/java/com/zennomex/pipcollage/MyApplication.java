/*
 * Holds process-wide state shared by every screen: one reusable banner AdView with a loaded flag,
 * the current image list and a separate total count, and one shared Toast. onCreate stores a
 * user-agent string in preferences, sets up the Universal Image Loader with memory and disk
 * caches, and creates the Toast. loadAdd creates the banner and getAdView hands it out after
 * detaching it from its old parent. pauseAdd and resumeAdd act on it only once it has loaded, and
 * addDestory tears it down; the ad listener sets isAdloaded and can clear mAdView when a load
 * fails. The gallery helpers ask the media scanner to index a file, or to index it and then remove
 * its MediaStore row.
 */
package com.zennomex.pipcollage;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.zennomex.pipcollage.android.objects.ImageData;
import com.zennomex.pipcollage.android.tracker.GoogleAnalyticsUtils;
import com.zennomex.pipcollage.android.utils.ChangeConstants;
import com.zennomex.pipcollage.android.utils.Debug;
import com.zennomex.pipcollage.android.utils.Utils;
import com.google.gson.Gson;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.ArrayList;

public class MyApplication extends Application
{

    /**
     * The single banner reused across screens; null until loadAdd runs, and set back to null by
     * addDestory or by a failed load of the request that is still current.
     */
    public AdView mAdView;
    private String TAG = this.getClass().getSimpleName();
    /**
     * setImageData copies entries into this instance rather than keeping the caller's list, while
     * getImageData returns this same instance, so edits a caller makes to it change the shared
     * state.
     */
    private ArrayList<ImageData> imageData = new ArrayList<ImageData>();
    private int totalImages = 0;
    public GoogleAnalytics mGaInstance;
    public Tracker mGaTracker;
    /**
     * True only after onAdLoaded fires; loadAdd, addDestory and a failed load reset it to false,
     * and pauseAdd and resumeAdd do nothing while it is false.
     */
    public boolean isAdloaded = false;
    /**
     * One Toast shared by both showToast overloads, so a new message replaces the text of the
     * current toast instead of queuing another one; created in onCreate and recreated on demand if
     * null.
     */
    Toast toast;

    /**
     * Detects Google Play services by asking PackageManager for that package's info;
     * NameNotFoundException means it is not installed and gives false.
     */
    private boolean checkPlayServices()
    {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try
        {
            pm.getPackageInfo("com.google.android.gms", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            app_installed = false;
        }
        Debug.e("checkPlayServices", "app_installed:" + app_installed);
        return app_installed;

    }

    /**
     * Detaches the banner from the ViewGroup holding it, destroys it, then clears mAdView and
     * isAdloaded so the next getAdView builds a new banner. A failure while detaching is logged
     * and destroy still runs. The context argument is not used, and calling this with no banner
     * only resets the two fields.
     */
    public void addDestory(Context context)
    {
        try
        {
            Debug.e(TAG, "call:addDestory");
            if (mAdView != null)
            {
                try
                {
                    if (mAdView.getParent() != null)
                    {
                        ((ViewGroup) mAdView.getParent()).removeView(mAdView);
                    }
                }
                catch (Exception e1)
                {
                    Debug.PrintException(e1);
                }
                mAdView.destroy();
            }
            mAdView = null;
            isAdloaded = false;
        }
        catch (Exception e1)
        {
            Debug.PrintException(e1);
        }
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so classes in secondary dex files are
        // loadable on platforms without built-in multidex support.
        MultiDex.install(this);
    }

    public void closeGoogleAnalyticsTracker()
    {

    }

    /**
     * A View can have only one parent, so an existing banner is first removed from its old layout,
     * letting the caller add it to a new one. With no banner, loadAdd creates one and starts a
     * request, so the returned view may have no ad yet and can be dropped later if that request
     * fails.
     */
    public AdView getAdView(Context context)
    {
        if (mAdView != null)
        {
            Debug.e(TAG, "getAdView:!null");
            try
            {
                if (mAdView.getParent() != null)
                {
                    ((ViewGroup) mAdView.getParent()).removeView(mAdView);
                }
            }
            catch (Exception e1)
            {
                Debug.PrintException(e1);
            }
        }
        else
        {
            Debug.e(TAG, "getAdView:null");
           loadAdd(context);
        }
        return mAdView;
    }

    public ArrayList<ImageData> getImageData()
    {
        return imageData;
    }

    /**
     * Set only through settotalImages and never derived from imageData, so it can differ from the
     * list's size.
     */
    public int gettotalImages()
    {
        return totalImages;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void initGoogleAnalytics()
    {
    }

    public void initImageLoader()
    {
        try
        {
            // Passing true makes StorageUtils prefer the external cache directory, falling back to
            // internal storage when that is unavailable.
            File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext(), true);
            Debug.e(TAG, "cacheDir:" + cacheDir.getAbsolutePath());

            // default display options for the image loader
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();

            // image loader configuration with a disk cache in cacheDir
            ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .threadPriority(3)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new WeakMemoryCache())
                    .diskCache(new UnlimitedDiskCache(cacheDir))
                    .defaultDisplayImageOptions(defaultOptions);

            // ImageLoader is a singleton that must be initialised before any screen loads images
            // through it, which is why onCreate calls this. The weak memory cache lets the garbage
            // collector reclaim bitmaps, the unlimited disk cache never evicts by size, and
            // denyCacheImageMultipleSizesInMemory keeps one size per URI in memory.
            ImageLoader.getInstance().init(config.build());
        }
        catch (Exception e)
        {
            Debug.PrintException(e);
        }
    }

    public boolean isAdNotNull()
    {
        return !(mAdView == null);
    }

    public boolean isAdloaded()
    {
        return isAdloaded;
    }

    /**
     * True when a banner exists and has either loaded or still has a request in flight, so a
     * caller need not start another load. False when there is no banner or it is neither loaded
     * nor loading.
     */
    public boolean isAdloading()
    {
        boolean isAdloading;
        if (mAdView != null && isAdloaded)
        {
            Debug.e(TAG, "isAdloading:true");
            isAdloading = true;
        }
        else if (mAdView != null && mAdView.isLoading())
        {
            Debug.e(TAG, "isAdloading:true");
            isAdloading = true;
        }
        else
        {
            Debug.e(TAG, "isAdloading:false");
            isAdloading = false;
        }
        return isAdloading;
    }

    /**
     * Builds a smart-banner AdView from the given context, stores it in mAdView and starts a
     * request that registers the three test devices from ChangeConstants. Any earlier mAdView
     * reference is overwritten; addDestory is the method that detaches and destroys one.
     */
    public void loadAdd(final Context activity)
    {
        try
        {
            isAdloaded = false;
            // Kept as a final local so the listener acts on this request's view even after a later
            // loadAdd has replaced mAdView.
            final AdView adView = new AdView(activity);
            mAdView = adView;
            mAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            mAdView.setAdSize(AdSize.SMART_BANNER);
            AdRequest adRequeste = new AdRequest.Builder()
                    .addTestDevice(ChangeConstants.TEST_AD_DEVICE_ID_1)
                    .addTestDevice(ChangeConstants.TEST_AD_DEVICE_ID_2)
                    .addTestDevice(ChangeConstants.TEST_AD_DEVICE_ID_3)
                    .build();
            mAdView.loadAd(adRequeste);
            mAdView.setAdListener(new AdListener()
            {
                @Override
                public void onAdClosed()
                {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode)
                {
                    super.onAdFailedToLoad(errorCode);
                    try
                    {
                        // After a failure this request's view is destroyed and, if still current,
                        // dropped so getAdView builds a new one; the reload_ad_view preference
                        // records that a new banner is needed.
                        isAdloaded = false;
                        try
                        {
                            // The identity check stops a failed older request from clearing a
                            // newer banner that a later loadAdd stored in mAdView.
                            if (mAdView == adView)
                            {
                                mAdView = null;
                            }
                            adView.destroy();
                            Utils.setPref(activity, "reload_ad_view", true);
                        }
                        catch (Exception e)
                        {
                            Debug.PrintException(e);
                        }

                        // This sits inside the outer try, so an analytics error is logged rather
                        // than escaping the ad callback.
                        GoogleAnalyticsUtils.sendEvent(activity, "Google Play Store", "Admob Ad", "Banner Failed To ReceiveAd");
                    }
                    catch (Exception e)
                    {
                        Debug.PrintException(e);
                    }
                }

                @Override
                public void onAdLeftApplication()
                {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded()
                {
                    super.onAdLoaded();
                    // Marks the banner live, which lets pauseAdd and resumeAdd act on it and makes
                    // isAdloading report true.
                    isAdloaded = true;
                    GoogleAnalyticsUtils.sendEvent(activity, "Google Play Store", "Admob Ad", "Banner Add Displayed");
                }

                @Override
                public void onAdOpened()
                {
                    super.onAdOpened();
                    try
                    {
                        GoogleAnalyticsUtils.sendEvent(activity, "Google Play Store", "Admob Ad", "Banner Add Clicked");
                    }
                    catch (Exception e)
                    {
                        Debug.PrintException(e);
                    }
                }
            });
        }
        catch (Exception e)
        {
            Debug.PrintException(e);
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        Utils.changeCalLocationService(true, getApplicationContext());

        try
        {
            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            // For versionCode C and versionName N this builds "(C;N)", which is appended directly
            // to the system http.agent value with no separator.
            String version = "(" + pInfo.versionCode + ";";
            version += getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName + ")";
            String useragent = System.getProperty("http.agent") + version;
            Utils.setPref(getApplicationContext(), "User_Agent", useragent);
            Debug.e("onCreate", "http.agent:" + Utils.getPref(getApplicationContext(), "User_Agent", ""));
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Debug.PrintException(e);
        }


        initImageLoader();

        // Created here with empty text so showToast only needs to change its text and duration.
        toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
    }

    /**
     * Pauses only a banner that has loaded; a banner with no ad yet, or no banner, is left alone.
     */
    public void pauseAdd()
    {
        if (mAdView != null && isAdloaded)
        {
            mAdView.pause();
        }
    }

    /**
     * Asks the media scanner to index one path; a null MIME type lets the scanner infer the type
     * from the file. The completion callback only logs the path and URI, and any exception is
     * logged rather than rethrown.
     */
    public void refreshGallery(final File destFilePath)
    {
        try
        {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{destFilePath.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener()
                    {
                        @Override
                        public void onScanCompleted(final String path, Uri uri)
                        {
                            Debug.e(TAG, "Gallery Refreshed Successfully");
                            try
                            {
                                if (uri != null)
                                {
                                    Debug.e(TAG, "Gallery Refreshed uri:" + uri);
                                }
                                if (path != null)
                                {
                                    Debug.e(TAG, "Gallery Refreshed path:" + path);
                                }
                            }
                            catch (Exception e)
                            {
                                Debug.PrintException(e);
                            }

                        }
                    });
        }
        catch (Exception e)
        {
            Debug.PrintException(e);
        }
    }

    /**
     * Scans the file, and when the scanner returns a content URI, deletes that MediaStore row and
     * then broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE for the same file. When the URI is null
     * nothing is deleted and no broadcast is sent.
     */
    public void refreshdeleteGallery(final File destFilePath)
    {
        try
        {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{destFilePath.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener()
                    {
                        @Override
                        public void onScanCompleted(final String path, Uri uri)
                        {
                            Debug.e(TAG, "Gallery Refreshed Successfully");
                            try
                            {
                                if (path != null)
                                {
                                    Debug.e(TAG, "Gallery Refreshed path:" + path);
                                }
                                if (uri != null)
                                {
                                    Debug.e(TAG, "Gallery Refreshed uri:" + uri);
                                    getApplicationContext().getContentResolver().delete(uri, null, null);
                                    // Asks the media scanner to rescan the deleted file after the
                                    // row is removed.
                                    getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFilePath)));
                                }
                            }
                            catch (Exception e)
                            {
                                Debug.PrintException(e);
                            }

                        }
                    });
        }
        catch (Exception e)
        {
            Debug.PrintException(e);
        }
    }

    /**
     * Mirrors pauseAdd: resumes only a banner that has loaded.
     */
    public void resumeAdd()
    {
        if (mAdView != null && isAdloaded)
        {
            mAdView.resume();
        }
    }

    public void sendGoogleAnalyticsEvent(String category, String action, String label)
    {

    }

    public void sendGoogleAnalyticsView(String screenname)
    {

    }

    /**
     * Replaces the stored list with a copy of the argument; a null argument throws at addAll,
     * before the try. With two or more items, it serialises one entry chosen by Utils.random(0,
     * size - 1) to JSON with Gson and saves it under APP_NOTIFY_DATA. With zero or one item, that
     * preference keeps its previous value.
     */
    public void setImageData(ArrayList<ImageData> imageData)
    {
        this.imageData.clear();
        this.imageData.addAll(imageData);
        try
        {
            if (imageData.size() > 1)
            {
                ImageData img = imageData.get(Utils.random(0, imageData.size() - 1));
                Gson gson = new Gson();
                String imageJson = gson.toJson(img);

                Debug.e(TAG, "Category::" + imageJson);
                Utils.setPref(getApplicationContext(), "APP_NOTIFY_DATA", "" + imageJson);


            }
        }
        catch (Exception e)
        {
            Debug.PrintException(e);
        }
    }

    /**
     * Stored as given, with no check against the size of imageData.
     */
    public void settotalImages(int totalImages)
    {
        this.totalImages = totalImages;
    }

    /**
     * Posted to the UI thread because the Toast must be updated on the main thread. Messages
     * longer than 40 characters get LENGTH_LONG, so 41 characters shows long and 40 shows short. A
     * null msg fails at length(), which is logged, and the toast is not shown.
     */
    public void showToast(Activity activity, final String msg)
    {
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                try
                {
                    if (toast == null)
                        toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
                    toast.setText(msg);
                    toast.setDuration(msg.length() > 40 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                    toast.show();
                }
                catch (Exception e)
                {
                    Debug.PrintException(e);
                }
            }
        });
    }

    /**
     * Same as the overload above, except type goes straight to setDuration, so the caller picks
     * Toast.LENGTH_SHORT or Toast.LENGTH_LONG instead of the length rule.
     */
    public void showToast(Activity activity, final String msg, final int type)
    {
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                try
                {
                    if (toast == null)
                        toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
                    toast.setText(msg);
                    toast.setDuration(type);
                    toast.show();
                }
                catch (Exception e)
                {
                    Debug.PrintException(e);
                }
            }
        });
    }

}
