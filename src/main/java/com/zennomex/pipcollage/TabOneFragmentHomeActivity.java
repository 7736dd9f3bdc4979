/*
 * Home-screen tab that shows a grid of six layout choices and opens the matching editor screen
 * when one is tapped. onCreate loads the item names and prepares gallery-picker settings: the
 * theme, the Glide image loader, the pause-on-scroll listener and the function config.
 * onCreateView then builds the grid from the names and the fixed icon array. The tapped grid
 * position picks the activity, with 0 opening PIPGrid and 1 to 5 opening the one- to five-image
 * collage grids.
 */
package com.zennomex.pipcollage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.zennomex.pipcollage.collage.FiveCollageGrid;
import com.zennomex.pipcollage.collage.FourCollageGrid;
import com.zennomex.pipcollage.collage.OneCollageGrid;
import com.zennomex.pipcollage.collage.ThreeCollageGrid;
import com.zennomex.pipcollage.collage.TwoCollageGrid;
import com.zennomex.pipcollage.gellery_action.GlideImageLoader;
import com.zennomex.pipcollage.gellery_action.GlidePauseOnScrollListener;
import com.zennomex.pipcollage.pip.PIPGrid;

import java.util.ArrayList;
import java.util.List;

public class TabOneFragmentHomeActivity extends Fragment {

	/**
	 * gridview for show the name of item , onClickListener to navigate to the correspond activity
	 */
	GridView gridView;
	AdepterForMainScreenItem adepter;
	ThemeConfig theme;
	private List<PhotoInfo> mPhotoList;
	Intent launchIntent;
	GlidePauseOnScrollListener pauseOnScrollListener;
    ImageLoader imageloader;

	/**
	 *  constants use for request code during intent action
	 */
	Integer RequestCodeForImageInsta;


	/**
	 * array to hold the name of the item,
	 * integer array for hold the icon of the item
	 *
	 */
	private String[] image_name = null;
	/**
	 * Icons in grid order; index i has to line up with the i-th name in R.array.tab_one and with
	 * case i in the click switch below.
	 */
	private Integer[] image_orignal = { R.drawable.ic_pip ,R.drawable.ic_one_collage,R.drawable.ic_two_collage,R.drawable.ic_three_collage,
			R.drawable.ic_four_collage,R.drawable.ic_five_collage};
	FunctionConfig functionConfigForInsta;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateView, so image_name is filled before the adapter is built
		// from it.
		image_name = getResources().getStringArray(R.array.tab_one);
		RequestCodeForImageInsta = 1000;

		// Picker appearance for the galleryfinal library, built once per fragment instance, with
		// backgrounds taken from the same drawable for editing and preview.
		theme=new ThemeConfig.Builder()
				.setEditPhotoBgTexture(getActivity().getResources().getDrawable(R.drawable.background_image))
				.setPreviewBg(getActivity().getResources().getDrawable(R.drawable.background_image))
				.setTitleBarTextColor(R.color.transpent)
				.setCheckNornalColor(R.color.transpent)
				.setTitleBarBgColor(R.color.transpent)
				.setTitleBarTextColor(R.color.white)
				.setFabNornalColor(R.color.transpent)
				.setTitleBarIconColor(Color.BLACK)
				.build();
		imageloader = new GlideImageLoader();
		pauseOnScrollListener = new GlidePauseOnScrollListener(false, true);
		functionConfigForInsta = new FunctionConfig.Builder()
				.setEnableEdit(true)
				.setEnableRotate(true)
				.setEnablePreview(true)
				.setCropSquare(false)
				.setCropReplaceSource(false)
				.build();
		mPhotoList = new ArrayList<PhotoInfo>();

	}

	/**
	 * Empty public no-argument constructor, which the platform calls when it recreates the
	 * fragment.
	 */
	public TabOneFragmentHomeActivity() {
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.one_tab_fragment_home_activity, container, false);
		gridView = (GridView) rootView.findViewById(R.id.gridViewOfOne);
		adepter = new AdepterForMainScreenItem(getActivity(), image_name,image_orignal);
		gridView.setAdapter(adepter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions follow image_orignal's order, so the icon tapped matches the screen
				// opened; a position outside 0 to 5 starts nothing.
				switch (position) {
					case 0:
						launchIntent = new Intent(getActivity(), PIPGrid.class);
						startActivity(launchIntent);
						break;
					case 1:
						launchIntent = new Intent(getActivity(), OneCollageGrid.class);
						startActivity(launchIntent);
						break;
					case 2:
						launchIntent = new Intent(getActivity(), TwoCollageGrid.class);
						startActivity(launchIntent);
						break;
					case 3:
						launchIntent = new Intent(getActivity(), ThreeCollageGrid.class);
						startActivity(launchIntent);
						break;
					case 4:
						launchIntent = new Intent(getActivity(), FourCollageGrid.class);
						startActivity(launchIntent);
						break;

					case 5:
						launchIntent = new Intent(getActivity(), FiveCollageGrid.class);
						startActivity(launchIntent);
						break;
				}
			}
		});
		return rootView;
	}

}
