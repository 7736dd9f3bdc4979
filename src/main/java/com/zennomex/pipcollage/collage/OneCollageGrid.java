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
 * Shows eight one-image layout thumbnails. A tap stores its index and calls c_2.a with only the
 * request code and the callback. Success opens OneCollageFrame with the index and a single path.
 */
public class OneCollageGrid extends LocalBaseActivity {
    Integer RequestCodeForImage, CurrentPosition;
     i theme;
    Toolbar toolbar;
     e imageloader;
     GlidePauseOnScrollListener pauseOnScrollListener;
     a_2 coreConfig;
    ImageView BackgroundBlurLayer;
     cn.finalteam.galleryfinal.b_2 functionConfig;
    private List<b_2> mPhotoList;
    /**
     * The tapped position indexes this array and is passed on as Position, so the order here is
     * part of that contract.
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
        // Window features must be requested before any content is set, so this stays ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
       setContentView(R.layout.collage_grid_one);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.one_frame));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        BackgroundBlurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        BackgroundBlurLayer.setImageResource(AllStaticData.BackgroundImage);
        GridView layout=(GridView) findViewById(R.id.art_grid_view);
        RequestCodeForImage=1000;

        // 配置组件(主题)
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


        mPhotoList=new ArrayList<b_2>();
        layout.setAdapter(new ImageAdapter(getApplicationContext(), mThumbIds));
        layout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // Read later by the callback, and null before the first tap.
                CurrentPosition=position;


                // Rebuilt on every tap with a new GlidePauseOnScrollListener, and passed to c_2.a
                // before the request call.
                coreConfig = new a_2.a_3(getApplicationContext(), imageloader, theme)
                        .a(functionConfig)
                        .a(new GlidePauseOnScrollListener(false, true))
                        .a();
                c_2.a(coreConfig);
                c_2.a(RequestCodeForImage, mOnHanlderResultCallback);

            }
        });


        GoogleAnalyticsUtils.sendView(getActivity(), "One Grid");
        if (Utils.isInternetConnected(getActivity())) {
            startLoadAdd(R.id.adLayout);
            CheckProcessAd();
        }
    }
    private c_2.a_2 mOnHanlderResultCallback = new c_2.a_2() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<b_2> resultList) {
            // A null list does nothing and shows no toast.
            if (resultList != null) {
                // Clearing first means a later success replaces the earlier pick.
                mPhotoList.clear();
                mPhotoList.addAll(resultList);
            // This requires at least one entry. Only the first path is sent, and an empty list
            // throws IndexOutOfBoundsException here.
            String imagePath=mPhotoList.get(0).a();
               Intent frameActivity = new Intent(getApplicationContext(), OneCollageFrame.class);
                frameActivity.putExtra("Position", CurrentPosition);
                // Path is a single String here, not an array. The frame reads it by this key.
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
