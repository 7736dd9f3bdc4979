/*
 * Lets the user choose one of eight six-photo collage layouts and then pick up to six photos for
 * it. onCreate prepares a fullscreen window, the toolbar and the shared background, builds the
 * GalleryFinal theme, loader and feature settings, and fills the thumbnail grid. A grid tap saves
 * its index in CurrentPosition, re-initialises GalleryFinal and opens the multi-select picker.
 * mOnHanlderResultCallback then copies the returned photo paths into an array and starts
 * SixCollageFrame, or shows the error text; the up arrow closes the activity.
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
import android.widget.LinearLayout;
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
 * Shows eight six-image layout thumbnails. A tap stores its index and calls GalleryFinal.openGalleryMuti with the request
 * code, 6 and the callback. Success opens SixCollageFrame with the index and all returned paths.
 */
public class SixCollageGrid extends LocalBaseActivity {

    /**
     * RequestCodeForImage is set in onCreate; CurrentPosition is null until the first tap and is
     * read by the success callback.
     */
    Integer RequestCodeForImage, CurrentPosition;
     Toolbar toolbar;
     /**
      * theme, imageloader and functionConfig are built once per onCreate and reused by each
      * CoreConfig created on a tap.
      */
     ThemeConfig theme;
     ImageLoader imageloader;
    LinearLayout layout;
     GlidePauseOnScrollListener pauseOnScrollListener;
     CoreConfig coreConfig;
    ImageView BackgroundBlurLayer;
     cn.finalteam.galleryfinal.FunctionConfig functionConfig;
    /**
     * Holds only the latest selection, because the callback clears it before adding a new result.
     */
    private List<PhotoInfo> mPhotoList;

    /**
     * Field initializer, filled at construction and ready when onCreate gives it to ImageAdapter.
     */
    public Integer[] mThumbIds = {
            R.drawable.thumb_collage_6_1,
            R.drawable.thumb_collage_6_2,
            R.drawable.thumb_collage_6_3,
            R.drawable.thumb_collage_6_4,
            R.drawable.thumb_collage_6_5,
            R.drawable.thumb_collage_6_6,
            R.drawable.thumb_collage_6_7,
            R.drawable.thumb_collage_6_8,

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede setContentView, since window features cannot be requested after content is
        // added; the fullscreen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The views found below, and the adLayout container used for ads, come from this layout.
        setContentView(R.layout.collage_grid_six);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        // Installs the toolbar as the action bar so getSupportActionBar can set its title and up
        // arrow.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.six_frame));
        // Up arrow taps reach onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        BackgroundBlurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        // Same shared AllStaticData.BackgroundImage field as the other grid screens.
        BackgroundBlurLayer.setImageResource(AllStaticData.BackgroundImage);
        // Passed to every picker call here; the callback ignores the request code it receives.
        RequestCodeForImage = 1000;
        // The picker's edit texture and preview background both use the background_image drawable.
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


        // Created before any tap, so the callback always finds a list to clear.
        mPhotoList = new ArrayList<PhotoInfo>();
        // This local GridView is the one that gets the adapter and the tap listener.
        GridView layout = (GridView) findViewById(R.id.art_grid_view);
        layout.setAdapter(new ImageAdapter(getApplicationContext(), mThumbIds));
        layout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept because the picker result arrives later through the callback, which must
                // know which layout was tapped; each tap replaces it.
                CurrentPosition = position;

                // A new config and listener are made on every tap and passed to GalleryFinal.init before the
                // request call.
                coreConfig = new CoreConfig.Builder(getApplicationContext(), imageloader, theme)
                        .setFunctionConfig(functionConfig)
                        .setPauseOnScrollListener(new GlidePauseOnScrollListener(false, true))
                        .build();
                GalleryFinal.init(coreConfig);
                // 6 is the most photos the picker allows; fewer may be returned, and the array in
                // the callback follows the returned count.
                GalleryFinal.openGalleryMuti(RequestCodeForImage, 6, mOnHanlderResultCallback);




            }
        });

        // Logs a "Six Grid" screen view to analytics on every onCreate.
        GoogleAnalyticsUtils.sendView(getActivity(), "Six Grid");
        // With no connection, neither startLoadAdd nor CheckProcessAd runs.
        if (Utils.isInternetConnected(getActivity())) {
            startLoadAdd(R.id.adLayout);
            CheckProcessAd();
        }
    }
    /**
     * Created at construction and shared by all taps; its fields are read only when GalleryFinal
     * delivers a result.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // A null result opens nothing and shows no toast.
            if (resultList != null) {
                // Clearing first keeps photos from an earlier pick out of this launch.
                mPhotoList.clear();
                mPhotoList.addAll(resultList);
                // One slot per returned photo: choosing 4 of the allowed 6 gives an array of
                // length 4 filled at indexes 0 to 3.
                String[] paths = new String[mPhotoList.size()];
                for (int i = 0; i < paths.length; i++) {

                    paths[i] = mPhotoList.get(i).getPhotoPath();
                }
                Intent frameActivity = new Intent(getApplicationContext(), SixCollageFrame.class);
                // SixCollageFrame must read "Position" for the layout index and "Path" for the
                // String array.
                frameActivity.putExtra("Position", CurrentPosition);
                frameActivity.putExtra("Path", paths);
                startActivity(frameActivity);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // Shows the picker's error briefly and leaves the user on the grid.
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so the toolbar shows only its up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate; finish returns to the launching screen.
        if (id == android.R.id.home){
            finish();
        }
        // Every item still reaches the superclass, home included.
        return super.onOptionsItemSelected(item);
    }

}
