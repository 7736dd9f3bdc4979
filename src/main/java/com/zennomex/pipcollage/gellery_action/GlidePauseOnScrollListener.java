/*
 * Implements GalleryFinal's scroll pausing by pausing and resuming Picasso requests tagged with
 * the picker's activity; the two flags choose whether scrolling or flinging triggers a pause.
 */
package com.zennomex.pipcollage.gellery_action;

import cn.finalteam.galleryfinal.PauseOnScrollListener;

import com.squareup.picasso.Picasso;

public class GlidePauseOnScrollListener extends PauseOnScrollListener {

    public GlidePauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        super(pauseOnScroll, pauseOnFling);
    }

    @Override
    public void pause() {
        Picasso.with(getActivity()).pauseTag(getActivity());
    }

    @Override
    public void resume() {
        Picasso.with(getActivity()).resumeTag(getActivity());
    }
}
