/*
 * Fills a grid of home-screen cells from two parallel arrays, an icon resource and a label per
 * position. Each cell's inflated layout is recycled through a holder kept in the view's tag, so
 * the two child lookups run once per cell and not on every scroll.
 */
package com.zennomex.pipcollage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Grid adapter for the home tab: each cell shows the icon and the name at the same position.
 */
public class AdepterForMainScreenItem extends BaseAdapter {

    private Context context;
    private String[] image_name;
    private Integer[] image_icon;

    public AdepterForMainScreenItem(Context context, String[] image_name, Integer[] image_icon) {
        this.context = context;
        this.image_name = image_name;
        this.image_icon = image_icon;
    }

    /**
     * The count comes from the icon array, so the name array must be at least as long, or getItem
     * and getView fail at the last positions.
     */
    public int getCount() {
        return image_icon.length;
    }

    public Object getItem(int position) {
        return image_name[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_main_screen, parent, false);
            viewHolder = new ViewHolderItem();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.img_main_screen_item);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.txt_main_screen_item);
            convertView.setTag(viewHolder);
        } else {
            // A recycled cell already carries its holder from the branch above, so only the icon
            // and the label are reset below.
            viewHolder = (ViewHolderItem) convertView.getTag();
        }

        viewHolder.imageView.setImageResource(image_icon[position]);
        viewHolder.textView.setText(image_name[position]);

        return convertView;
    }

    static class ViewHolderItem {
        ImageView imageView;
        TextView textView;
    }
}
