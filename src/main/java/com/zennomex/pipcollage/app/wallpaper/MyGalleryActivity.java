/*
 * Hosts the downloaded-images screen. onCreate reads the launch extras, sets up a full-screen
 * window and the toolbar, and puts a fresh DownLoadFragmant in frame_container. Opening an image
 * calls openImageViewsFragmant, which hands the position data to an ImageViewsFragmant through
 * switchFragment. switchFragment hides the fragment named by lastFragTag and pushes the new one on
 * the back stack. onBackPressed pops that stack and, once it is empty, tells the download list to
 * reload; a picked file goes back to the caller through handleImageResult, and ads start only when
 * a connection is present.
 */
package com.zennomex.pipcollage.app.wallpaper;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennomex.pipcollage.LocalBaseActivity;
import com.zennomex.pipcollage.R;
import com.zennomex.pipcollage.android.progressview.MaterialProgressDialog;
import com.zennomex.pipcollage.android.utils.Constant;
import com.zennomex.pipcollage.android.utils.Debug;
import com.zennomex.pipcollage.android.utils.Utils;
import com.zennomex.pipcollage.app.fragment.DownLoadFragmant;
import com.zennomex.pipcollage.app.fragment.ImageViewsFragmant;

public class MyGalleryActivity extends LocalBaseActivity   {

    /**
     * Tag of the fragment that switchFragment hides next; it is set when a fragment is first added
     * and reset to the download list whenever the back stack empties.
     */
    protected String lastFragTag;
    protected Fragment mContent;
    protected FragmentTransaction mFragmentTransaction;
    protected FragmentManager mFragmentManager;
    protected LinearLayout lay_dashboard;
    /**
     * Built on the first setProgress(true) call and reused after that.
     */
    private MaterialProgressDialog materialDialog;
    private Toolbar mToolbar;

    //image loader
    ImageLoader imageLoader;
    /**
     * Copied from the launch intent and forwarded to each ImageViewsFragmant in its arguments.
     */
    boolean isHandleimage =false;
    /**
     * Stays ACTION_PICK unless the launch intent supplies an "action" extra.
     */
    String action = Intent.ACTION_PICK;
    private boolean isResume = false;

    /**
     * Each extra replaces its field's default only when present, so a launch with no extras keeps
     * isHandleimage false and action ACTION_PICK.
     */
    private void getIntentData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Intent in = getIntent();
            if (in.hasExtra("isHandleimage")) {
                isHandleimage = in.getBooleanExtra("isHandleimage", false);
            }
            if (in.hasExtra("action")) {
                action = in.getStringExtra("action");
            }
        }
    }

    /**
     * Takes the shared ImageLoader singleton; a failure is only logged, which leaves imageLoader
     * null.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Passing true shows the progress dialog in the theme color, building it on first use; passing
     * false closes it if it was ever built. Every step sits inside a try block that logs errors,
     * so callers need no handling of their own.
     */
    private void setProgress(boolean isStart) {
        try {
            if (isStart) {
                try {
                    if (materialDialog == null)
                        materialDialog = new MaterialProgressDialog(getActivity());
                    {
                        int loaderColor = Color.parseColor("#004D40");
                        materialDialog.setLoaderColor(loaderColor);
                        materialDialog.run();
                    }
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            } else {
                try {
                    if (materialDialog != null) materialDialog.ClosePD();
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            }
        } catch (Exception e1) {
            Debug.PrintException(e1);
        }
    }

    /**
     * Must run after mToolbar has been looked up. It installs the toolbar as the action bar with
     * no home or up button, gives it the downloaded title and paints its background in the theme
     * color.
     */
    private void setUpToolbar() {
        mToolbar.setTitleTextColor(Color.WHITE);

        setSupportActionBar(mToolbar);
        mToolbar.invalidate();
        if (getSupportActionBar() != null) {
            try {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setHomeButtonEnabled(false);
                getSupportActionBar().setDisplayShowHomeEnabled(false);
                getSupportActionBar().setTitle(R.string.title_downloaded);
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#004D40")));
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
    }

    /**
     * Returns the chosen file to the caller as the "sdcardPath" extra with RESULT_OK, then closes
     * this screen.
     */
    public void handleImageResult(String filePath) {
        Intent intent = new Intent();
        intent.putExtra("sdcardPath", filePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Any returning activity only ends the progress dialog; the request code, result code and data
     * are not read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        setProgress(false);
    }

    /**
     * With an empty back stack the download list is the only screen, so the activity closes with
     * RESULT_CANCELED; otherwise the top fragment is popped first.
     */
    @Override
    public void onBackPressed() {
        if (mFragmentManager.getBackStackEntryCount() == 0) {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        } else {
            super.onBackPressed();
            // If this pop emptied the stack, the download list is visible again, is the fragment to
            // hide on the next switch, and reloads its images.
            if (mFragmentManager.getBackStackEntryCount() == 0) {
                lastFragTag = "DownLoadFragmant";
                try {
                    DownLoadFragmant fragment = (DownLoadFragmant) mFragmentManager
                            .findFragmentByTag("DownLoadFragmant");
                    if (fragment != null) {
                        Debug.e(TAG, "DownLoadFragmant");
                        fragment.GetImagesFromSdcard(2);
                    }
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            } else {
                try {
                    // The top entry now names the visible fragment, because switchFragment names
                    // each entry after its fragment's tag.
                    int index = mFragmentManager.getBackStackEntryCount() - 1;
                    FragmentManager.BackStackEntry backEntry = mFragmentManager.getBackStackEntryAt(index);
                    String tag = backEntry.getName();
                    Debug.e(TAG, "Fragment visible:" + tag);
                    if (tag.equals("ImageViewsFragmant")) {
                        ImageViewsFragmant mImageViewsFragmant = (ImageViewsFragmant) mFragmentManager
                                .findFragmentByTag("ImageViewsFragmant");
                        if (mImageViewsFragmant != null) Debug.e(TAG, "ImageViewsFragmant");
                    }
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //enable fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_mygallery);
        getIntentData();
        initImageLoader();
        mToolbar = findViewById(R.id.toolbar);
        setUpToolbar();
        lay_dashboard = findViewById(R.id.lay_dashboard);
        mFragmentManager = getSupportFragmentManager();
        // After recreation the manager may restore an old DownLoadFragmant under the same tag; it
        // is removed and its entry popped, so only the fresh one added below remains.
        try {
            DownLoadFragmant fragmant = (DownLoadFragmant) mFragmentManager
                    .findFragmentByTag("DownLoadFragmant");
            if (fragmant != null) {
                Debug.e(TAG, "onCreate DownLoadFragmant");
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.remove(fragmant);
                mFragmentTransaction.commit();
                mFragmentManager.popBackStack();
            }
        } catch (Exception e) {
            Debug.printStackTrace(getActivity(), "onCreate DownLoadFragmant", e);
        }

        // The download list is added with replace and no back stack entry, so it is the screen
        // left when the stack is empty.
        mContent = new DownLoadFragmant();
        lastFragTag = "DownLoadFragmant";
        mFragmentManager.beginTransaction()
                .replace(R.id.frame_container, mContent, "DownLoadFragmant").commit();

        // Ads are loaded only when a connection is present.
        if (Utils.isInternetConnected(getActivity())) {
            startLoadAdd(R.id.adLayout);
            CheckProcessAd();
        }
    }

    @Override
    public void onDestroy() {
        try {
            clearAdView(true);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // apply the color theme only on the first resume
        if (!isResume) {
            isResume = true;
            updateColorTheme();
        }
    }

    /**
     * index and total are stored as strings under "start" and "total", and the image JSON under
     * "Category". For example, index 3 and total 10 give start "3" and total "10". A direct ad is
     * processed after the switch.
     */
    public void openImageViewsFragmant(String index, String total, String imageJson) {
        try {
            Fragment newFragment = new ImageViewsFragmant();
            Bundle args = new Bundle();
            args.putString("start", "" + index);
            args.putString("total", "" + total);
            args.putString("Category", imageJson);
            args.putBoolean("isHandleimage", isHandleimage);
            newFragment.setArguments(args);
            switchFragment(newFragment, "ImageViewsFragmant");

            //ads
            processDirectAd(getActivity(), null, Constant.DEFAULT_INTENT);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Builds one transaction that hides the last fragment and then adds or shows frag with slide
     * animations, pushing a back stack entry named by tag.
     */
    public void switchFragment(Fragment frag, final String tag) {
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_in_left_rev, R.anim.slide_out_right_rev);

        if (mFragmentManager.getBackStackEntryCount() >= 1) {
            int index = mFragmentManager.getBackStackEntryCount() - 1;
            FragmentManager.BackStackEntry backEntry = mFragmentManager.getBackStackEntryAt(index);
            String topTag = backEntry.getName();
            if (topTag.equals("ImageDetailsFragmant")) {
                try {
                    ImageViewsFragmant mImageViewsFragmant = (ImageViewsFragmant) mFragmentManager
                            .findFragmentByTag("ImageViewsFragmant");
                    if (mImageViewsFragmant != null) {
                        Debug.e(TAG, "switchFragment ImageDetailsFragmant");
                        // A transaction of its own, so the one begun above is committed only once.
                        FragmentTransaction removeTransaction = mFragmentManager.beginTransaction();
                        removeTransaction.remove(mImageViewsFragmant);
                        removeTransaction.commit();
                        mFragmentManager.popBackStack();
                    }
                } catch (Exception e) {
                    Debug.printStackTrace(getActivity(), "switchFragment ImageViewsFragmant", e);
                }
            } else if (topTag.equalsIgnoreCase(tag)) {
                return;
            }
        }
        // lastFragTag changes only when frag is newly added, so showing a fragment that is already
        // added leaves the hide target as it was.
        Fragment fragmentToHide = mFragmentManager
                .findFragmentByTag(lastFragTag);

        if (fragmentToHide != null) {
            mFragmentTransaction.hide(fragmentToHide);
        }
        // A null frag commits nothing, so the transaction begun above is dropped.
        if (frag != null) {
            if (frag.isAdded()) {
                mFragmentTransaction.show(frag);
            } else {
                mFragmentTransaction.add(R.id.frame_container, frag, tag);
                lastFragTag = tag;
            }
            mFragmentTransaction.addToBackStack(tag);
            mFragmentTransaction.commit();
        }

    }

    /**
     * Relies on lay_dashboard, which onCreate looks up before the first onResume calls this.
     */
    public void updateColorTheme() {
        //update dashboard background color
        final int themeColor = Color.parseColor("#004D40");
        lay_dashboard.setBackgroundColor(themeColor);
    }

}
