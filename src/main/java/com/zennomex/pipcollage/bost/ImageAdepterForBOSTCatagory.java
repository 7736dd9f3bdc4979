/*
 * Supplies one grid cell per ArrayListForCheckBOSTCatagory entry, so the count equals the list
 * size. Each getView call inflates item_bost and clears the image background. When the entry's
 * type is true, Picasso loads its thumbnail resource cropped to a circle; otherwise the image is
 * left empty.
 */
package com.zennomex.pipcollage.bost;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.pipcollage.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class ImageAdepterForBOSTCatagory extends BaseAdapter {

    private Context context;
    private ArrayList<ArrayListForCheckBOSTCatagory> ArrayListForCheckBOSTCatagory;
    /**
     * Overwritten on every getView call, so it refers only to the most recently built cell.
     */
    ViewHolderItem viewHolder;

    public ImageAdepterForBOSTCatagory(Context context,
                                        ArrayList<ArrayListForCheckBOSTCatagory> ArrayListForCheckBOSTCatagory) {
        this.context = context;
        this.ArrayListForCheckBOSTCatagory = ArrayListForCheckBOSTCatagory;
    }

    public int getCount() {
        return ArrayListForCheckBOSTCatagory.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates a new item_bost cell on every call instead of reusing convertView, then tags the
     * cell with a holder for its image and ID views.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View grid = new View(context);

        viewHolder = new ViewHolderItem();

        grid = inflater.inflate(R.layout.item_bost, null);
        viewHolder.imageView = (ImageView) grid.findViewById(R.id.img_theme);
        viewHolder.textViewID=(TextView) grid.findViewById(R.id.IDText);
        grid.setTag(viewHolder);

        viewHolder.imageView.setBackgroundColor(Color.TRANSPARENT);


        // Only entries typed true get a thumbnail. An entry typed false shows a cell with a
        // transparent, empty image.
        if(ArrayListForCheckBOSTCatagory.get(position).getType())
        {
            Picasso.with(context)
                    .load(ArrayListForCheckBOSTCatagory.get(position).getDrawableThumb())
                    .transform(new CropCircleTransformation())
                    .into(viewHolder.imageView);
        }

        return grid;
    }

    static class ViewHolderItem {
        ImageView imageView;
        TextView textViewID;
    }
}
