package com.zennomex.pipcollage.gellery_action;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.e;
import cn.finalteam.galleryfinal.widget.GFImageView;

import com.bumptech.glide.e_2;
import com.bumptech.glide.load.resource.a.b_2;
import com.zennomex.pipcollage.R;

public class GlideImageLoader implements e {

    @Override
    public void displayImage(final Activity activity, String path, final GFImageView imageView,
                             Drawable defaultDrawable, int width, int height) {
        e_2.a(activity)
                .a("file://" + path)
                .a(defaultDrawable)
                .b(defaultDrawable)
                .a(width, height)
                .a(com.bumptech.glide.load.b.b_2.NONE)
                .a(true)
                .a(new com.bumptech.glide.g.b.e<com.bumptech.glide.load.resource.a.b_2>(imageView) {
                    // The pending request is kept in the view's tag so recycled views can cancel it
                    @Override
                    public com.bumptech.glide.g.b_2 getRequest() {
                        // Anything else stored under this tag key breaks the cast here with a
                        // ClassCastException.
                        return (com.bumptech.glide.g.b_2) imageView.getTag(R.id.adapter_item_tag_key);
                    }

                    @Override
                    public void setRequest(com.bumptech.glide.g.b_2 request) {
                        imageView.setTag(R.id.adapter_item_tag_key, request);
                    }

                    @Override
                    protected void setResource(com.bumptech.glide.load.resource.a.b_2 bitmap) {
                        // The loaded drawable is set directly on the view.
                        imageView.setImageDrawable(bitmap);
                    }
                });
    }

    @Override
    public void clearMemoryCache() {

    }
}
