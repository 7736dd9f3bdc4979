/*
 * Callback interface that receives a view and the motion event it got.
 */
package com.zennomex.pipcollage.android.collageviews;

import android.view.MotionEvent;
import android.view.View;

public interface MyTouchListener {
	public void callback(View v, MotionEvent event);
}
