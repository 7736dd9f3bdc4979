/*
 * Hosts the wallpaper dashboard: a grid fragment and, stacked above it, an image-details fragment,
 * plus ads, a toolbar and a local update receiver. onCreate reads the launch extras, registers the
 * receiver, sets up the toolbar and installs a fresh DashBoardFragmant. openImageDetailsFragmant
 * pushes the details view through switchFragment and flips isShowShare, so the single toolbar item
 * shares while details are shown and opens MyGalleryActivity otherwise. onBackPressed pops the
 * details view, refreshes the grid and restores the menu. A picked image path goes back to the
 * caller through handleImageResult.
 */
package com.zennomex.pipcollage.app.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennomex.pipcollage.LocalBaseActivity;
import com.zennomex.pipcollage.R;
import com.zennomex.pipcollage.android.objects.ResponceData;
import com.zennomex.pipcollage.android.progressview.MaterialProgressDialog;
import com.zennomex.pipcollage.android.tracker.GoogleAnalyticsUtils;
import com.zennomex.pipcollage.android.utils.Constant;
import com.zennomex.pipcollage.android.utils.Debug;
import com.zennomex.pipcollage.android.utils.Utils;
import com.zennomex.pipcollage.app.fragment.DashBoardFragmant;
import com.zennomex.pipcollage.app.fragment.ImageDetailsFragmant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class DashboardActivity extends LocalBaseActivity {

    /**
     * Tag of the fragment most recently added by switchFragment; it is updated only when a
     * fragment is added, not when an already-added one is shown, and the next switch hides the
     * fragment it names.
     */
    protected String lastFragTag;
    protected FragmentManager mFragmentManager;
    protected FragmentTransaction mFragmentTransaction;
    protected Fragment mContent;
    ImageLoader imageLoader;
    protected LinearLayout lay_dashboard;
    /**
     * Set from the launch intent, defaulting to false, and passed on to MyGalleryActivity and to
     * each details fragment.
     */
    boolean isHandleimage = false;
    /**
     * Keeps Intent.ACTION_PICK unless the launch intent carries an "action" extra; forwarded
     * unchanged to MyGalleryActivity.
     */
    String action = Intent.ACTION_PICK;
    private Toolbar mToolbar;
    /**
     * Chooses both the toolbar icon in onCreateOptionsMenu and the click behaviour in
     * onOptionsItemSelected, so the two always agree; only updateOptionsMenu changes it.
     */
    boolean isShowShare = false;

    UpdateAppStatusReciever updateAppStatusReciever;

    private MaterialProgressDialog materialDialog;

    /**
     * Never reset, so the colour theme is applied only on the first onResume of this activity
     * instance.
     */
    private boolean isResume = false;

    /**
     * Pairs with initBroadcastReceiver; onDestroy calls it so the receiver registered in onCreate
     * is released with the activity.
     */
    private void destoryBroadcastReceiver() {
        try {
            if (updateAppStatusReciever != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateAppStatusReciever);
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Each extra is read only when present, so a missing extra leaves the field's default in place
     * rather than overwriting it.
     */
    private void getIntentData() {
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                Intent intent = getIntent();
                if (intent.hasExtra("isHandleimage")) {
                    isHandleimage = intent.getBooleanExtra("isHandleimage", false);
                }
                if (intent.hasExtra("action")) {
                    action = intent.getStringExtra("action");
                }
            }
        }
    }

    private void initBroadcastReceiver() {
        try {
            updateAppStatusReciever = new UpdateAppStatusReciever();
            IntentFilter filter = new IntentFilter();
            // The action string is built from the package name, so the sender must use the same
            // package-prefixed action; onReceive compares against this exact string again.
            filter.addAction(getActivity().getPackageName() + ".UPDATE_ACTION");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateAppStatusReciever, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * The dialog is created lazily once and reused; passing false only closes it if it was ever
     * created.
     */
    private void setProgress(boolean progress) {
        try {
            if (progress) {
                if (materialDialog == null) {
                    materialDialog = new MaterialProgressDialog(getActivity());
                }
                int color = Color.parseColor("#004D40");
                materialDialog.setLoaderColor(color);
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

    private void setUpToolbar() {
        mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        setSupportActionBar(mToolbar);
        mToolbar.invalidate();
        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setHomeButtonEnabled(false);
                getSupportActionBar().setDisplayShowHomeEnabled(false);
                getSupportActionBar().setTitle(getString(R.string.title_ideas));
                // The colour is in #AARRGGBB form, so the action bar gets a partly transparent
                // black background.
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#35000000")));
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Without read/write permission it only asks for it with the gallery request code;
     * onRequestPermissionsResult calls this method again once that permission is granted.
     */
    public void OnClickMyGallery() {
        if (!canReadWritePermission()) {
            openReadWritePermissionDialog(Constant.READ_WRITE_PERMISSION_GALLERY);
        } else {
            try {
                clearAdView(true);
                Intent intentNew = new Intent(getActivity(), MyGalleryActivity.class);
                intentNew.putExtra("action", action);
                intentNew.putExtra("isHandleimage", isHandleimage);
                // Both branches use request code 9824, which onActivityResult matches to reload
                // the ad layout after the gallery returns.
                if (Utils.isInternetConnected(getActivity())) {
                    processDirectAd(getActivity(), intentNew, 9824);
                } else {
                    startActivityForResult(intentNew, 9824);
                }
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
    }

    /**
     * Hands the chosen path back to whichever activity started this one, under the "sdcardPath"
     * extra with RESULT_OK, and closes the dashboard.
     */
    public void handleImageResult(String sdcardPath) {
        Intent intent = new Intent();
        intent.putExtra("sdcardPath", sdcardPath);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The progress dialog is closed for every returning request, whatever its code.
        setProgress(false);
        switch (requestCode) {

            case 9824:
                if (Utils.isInternetConnected(getActivity())) {
                    startLoadAdd(R.id.adLayout);
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // An empty back stack means only the grid is showing, so the caller gets RESULT_CANCELED
        // and the activity finishes.
        if (mFragmentManager.getBackStackEntryCount() == 0) {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        } else {
            super.onBackPressed();
            // The pop just removed the last stacked fragment, so the grid is visible again: its
            // data is reloaded and the toolbar goes back to the gallery icon.
            if (mFragmentManager.getBackStackEntryCount() == 0) {
                try {
                    DashBoardFragmant tagfrg = (DashBoardFragmant) mFragmentManager.findFragmentByTag("DashBoardFragmant");
                    if (tagfrg != null) {
                        tagfrg.getImageData(getActivity());
                    }
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
                updateOptionsMenu(false);
            } else {
                try {
                    int fragCount = mFragmentManager.getBackStackEntryCount();
                    // The newest back-stack entry's name is the tag passed to addToBackStack in
                    // switchFragment.
                    String name = mFragmentManager.getBackStackEntryAt(fragCount - 1).getName();
                    Debug.e(TAG, "Fragment visible:" + name);
                    if (name.equals("ImageDetailsFragmant")) {
                        ImageDetailsFragmant tagfrag = (ImageDetailsFragmant) mFragmentManager.findFragmentByTag("ImageDetailsFragmant");
                        if (tagfrag != null) {
                            Debug.e(TAG, "ImageDetailsFragmant");
                        }
                    }
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            }
        }
    }

    /**
     * A missing permission opens the permission dialog with READ_WRITE_PERMISSION and skips the
     * share entirely; otherwise an analytics event is sent and the share is delegated to the
     * details fragment, if one exists.
     */
    public void onClickShare() {
        boolean isPermissionRequired = false;
        if (getActivity() instanceof DashboardActivity) {
            DashboardActivity instance = (DashboardActivity) getActivity();
            if (instance != null) {
                if (!instance.canReadWritePermission()) {
                    isPermissionRequired = true;
                    instance.openReadWritePermissionDialog(Constant.READ_WRITE_PERMISSION);
                }
            }
        }
        if (!isPermissionRequired) {
            GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Image Details", "Share");
            ImageDetailsFragmant tagfrag = (ImageDetailsFragmant) mFragmentManager.findFragmentByTag("ImageDetailsFragmant");
            if (tagfrag != null) {
                Debug.e(TAG, "ImageDetailsFragmant");
                tagfrag.onClickShare();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_dashboard);

        getIntentData();

        initImageLoader();

        initBroadcastReceiver();

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setUpToolbar();

        lay_dashboard = (LinearLayout) findViewById(R.id.lay_dashboard);

        mFragmentManager = getSupportFragmentManager();
        try {
            // After recreation the FragmentManager may already hold a DashBoardFragmant; it is
            // removed and the stack popped first, so the fresh instance added below is the only
            // one under that tag.
            DashBoardFragmant tagfrag = (DashBoardFragmant) mFragmentManager.findFragmentByTag("DashBoardFragmant");
            if (tagfrag != null) {
                Debug.e(TAG, "onCreate DashBoardFragmant");
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.remove(tagfrag);
                mFragmentTransaction.commit();
                mFragmentManager.popBackStack();
            }
        } catch (Exception e) {
            Debug.printStackTrace(getActivity(), "onCreate DashBoardFragmant", e);
        }
        mContent = new DashBoardFragmant();
        lastFragTag = "DashBoardFragmant";
        // replace rather than add clears anything else left in frame_container; this base fragment
        // is not put on the back stack, so back-stack count zero means the grid is on top.
        mFragmentManager.beginTransaction().replace(R.id.frame_container, mContent, lastFragTag).commit();

        if (Utils.isInternetConnected(getActivity())) {
            startLoadAdd(R.id.adLayout);
            CheckProcessAd();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // menu_main is expected to contain the ivShare item; its icon is picked by isShowShare
        // each time updateOptionsMenu invalidates the menu.
        MenuItem item = menu.findItem(R.id.ivShare);
        if (isShowShare) {
            item.setIcon(R.drawable.ic_share);
        } else {
            item.setIcon(R.drawable.ic_setpic_white);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        try {
            clearAdView(true);
            destoryBroadcastReceiver();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The single toolbar item doubles as share and gallery button: with isShowShare true it
        // shares the current detail image, otherwise it opens the gallery.
        if (id == R.id.ivShare) {
            try {
                if (isShowShare) {
                    onClickShare();
                } else {
                    OnClickMyGallery();
                }
            } catch (Exception e) {
                Debug.PrintException(e);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the gallery request code is acted on, and only when the permission is now granted;
        // every other request code is ignored here.
        switch (requestCode) {

            case Constant.READ_WRITE_PERMISSION_GALLERY:
                if (canReadWritePermission()) {
                    OnClickMyGallery();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isResume) {
            isResume = true;
            updateColorTheme();
        }
    }

    /**
     * start and total are stored as strings through concatenation, and the JSON for the image list
     * goes under "Category"; the menu is then switched to share mode before the ad call.
     */
    public void openImageDetailsFragmant(String start, String total, String imageJson) {
        com.zennomex.pipcollage.android.utils.Debug.e(TAG, "Category::" + imageJson);
        try {
            ImageDetailsFragmant fragment = new ImageDetailsFragmant();
            Bundle args = new Bundle();
            args.putString("start", "" + start);
            args.putString("total", "" + total);
            args.putString("Category", imageJson);
            args.putBoolean("isHandleimage", isHandleimage);
            fragment.setArguments(args);
            switchFragment(fragment, "ImageDetailsFragmant");
            updateOptionsMenu(true);
            processDirectAd(getActivity(), null, Constant.DEFAULT_INTENT);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Keeps at most one details fragment stacked: if details is on top it is removed and popped
     * before the new one is added, while any other top entry whose name matches newTag, ignoring
     * case, makes the call return without change.
     */
    public void switchFragment(final Fragment newFragment, String newTag) {
        Debug.e(TAG, "newFragTag::" + newTag);
        // Example: calling with "ImageDetailsFragmant" on an empty stack skips this block, hides
        // the fragment named by lastFragTag, adds the new one and pushes one entry, giving a count
        // of 1.
        if (mFragmentManager.getBackStackEntryCount() >= 1) {
            int fragCount = mFragmentManager.getBackStackEntryCount();
            String name = mFragmentManager.getBackStackEntryAt(fragCount - 1).getName();
            Debug.e(TAG, "tagfrg::" + name);
            Debug.e(TAG, "lastFragTag::" + lastFragTag);
            if (name.equals("ImageDetailsFragmant")) {
                try {
                    ImageDetailsFragmant tagfrg = (ImageDetailsFragmant) mFragmentManager.findFragmentByTag("ImageDetailsFragmant");
                    if (tagfrg != null) {
                        Debug.e(TAG, "switchFragment ImageDetailsFragmant");
                        mFragmentTransaction = mFragmentManager.beginTransaction();
                        mFragmentTransaction.remove(tagfrg);
                        mFragmentTransaction.commit();
                        mFragmentManager.popBackStack();
                    }
                } catch (Exception e) {
                    Debug.printStackTrace(getActivity(), "switchFragment ImageDetailsFragmant", e);
                }
            } else {
                if (name.equalsIgnoreCase(newTag)) {
                    return;
                }
            }
        }
        Fragment currentFrag = mFragmentManager.findFragmentByTag(lastFragTag);
        mFragmentTransaction = mFragmentManager.beginTransaction();
        // The four animations are, in order, for entering, exiting, pop-entering and pop-exiting
        // fragments.
        mFragmentTransaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_in_left_rev, R.anim.slide_out_right_rev);

        if (currentFrag != null) {
            // The previous fragment is hidden, not removed, so popping this transaction shows it
            // again with its state intact.
            mFragmentTransaction.hide(currentFrag);
        }
        if (newFragment != null) {
            if (newFragment.isAdded()) {
                mFragmentTransaction.show(newFragment);
            } else {
                mFragmentTransaction.add(R.id.frame_container, newFragment, newTag);
                lastFragTag = newTag;
            }
            // Every committed switch is pushed under newTag, which onBackPressed and this method
            // later read back as the entry name.
            mFragmentTransaction.addToBackStack(newTag);
            mFragmentTransaction.commit();
        }
    }

    public void updateColorTheme() {
        // The stored theme string falls back to the same colour used for the progress loader when
        // no preference has been saved.
        String strColor = Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40");
        int color = Color.parseColor(strColor);
        lay_dashboard.setBackgroundColor(color);
    }

    public void updateOptionsMenu(boolean isImageDetail) {
        try {
            // invalidateOptionsMenu makes onCreateOptionsMenu run again, which redraws the icon
            // from this flag.
            isShowShare = isImageDetail;
            getActivity().invalidateOptionsMenu();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Applies server status sent from elsewhere in the app: status 1 or 2 re-enables the account
     * and sets the ad preference, status 3 disables the account and shows a notice, and any other
     * status changes nothing.
     */
    private class UpdateAppStatusReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            com.zennomex.pipcollage.android.utils.Debug.e(TAG, "UpdateAppData UPDATE_ACTION Call:" + intent.getAction());
            if (intent.getAction().equals(getActivity().getPackageName() + ".UPDATE_ACTION")) {
                com.zennomex.pipcollage.android.utils.Debug.e(TAG, "UpdateAppData UPDATE_ACTION Call:");
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey(getActivity().getPackageName() + ".SPLASH_DATA")) {
                        String response = bundle.getString(getActivity().getPackageName() + ".SPLASH_DATA");
                        // A null or empty payload is ignored, so Gson is given only non-empty
                        // text.
                        if (response != null && response.length() > 0) {
                            com.zennomex.pipcollage.android.utils.Debug.e(TAG, "UpdateAppData response:" + response);
                            Type collectionType = new TypeToken<ResponceData>() {
                            }.getType();
                            ResponceData responceData = new Gson().fromJson(response, collectionType);
                            if (responceData != null && (responceData.statuscode == 1 || responceData.statuscode == 2)) {
                                Utils.setPref(getActivity(), Constant.DISABLE_ACCOUNT, false);
                                // disabled_ad equal to 1 both stores the flag and removes ads
                                // right away; any other value stores false without reloading ads.
                                if (responceData.disabled_ad == 1) {
                                    Utils.setPref(getActivity(), Constant.DISABLE_AD, true);
                                    removeAd();
                                } else {
                                    Utils.setPref(getActivity(), Constant.DISABLE_AD, false);
                                }
                                if (responceData.meta_values != null && (responceData.meta_values.update_app == 1 || responceData.meta_values.update_app == 2)) {
                                    // The update dialog appears only when the server's version
                                    // code is higher than the installed one, e.g. 12 against 10;
                                    // an equal or lower code shows nothing even when update_app is
                                    // 1 or 2.
                                    if (responceData.meta_values.current_version_code > Utils.getAppVersionCode(getActivity())) {
                                        alert.updateAPKDialog(getActivity(), responceData.meta_values.update_app, responceData.meta_values.update_url);
                                    }
                                }
                            } else if (responceData != null && responceData.statuscode == 3) {
                                Utils.setPref(getActivity(), Constant.DISABLE_ACCOUNT, true);
                                // Status 3 stores DISABLE_ACCOUNT as true, the reverse of the 1/2
                                // branch, so the stored flag follows the latest status received.
                                alert.showAlertDialog(getActivity(), getString(R.string.no_service_available), false, true);
                            }
                        }
                    }
                }
            }
        }

    }
}
