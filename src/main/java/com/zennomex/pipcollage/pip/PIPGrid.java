/*
 * Shows the ten picture-in-picture layout thumbnails in a grid and hands off to the GalleryFinal
 * single-photo picker. onCreate builds the toolbar, the background, the picker theme and the
 * function config once. Each grid tap stores the tapped index in CurrentPosition, rebuilds the
 * picker's CoreConfig and opens the picker. The picker answers through mOnHanlderResultCallback,
 * which reads CurrentPosition back, so the tap must set that field before the picker opens. The
 * toolbar's up arrow finishes the activity.
 */
package com.zennomex.pipcollage.pip;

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
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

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
 * Shows ten PIP layout thumbnails. A tap stores its index and opens the single photo picker.
 * Success opens PIPFrame with the index ("position") and the picked path ("Path").
 */
public class PIPGrid extends LocalBaseActivity {
    /**
     * RequestCodeForImage is set to 1000 in onCreate and sent with the picker call.
     * CurrentPosition stays null until the first grid tap, and the success callback unboxes it.
     */
    Integer RequestCodeForImage, CurrentPosition;
    ThemeConfig theme;
    Toolbar toolbar;
    ImageLoader imageloader;
    GlidePauseOnScrollListener pauseOnScrollListener;
    CoreConfig coreConfig;
    ImageView BackgroundBlurLayer;
    FunctionConfig functionConfig;
    private List<PhotoInfo> mPhotoList;
    /**
     * The tapped position indexes this array and is passed on as position (pip_frame1..10).
     */
    public Integer[] mThumbIds = {
            R.drawable.thumb_pip_1,
            R.drawable.thumb_pip_2,
            R.drawable.thumb_pip_3,
            R.drawable.thumb_pip_4,
            R.drawable.thumb_pip_5,
            R.drawable.thumb_pip_6,
            R.drawable.thumb_pip_7,
            R.drawable.thumb_pip_8,
            R.drawable.thumb_pip_9,
            R.drawable.thumb_pip_10
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView adds content, so the no-title
        // request and the fullscreen flag come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pip_grid);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // getSupportActionBar() returns the toolbar here because setSupportActionBar ran on the
        // line above.
        getSupportActionBar().setTitle(getString(R.string.pip_photo));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        BackgroundBlurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        // The background layer shows whatever drawable id AllStaticData.BackgroundImage holds when
        // this screen is created.
        BackgroundBlurLayer.setImageResource(AllStaticData.BackgroundImage);
        GridView layout = (GridView) findViewById(R.id.art_grid_view);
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

        // Edit, crop, rotate and preview are enabled in the picker, and the remaining three flags
        // are passed as false.
        functionConfig = new FunctionConfig.Builder()
                .setEnableEdit(true)
                .setEnableCrop(true)
                .setEnableRotate(true)
                .setEnablePreview(true)
                .setRotateReplaceSource(false)
                .setCropSquare(false)
                .setCropReplaceSource(false)
                .build();

        // mPhotoList is reused across picks: the success callback clears it before copying in the
        // new result.
        mPhotoList = new ArrayList<PhotoInfo>();
        // ImageAdapter gets the same mThumbIds array, so grid position n shows mThumbIds[n];
        // tapping the third cell gives position 2.
        layout.setAdapter(new ImageAdapter(getApplicationContext(), mThumbIds));
        layout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CurrentPosition = position;

                // The CoreConfig is rebuilt and GalleryFinal is re-initialised on every tap, each
                // time with a new pause-on-scroll listener, before the picker opens.
                coreConfig = new CoreConfig.Builder(getApplicationContext(), imageloader, theme)
                        .setFunctionConfig(functionConfig)
                        .setPauseOnScrollListener(new GlidePauseOnScrollListener(false, true))
                        .build();
                GalleryFinal.init(coreConfig);
                // openGallerySingle does not return the choice. The choice arrives later in
                // mOnHanlderResultCallback, with RequestCodeForImage as its request code.
                GalleryFinal.openGallerySingle(RequestCodeForImage, mOnHanlderResultCallback);
            }
        });

        GoogleAnalyticsUtils.sendView(getActivity(), "PIP Grid");
        // The loading calls into adLayout run only when Utils reports a connection; otherwise the
        // screen works without them.
        if (Utils.isInternetConnected(getActivity())) {
            startLoadAdd(R.id.adLayout);
            CheckProcessAd();
        }
    }

    /**
     * Success launches PIPFrame. Failure only shows the picker's message as a short toast and
     * leaves this grid open.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // A null list is skipped with no message. Only the first entry's path is used, as
            // suits the single-photo picker, and the request code is not checked.
            if (resultList != null) {
                mPhotoList.clear();
                mPhotoList.addAll(resultList);
                String imagePath = mPhotoList.get(0).getPhotoPath();
                Intent frameActivity = new Intent(getApplicationContext(), PIPFrame.class);
                // CurrentPosition.intValue() unboxes the index stored by the grid tap; for
                // example, tapping the fifth thumbnail sends position 4 together with the chosen
                // photo's path.
                frameActivity.putExtra("position", CurrentPosition.intValue());
                frameActivity.putExtra("Path", imagePath);
                startActivity(frameActivity);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the options menu show, even though nothing is inflated into it.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the up arrow enabled in onCreate. It closes this screen, and the
        // item is still passed on to super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
