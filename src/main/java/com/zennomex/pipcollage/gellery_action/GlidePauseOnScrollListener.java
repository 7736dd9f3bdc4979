package com.zennomex.pipcollage.gellery_action;

import cn.finalteam.galleryfinal.f;

import com.d.a.t;

public class GlidePauseOnScrollListener extends f {

    /**
     * Both flags pass unchanged to the superclass; the grids use false and true.
     */
    public GlidePauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        super(pauseOnScroll, pauseOnFling);
    }

    @Override
    public void pause() {
        t.a(getActivity()).a((Object) getActivity());
    }

    @Override
    public void resume() {
        t.a(getActivity()).b(getActivity());
    }
}
