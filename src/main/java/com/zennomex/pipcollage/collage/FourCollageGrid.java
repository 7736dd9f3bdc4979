/*
 * Lets the user choose one of eight four-photo collage layouts and then pick the photos to fill
 * it. onCreate makes the window fullscreen, installs the toolbar and background, prepares the
 * GalleryFinal theme, loader and feature settings, and fills the grid with thumbnails. A grid tap
 * saves the index in CurrentPosition, re-initialises GalleryFinal and opens a multi-select picker
 * capped at four. The shared callback turns the returned photos into a path array and starts
 * FourCollageFrame, or shows the error text; the up arrow closes the screen.
 */
package com.zennomex.pipcollage.collage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;

import com.zennomex.pipcollage.AllStaticData;
import com.zennomex.pipcollage.ImageAdapter;
import com.zennomex.pipcollage.LocalBaseActivity;
import com.zennomex.pipcollage.R;
import com.zennomex.pipcollage.android.tracker.GoogleAnalyticsUtils;
import com.zennomex.pipcollage.android.utils.Utils;
import com.zennomex.pipcollage.gellery_action.GlideImageLoader;
import com.zennomex.pipcollage.gellery_action.GlidePauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows eight four-image layout thumbnails. A tap stores its index and calls GalleryFinal.openGalleryMuti with the
 * request code, 4 and the callback. Success opens FourCollageFrame with the index and every
 * returned path.
 */
public class FourCollageGrid extends LocalBaseActivity {
     /**
      * RequestCodeForImage is assigned in onCreate; CurrentPosition is null until a grid item is
      * tapped, and the success callback reads whatever value it holds then.
      */
     Integer RequestCodeForImage, CurrentPosition;
    Toolbar toolbar;
     /**
      * theme, imageloader and functionConfig are created once per onCreate and reused by each
      * CoreConfig built on a tap.
      */
     ThemeConfig theme;
     ImageLoader imageloader;
     GlidePauseOnScrollListener pauseOnScrollListener;
     CoreConfig coreConfig;
    ImageView BackgroundBlurLayer;
     cn.finalteam.galleryfinal.FunctionConfig functionConfig;
    /**
     * Refilled from scratch on each successful pick, so it never mixes photos from two selections.
     */
    private List<PhotoInfo> mPhotoList;
    /**
     * Field initializer, filled when the activity object is constructed and therefore ready when
     * onCreate gives it to ImageAdapter.
     */
    public Integer[] mThumbIds = {
            R.drawable.thumb_collage_4_1,
            R.drawable.thumb_collage_4_2,
            R.drawable.thumb_collage_4_3,
            R.drawable.thumb_collage_4_4,
            R.drawable.thumb_collage_4_5,
            R.drawable.thumb_collage_4_6,
            R.drawable.thumb_collage_4_7,
            R.drawable.thumb_collage_4_8,

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView adds any content, which is why it
        // precedes super.onCreate and the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        // The views looked up below, and the adLayout container used for ads, are expected to be
        // in this layout.
        setContentView(R.layout.collage_grid_four);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        // Making the toolbar the action bar lets getSupportActionBar configure it and routes menu
        // events through it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.four_frame));
        // The up arrow shown here arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        BackgroundBlurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        // Uses the same shared AllStaticData.BackgroundImage field as the other grid screens.
        BackgroundBlurLayer.setImageResource(AllStaticData.BackgroundImage);
        GridView layout = (GridView) findViewById(R.id.art_grid_view);

        // The same value is passed to every picker call from this screen, and the callback ignores
        // the request code it gets back.
        RequestCodeForImage = 1000;

                 // Both the edit screen texture and the preview background of the picker use the
                 // background_image drawable.
                 theme = new ThemeConfig.Builder()
                 .setEditPhotoBgTexture(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                 .setPreviewBg(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                 .setTitleBarTextColor(R.color.transpent)
                 .setCheckNornalColor(R.color.transpent)
                 .setTitleBarBgColor(R.color.transpent)
                 .setTitleBarTextColor(R.color.white)
                 .setFabNornalColor(R.color.transpent)
                 .setTitleBarIconColor(Color.BLACK).build();
                 imageloader = new GlideImageLoader();
                 pauseOnScrollListener = new GlidePauseOnScrollListener(false, true);

        // 配置功能
                 functionConfig = new cn.finalteam.galleryfinal.FunctionConfig.Builder()
                 .setEnableEdit(true)
                 .setEnableCrop(true)
                 .setEnableRotate(true)
                 .setEnablePreview(true)
                 .setRotateReplaceSource(false)
                 .setCropSquare(false)
                 .setCropReplaceSource(false)
                 .build();


        // Exists before the first tap, so the callback always has a list to clear.
        mPhotoList = new ArrayList<PhotoInfo>();
        layout.setAdapter(new ImageAdapter(getApplicationContext(), mThumbIds));
        layout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept in a field because the picker result arrives later through the callback,
                // which must know which layout was chosen; each new tap replaces it.
                CurrentPosition = position;
                // The config is rebuilt on every tap from theme and functionConfig, and is passed
                // to GalleryFinal.init before the request call.
                coreConfig = new CoreConfig.Builder(getApplicationContext(), imageloader, theme)
                        .setFunctionConfig(functionConfig)
                        .setPauseOnScrollListener(new GlidePauseOnScrollListener(false, true))
                        .build();
                GalleryFinal.init(coreConfig);
                // 4 caps how many photos the user can select; the user may return fewer, and the
                // callback sizes its array from what actually comes back.
                GalleryFinal.openGalleryMuti(RequestCodeForImage, 4, mOnHanlderResultCallback);




            }
        });

        // Logs a "Four Grid" screen view to analytics each time onCreate runs.
        GoogleAnalyticsUtils.sendView(getActivity(), "Four Grid");
        // Without a connection neither startLoadAdd nor CheckProcessAd runs, so the ad area is
        // left alone.
        if (Utils.isInternetConnected(getActivity())) {
            startLoadAdd(R.id.adLayout);
            CheckProcessAd();
        }
    }
    /**
     * Field created at construction and shared by every tap; it captures this activity and reads
     * its fields only when GalleryFinal reports a result.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // When the result is null nothing happens: no frame screen and no toast.
            if (resultList != null) {
                // Clearing before adding drops photos left over from a previous pick.
                mPhotoList.clear();
                mPhotoList.addAll(resultList);
                // Sized to the returned list: selecting 2 photos gives paths of length 2 holding
                // the paths of list items 0 and 1.
                String[] paths = new String[mPhotoList.size()];
                for (int i = 0; i < paths.length; i++) {

                    paths[i] = mPhotoList.get(i).getPhotoPath();
                }
                Intent frameActivity = new Intent(getApplicationContext(), FourCollageFrame.class);
                // The frame screen must read "Position" for the layout index and "Path" for the
                // String array.
                frameActivity.putExtra("Position", CurrentPosition);
                frameActivity.putExtra("Path", paths);
                startActivity(frameActivity);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // Shows GalleryFinal's error message briefly and stays on the grid; CurrentPosition
            // keeps the tapped index.
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so returning true leaves the toolbar with only its up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Matches the up arrow enabled in onCreate; finish returns to the screen that launched
        // this one.
        if (id == android.R.id.home){

            finish();
        }
        // The superclass is still called for every item, home included.
        return super.onOptionsItemSelected(item);
    }

}
