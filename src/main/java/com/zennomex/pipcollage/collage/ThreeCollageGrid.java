/*
 * Shows a grid of eight three-photo collage layouts; tapping one opens the GalleryFinal
 * multi-select picker and, on success, starts ThreeCollageFrame. onCreate builds the picker's
 * theme, image loader and edit options once and wires the grid. Each tap stores its index in
 * CurrentPosition, re-initialises GalleryFinal with those shared settings and opens the picker.
 * The shared callback turns the returned photos into a path array and sends it with the stored
 * index.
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

public class ThreeCollageGrid extends LocalBaseActivity {
    /**
     * Thumbnails in grid order; the tapped position indexes this array and is forwarded unchanged
     * as the Position extra, so reordering it changes which index ThreeCollageFrame receives for a
     * thumbnail.
     */
    public Integer[] mThumbIds = {
            R.drawable.thumb_collage_3_1,
            R.drawable.thumb_collage_3_2,
            R.drawable.thumb_collage_3_3,
            R.drawable.thumb_collage_3_4,
            R.drawable.thumb_collage_3_5,
            R.drawable.thumb_collage_3_6,
            R.drawable.thumb_collage_3_7,
            R.drawable.thumb_collage_3_8
    };
    GlidePauseOnScrollListener pauseOnScrollListener;
    ImageView BackgroundBlurLayer;
    Toolbar toolbar;
    /**
     * CurrentPosition is written by the grid tap and read later in the picker callback;
     * RequestCodeForImage is echoed back as requestCode, which the callbacks ignore.
     */
    Integer CurrentPosition, RequestCodeForImage;
    /**
     * Holds only the latest picker result, since each success clears and refills it.
     */
    private List<PhotoInfo> mPhotoList;
    ThemeConfig theme;
    ImageLoader imageloader;
    cn.finalteam.galleryfinal.FunctionConfig functionConfig;
    CoreConfig coreConfig;
    String[] Path;
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            // A null result does nothing, so the user stays on the grid.
            if (resultList != null) {
                mPhotoList.clear();
                mPhotoList.addAll(resultList);
                // One path per chosen photo in result order; for example, picking two photos after
                // tapping the third thumbnail sends a Path of length 2 and Position 2.
                String[] Path = new String[mPhotoList.size()];
                for (int i = 0; i < Path.length; i++) {
                    Path[i] = mPhotoList.get(i).getPhotoPath();
                }
                Intent frame = new Intent(getApplicationContext(), ThreeCollageFrame.class);
                frame.putExtra("Position", CurrentPosition);
                frame.putExtra("Path", Path);
                startActivity(frame);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_grid_three);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.three_frame));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        BackgroundBlurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        BackgroundBlurLayer.setImageResource(AllStaticData.BackgroundImage);
        RequestCodeForImage = 1000;
        theme = new ThemeConfig.Builder()
                .setEditPhotoBgTexture(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .setPreviewBg(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .setTitleBarTextColor(R.color.transpent)
                .setCheckNornalColor(R.color.transpent)
                .setTitleBarBgColor(R.color.transpent)
                .setTitleBarTextColor(R.color.white)
                .setFabNornalColor(R.color.transpent)
                .setTitleBarIconColor(Color.BLACK)
                .build();

        imageloader = new GlideImageLoader();
        pauseOnScrollListener = new GlidePauseOnScrollListener(false, true);

        // Edit, crop, rotate and preview are enabled, and crops and rotations do not overwrite the
        // source files.
        functionConfig = new cn.finalteam.galleryfinal.FunctionConfig.Builder()
                .setEnableEdit(true)
                .setEnableCrop(true)
                .setEnableRotate(true)
                .setEnablePreview(true)
                .setRotateReplaceSource(false)
                .setCropSquare(false)
                .setCropReplaceSource(false)
                .build();
        // Created before the listener is attached, so the callback always has a list to clear.
        mPhotoList = new ArrayList<PhotoInfo>();
        GridView gridview = (GridView) findViewById(R.id.art_grid_view);
        gridview.setAdapter(new ImageAdapter(getApplicationContext(), mThumbIds));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // Saved here because the picker callback carries no grid position of its own.
                CurrentPosition = position;
                coreConfig = new CoreConfig.Builder(getApplicationContext(), imageloader, theme)
                        .setFunctionConfig(functionConfig)
                        .setPauseOnScrollListener(new GlidePauseOnScrollListener(false, true))
                        .build();
                // GalleryFinal is configured through a static init, so this screen installs its
                // own config right before each open.
                GalleryFinal.init(coreConfig);
                // At most three photos may be chosen for a three-photo layout.
                GalleryFinal.openGalleryMuti(RequestCodeForImage, 3, mOnHanlderResultCallback);
            }
        });
        GoogleAnalyticsUtils.sendView(getActivity(), "Three Grid");
        // Ads load only when Utils reports a connection; the analytics view is sent either way.
        if (Utils.isInternetConnected(getActivity())) {
            startLoadAdd(R.id.adLayout);
            CheckProcessAd();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the toolbar carries only the up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
