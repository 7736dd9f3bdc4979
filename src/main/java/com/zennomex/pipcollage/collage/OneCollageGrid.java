/*
 * Lets the user choose one of eight single-photo layouts and then pick one photo for it. onCreate
 * sets up a fullscreen window, the toolbar, the shared background, the GalleryFinal theme, loader
 * and feature settings, and binds the thumbnail grid. A tap records the index in CurrentPosition,
 * re-initialises GalleryFinal and opens its single-photo picker. The callback reads the first
 * returned photo and hands its path and the saved index to OneCollageFrame as a plain String, not
 * an array as in the multi-photo grids; the up arrow finishes the screen.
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
 * Shows eight one-image layout thumbnails. A tap stores its index and calls GalleryFinal.openGallerySingle with only the
 * request code and the callback. Success opens OneCollageFrame with the index and a single path.
 */
public class OneCollageGrid extends LocalBaseActivity {
    /**
     * RequestCodeForImage is assigned in onCreate; CurrentPosition stays null until a tap and is
     * read by the success callback.
     */
    Integer RequestCodeForImage, CurrentPosition;
     /**
      * theme, imageloader and functionConfig are built once in onCreate and reused by each
      * CoreConfig made on a tap.
      */
     ThemeConfig theme;
    Toolbar toolbar;
     ImageLoader imageloader;
     GlidePauseOnScrollListener pauseOnScrollListener;
     CoreConfig coreConfig;
    ImageView BackgroundBlurLayer;
     cn.finalteam.galleryfinal.FunctionConfig functionConfig;
    /**
     * Holds the result of the latest successful pick; it is cleared before each new result is
     * copied in.
     */
    private List<PhotoInfo> mPhotoList;
    /**
     * Field initializer, so the ids exist at construction, before onCreate passes them to
     * ImageAdapter.
     */
    public Integer[] mThumbIds = {
            R.drawable.thumb_collage_1_1,
            R.drawable.thumb_collage_1_2,
            R.drawable.thumb_collage_1_3,
            R.drawable.thumb_collage_1_4,
            R.drawable.thumb_collage_1_5,
            R.drawable.thumb_collage_1_6,
            R.drawable.thumb_collage_1_7,
            R.drawable.thumb_collage_1_8,

    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Features must be requested before setContentView adds content, so this call comes first;
        // the flag below makes the window fullscreen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
       // The ids looked up below, and the adLayout container used for ads, come from this layout.
       setContentView(R.layout.collage_grid_one);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        // After this, getSupportActionBar returns the toolbar, and the up arrow's taps reach
        // onOptionsItemSelected.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.one_frame));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        BackgroundBlurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        // Reads the same shared AllStaticData.BackgroundImage field as the other grid screens.
        BackgroundBlurLayer.setImageResource(AllStaticData.BackgroundImage);
        GridView layout=(GridView) findViewById(R.id.art_grid_view);
        // Used for every picker call from this screen; the callback does not read the request code
        // it receives.
        RequestCodeForImage=1000;

        // 配置组件(主题)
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


        // Created before any tap, so the callback always has a list to clear.
        mPhotoList=new ArrayList<PhotoInfo>();
        layout.setAdapter(new ImageAdapter(getApplicationContext(), mThumbIds));
        layout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved so the asynchronous callback can pass on which layout was tapped; a later
                // tap overwrites it.
                CurrentPosition=position;


                // Rebuilt on every tap with a new GlidePauseOnScrollListener, and passed to GalleryFinal.init
                // before the request call.
                coreConfig = new CoreConfig.Builder(getApplicationContext(), imageloader, theme)
                        .setFunctionConfig(functionConfig)
                        .setPauseOnScrollListener(new GlidePauseOnScrollListener(false, true))
                        .build();
                GalleryFinal.init(coreConfig);
                // Unlike the multi-photo grids, no count is passed, and the picker is opened for
                // one photo.
                GalleryFinal.openGallerySingle(RequestCodeForImage, mOnHanlderResultCallback);

            }
        });


        // Logs a "One Grid" screen view to analytics on every onCreate.
        GoogleAnalyticsUtils.sendView(getActivity(), "One Grid");
        // Ad loading runs only when a connection is reported; otherwise neither startLoadAdd nor
        // CheckProcessAd is called.
        if (Utils.isInternetConnected(getActivity())) {
            startLoadAdd(R.id.adLayout);
            CheckProcessAd();
        }
    }
    /**
     * Field created at construction; it reads mPhotoList and CurrentPosition at the moment
     * GalleryFinal calls it.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // A null result opens nothing and shows no message.
            if (resultList != null) {
                mPhotoList.clear();
                mPhotoList.addAll(resultList);
            // Only the first photo is used, so the result is expected to hold at least one entry.
            String imagePath=mPhotoList.get(0).getPhotoPath();
               Intent frameActivity = new Intent(getApplicationContext(), OneCollageFrame.class);
                frameActivity.putExtra("Position", CurrentPosition);
                // Sent as a single String under "Path", so OneCollageFrame must read a String
                // rather than an array.
                frameActivity.putExtra("Path", imagePath);
                startActivity(frameActivity);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // The picker's error text appears as a short toast; the user stays on the grid.
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so only the up arrow appears.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate; finish returns to the screen that started this one.
        if (id == android.R.id.home){
            finish();
        }
        // The superclass still gets every item, home included.
        return super.onOptionsItemSelected(item);
    }

}
