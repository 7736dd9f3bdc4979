/*
 * Shows each FilterModel as a plain text cell, white text on dark grey, or on a distinct
 * background when it is selected. Cells are built in code rather than inflated, and a recycled
 * TextView is reused with only its text and background reset.
 */
package com.zennomex.pipcollage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennomex.pipcollage.Object.FilterModel;

import java.util.ArrayList;

/**
 * Adapter of the filter strip: one cell per filter showing its name; the selected one is marked.
 */
public class EffectAdpater extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty, so the strip shows nothing until addAll is called.
     */
    private ArrayList<FilterModel> filters = new ArrayList<FilterModel>();

    public EffectAdpater(Context context) {
        this.mContext = context;
    }

    public void addAll(ArrayList<FilterModel> list) {
        // Replaces the list rather than appending to it. The list is copied, but the FilterModel
        // objects are shared with the caller, so a change to isSelected shows after the next
        // notifyDataSetChanged, while adding or removing items needs another addAll.
        filters = new ArrayList<FilterModel>(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public FilterModel getItem(int position) {
        return filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // The instanceof test catches both null and a recycled view of another type; in either
        // case a new cell is built.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(mContext);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        FilterModel model = filters.get(position);
        textView.setText(model.name);
        textView.setBackgroundColor(model.isSelected ? Color.parseColor("#004D40") : Color.DKGRAY);
        return textView;
    }
}
