/*
 * Turns touches into changes of the view's own translation, scale and rotation, measured against
 * the values the view had when the current gesture began. Any finger going down or up restarts the
 * gesture from the fingers still on screen, so adding or lifting a finger does not make the view
 * jump. One finger, or two closer than 10 px, drags the view. Two fingers farther apart drive
 * zoom, rotation and the movement of their midpoint together, and any further fingers are ignored.
 */
package com.zennomex.pipcollage.android.collageviews;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that moves (one finger), zooms and rotates (two fingers) the touched view
 * through its translation, scale and rotation. Every event is first handed to the MyTouchListener.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private static final float MIN_SCALE = 0.3f;
    private static final float MAX_SCALE = 8.0f;

    private MyTouchListener listener;

    private int mode = NONE;
    /**
     * These hold pointer ids rather than indexes, because indexes shift when other fingers go down
     * or up.
     */
    private int firstId = -1;
    private int secondId = -1;

    private float startX, startY;
    private float startDistance, startAngle;
    private float startTranslationX, startTranslationY;
    private float startScale, startRotation;

    public MultiTouchListener(MyTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (listener != null) {
            listener.callback(v, event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                startGesture(v, event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifting finger is still in this event, so its index is skipped and the
                // gesture rebases on the fingers that stay.
                startGesture(v, event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                moveGesture(v, event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                firstId = -1;
                secondId = -1;
                break;
        }
        // Returning true claims the whole stream, so the view keeps receiving the MOVE and UP
        // events that follow.
        return true;
    }

    /**
     * Remembers the view and the finger positions at the start of a drag or a zoom.
     */
    private void startGesture(View v, MotionEvent event, int skipIndex) {
        firstId = -1;
        secondId = -1;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skipIndex) {
                continue;
            }
            if (firstId == -1) {
                firstId = event.getPointerId(i);
            } else if (secondId == -1) {
                secondId = event.getPointerId(i);
            }
        }

        startTranslationX = v.getTranslationX();
        startTranslationY = v.getTranslationY();
        startScale = v.getScaleX();
        startRotation = v.getRotation();

        if (secondId != -1) {
            float[] p1 = toParent(v, event, event.findPointerIndex(firstId));
            float[] p2 = toParent(v, event, event.findPointerIndex(secondId));
            startX = (p1[0] + p2[0]) / 2f;
            startY = (p1[1] + p2[1]) / 2f;
            startDistance = distance(p1, p2);
            startAngle = angle(p1, p2);
            // Two fingers on nearly one spot would make the later ratio distance / startDistance
            // swing wildly or divide by zero, so under 10 px they count as a one-finger drag.
            mode = startDistance > 10f ? ZOOM : DRAG;
            if (mode == DRAG) {
                secondId = -1;
                startX = p1[0];
                startY = p1[1];
            }
        } else if (firstId != -1) {
            float[] p1 = toParent(v, event, event.findPointerIndex(firstId));
            startX = p1[0];
            startY = p1[1];
            mode = DRAG;
        } else {
            mode = NONE;
        }
    }

    private void moveGesture(View v, MotionEvent event) {
        int index1 = event.findPointerIndex(firstId);
        if (mode == NONE || index1 < 0) {
            return;
        }
        float[] p1 = toParent(v, event, index1);

        if (mode == ZOOM) {
            int index2 = event.findPointerIndex(secondId);
            if (index2 < 0) {
                return;
            }
            float[] p2 = toParent(v, event, index2);
            float midX = (p1[0] + p2[0]) / 2f;
            float midY = (p1[1] + p2[1]) / 2f;

            // The ratio of the finger spread to its start value: a spread growing from 200 px to
            // 300 px gives 1.5, and a spread of 2000 px would give 10, clamped to 8.
            float scale = startScale * distance(p1, p2) / startDistance;
            scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
            v.setScaleX(scale);
            v.setScaleY(scale);
            // Adds the change in angle of the line between the two fingers, in degrees; turning
            // that line from horizontal to vertical adds 90.
            v.setRotation(startRotation + angle(p1, p2) - startAngle);
            v.setTranslationX(startTranslationX + midX - startX);
            v.setTranslationY(startTranslationY + midY - startY);
        } else {
            // Drag example: a start translation of (5, 0), with the finger moving from (100, 100)
            // to (130, 90) in parent space, gives (35, -10).
            v.setTranslationX(startTranslationX + p1[0] - startX);
            v.setTranslationY(startTranslationY + p1[1] - startY);
        }
    }

    /**
     * The pointer position in the parent's coordinates (event coordinates are in the view's own,
     * already moved, scaled and rotated, space).
     */
    private float[] toParent(View v, MotionEvent event, int index) {
        float[] point = {event.getX(index), event.getY(index)};
        // getMatrix maps the local point through the view's translation, scale and rotation.
        // Adding left and top then gives parent space, which stays fixed while the view itself
        // moves, so the view's own motion does not feed back into the gesture.
        v.getMatrix().mapPoints(point);
        point[0] += v.getLeft();
        point[1] += v.getTop();
        return point;
    }

    private float distance(float[] p1, float[] p2) {
        float dx = p2[0] - p1[0];
        float dy = p2[1] - p1[1];
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private float angle(float[] p1, float[] p2) {
        return (float) Math.toDegrees(Math.atan2(p2[1] - p1[1], p2[0] - p1[0]));
    }
}
