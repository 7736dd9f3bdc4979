/*
 * Lets the user choose one of eight two-photo collage layouts, pick up to two photos with
 * GalleryFinal, and opens TwoCollageFrame with the result. Picker theme, loader and edit options
 * are built once in onCreate; every grid tap records the layout index, re-applies them through
 * GalleryFinal.init and opens the multi-select picker. mOnHanlderResultCallback copies the chosen
 * photos' paths into an array and passes it, with the saved index, to the frame screen.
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

public class TwoCollageGrid extends LocalBaseActivity {
    /**
     * Grid order of these thumbnails defines the Position value sent to TwoCollageFrame, from 0
     * for the first to 7 for the last.
     */
    public Integer[] mThumbIds = {
            R.drawable.thumb_collage_2_1,
            R.drawable.thumb_collage_2_2,
            R.drawable.thumb_collage_2_3,
            R.drawable.thumb_collage_2_4,
            R.drawable.thumb_collage_2_5,
            R.drawable.thumb_collage_2_6,
            R.drawable.thumb_collage_2_7,
            R.drawable.thumb_collage_2_8
    };
    GlidePauseOnScrollListener pauseOnScrollListener;
    ImageView BackgroundBlurLayer;
    Toolbar toolbar;
    /**
     * CurrentPosition bridges the tap and the later callback; RequestCodeForImage comes back as
     * requestCode but neither callback checks it.
     */
    Integer CurrentPosition, RequestCodeForImage;
    ThemeConfig theme;
    ImageLoader imageloader;
    /**
     * Replaced wholesale on each successful pick, so it never mixes selections.
     */
    private List<PhotoInfo> mPhotoList;
    cn.finalteam.galleryfinal.FunctionConfig functionConfig;
    CoreConfig coreConfig;
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            // When the picker returns null, no screen is started.
            if (resultList != null) {
                mPhotoList.clear();
                mPhotoList.addAll(resultList);
                // Array length equals the number of photos returned; choosing one photo after
                // tapping the fifth thumbnail sends a one-element Path with Position 4.
                String[] Path = new String[mPhotoList.size()];
                for (int i = 0; i < Path.length; i++) {
                    Path[i] = mPhotoList.get(i).getPhotoPath();
                }
                Intent frame = new Intent(getApplicationContext(), TwoCollageFrame.class);
                frame.putExtra("Path", Path);
                frame.putExtra("Position", CurrentPosition);
                startActivity(frame);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // Only the library's error text is shown; the grid stays open.
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, since window features cannot be requested once content
        // exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_grid_two);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.two_frame));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        BackgroundBlurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        BackgroundBlurLayer.setImageResource(AllStaticData.BackgroundImage);
        RequestCodeForImage = 1000;
        GridView gridview = (GridView) findViewById(R.id.art_grid_view);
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
        // Enables edit, crop, rotate and preview while keeping the source files untouched by crop
        // and rotate.
        functionConfig = new cn.finalteam.galleryfinal.FunctionConfig.Builder()
                .setEnableEdit(true)
                .setEnableCrop(true)
                .setEnableRotate(true)
                .setEnablePreview(true)
                .setRotateReplaceSource(false)
                .setCropSquare(false)
                .setCropReplaceSource(false)
                .build();

        // Must exist before any tap can lead to the callback, which clears it.
        mPhotoList = new ArrayList<PhotoInfo>();
        gridview.setAdapter(new ImageAdapter(getApplicationContext(), mThumbIds));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // Stored before opening the picker because the result callback has no access to
                // the tapped position.
                CurrentPosition = position;
                coreConfig = new CoreConfig.Builder(getApplicationContext(), imageloader, theme)
                        .setFunctionConfig(functionConfig)
                        .setPauseOnScrollListener(new GlidePauseOnScrollListener(false, true))
                        .build();
                // A fresh CoreConfig is installed on each tap, since GalleryFinal holds its config
                // statically.
                GalleryFinal.init(coreConfig);
                // Selection is capped at two photos to match a two-photo layout.
                GalleryFinal.openGalleryMuti(RequestCodeForImage, 2, mOnHanlderResultCallback);
            }
        });

        GoogleAnalyticsUtils.sendView(getActivity(), "Two Grid");
        // Ad setup is skipped offline; the analytics view is recorded regardless.
        if (Utils.isInternetConnected(getActivity())) {
            startLoadAdd(R.id.adLayout);
            CheckProcessAd();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated, leaving the toolbar with just its up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this screen; the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
