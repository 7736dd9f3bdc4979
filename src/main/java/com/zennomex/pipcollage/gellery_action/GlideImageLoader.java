/*
 * Supplies GalleryFinal with a Glide-backed image loader that draws local photo files into the
 * picker's views at the requested size. Paths are turned into file URIs, both the placeholder and
 * error image are the given default drawable, and neither Glide's disk nor memory cache is used. A
 * custom ImageViewTarget keeps each request under a keyed view tag.
 */
package com.zennomex.pipcollage.gellery_action;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.widget.GFImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.zennomex.pipcollage.R;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(final Activity activity, String path, final GFImageView imageView,
                             Drawable defaultDrawable, int width, int height) {
        Glide.with(activity)
                .load("file://" + path)
                .placeholder(defaultDrawable)
                .error(defaultDrawable)
                .override(width, height)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new com.bumptech.glide.request.target.ImageViewTarget<GlideDrawable>(imageView) {
                    // The pending request is kept in the view's tag so recycled views can cancel it
                    @Override
                    public com.bumptech.glide.request.Request getRequest() {
                        // A keyed tag is used, leaving the view's plain tag free for other code.
                        return (com.bumptech.glide.request.Request) imageView.getTag(R.id.adapter_item_tag_key);
                    }

                    @Override
                    public void setRequest(com.bumptech.glide.request.Request request) {
                        imageView.setTag(R.id.adapter_item_tag_key, request);
                    }

                    @Override
                    protected void setResource(GlideDrawable resource) {
                        // The drawable is set directly, with no animation or extra processing.
                        imageView.setImageDrawable(resource);
                    }
                });
    }

    @Override
    public void clearMemoryCache() {

    }
}
