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

import cn.finalteam.galleryfinal.a_2;
import cn.finalteam.galleryfinal.b.b_2;
import cn.finalteam.galleryfinal.c_2;
import cn.finalteam.galleryfinal.e;
import cn.finalteam.galleryfinal.i;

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
 * Shows eight five-image layout thumbnails. A tap stores its index and calls c_2.a with the
 * request code, 5 and the callback. Success opens FiveCollageFrame with the index and the paths.
 */
public class FiveCollageGrid extends LocalBaseActivity {
    Integer RequestCodeForImage, CurrentPosition;
     Toolbar toolbar;
     i theme;
     e imageloader;
     GlidePauseOnScrollListener pauseOnScrollListener;
     a_2 coreConfig;
    ImageView BackgroundBlurLayer;
     cn.finalteam.galleryfinal.b_2 functionConfig;
    private List<b_2> mPhotoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this stays ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_grid_five);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.five_frame));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        BackgroundBlurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        BackgroundBlurLayer.setImageResource(AllStaticData.BackgroundImage);
        RequestCodeForImage = 1000;
        theme = new i.a_2()
                .a(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .b(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .a(R.color.transpent)
                .d(R.color.transpent)
                .b(R.color.transpent)
                .a(R.color.white)
                .g(R.color.transpent)
                .c(Color.BLACK).a();
                imageloader = new GlideImageLoader();
                pauseOnScrollListener = new GlidePauseOnScrollListener(false, true);
        // 配置功能
                 functionConfig = new cn.finalteam.galleryfinal.b_2.a_2()
                 .a(true)
                 .b(true)
                 .c(true)
                 .h(true)
                 .f(false)
                 .e(false)
                 .g(false)
                .a();


        mPhotoList = new ArrayList<b_2>();
        GridView layout = (GridView) findViewById(R.id.art_grid_view);
        layout.setAdapter(new ImageAdapter(getApplicationContext(), mThumbIds));
        layout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // The result callback reads this later. It is null until the first tap, then 0 to
                // 7 for the eight thumbnails.
                CurrentPosition = position;
                // Rebuilt on every tap with a new GlidePauseOnScrollListener, and given to c_2.a
                // before the request call.
                coreConfig = new a_2.a_3(getApplicationContext(), imageloader, theme)
                        .a(functionConfig)
                        .a(new GlidePauseOnScrollListener(false, true))
                        .a();
                c_2.a(coreConfig);
                c_2.a(RequestCodeForImage, 5, mOnHanlderResultCallback);

            }
        });

        GoogleAnalyticsUtils.sendView(getActivity(), "Five Grid");
        if (Utils.isInternetConnected(getActivity())) {
            startLoadAdd(R.id.adLayout);
            CheckProcessAd();
        }
    }
    /**
     * This is a field initializer, so it is set at construction, before onCreate hands it to the
     * click listener.
     */
    private c_2.a_2 mOnHanlderResultCallback = new c_2.a_2() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<b_2> resultList) {
            // A null list does nothing and shows no toast. An empty list still opens the frame
            // with a zero-length path array.
            if (resultList != null) {
                // Clearing first means each success replaces the earlier pick instead of adding to
                // it.
                mPhotoList.clear();
                mPhotoList.addAll(resultList);
                String[] paths = new String[mPhotoList.size()];
                for (int i = 0; i < paths.length; i++) {

                    paths[i] = mPhotoList.get(i).a();
                }
                Intent frameActivity = new Intent(getApplicationContext(), FiveCollageFrame.class);
                frameActivity.putExtra("Position", CurrentPosition);
                // The frame sees these values only under the keys Position and Path. Path is a
                // String array here.
                frameActivity.putExtra("Path", paths);
                startActivity(frameActivity);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * A tapped grid position indexes this array, so reordering it changes which layout a Position
     * value refers to.
     */
    public Integer[] mThumbIds = {
            R.drawable.thumb_collage_5_1,
            R.drawable.thumb_collage_5_2,
            R.drawable.thumb_collage_5_3,
            R.drawable.thumb_collage_5_4,
            R.drawable.thumb_collage_5_5,
            R.drawable.thumb_collage_5_6,
            R.drawable.thumb_collage_5_7,
            R.drawable.thumb_collage_5_8,

    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    }
