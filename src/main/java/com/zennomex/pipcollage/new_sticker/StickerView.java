/*
 * Draws one bitmap through a Matrix that maps bitmap coordinates to view coordinates; every
 * gesture only post-multiplies that matrix, and onDraw redraws through it. onTouchEvent chooses a
 * mode on ACTION_DOWN from where the finger lands: the delete handle, the scale handle or the
 * content. Later events read and update mLastX/mLastY, mLastDistance and mLastAngle for that mode.
 * Hit tests and drawing share the scratch arrays mCorners and mPoint, which mapCorners and
 * mapCenter fill just before each use. Centring waits for a non-zero view size through
 * mNeedsCenter.
 */
package com.zennomex.pipcollage.new_sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * One sticker (an image or a rendered text) drawn over a collage. The view fills its parent; the
 * bitmap sits inside it with its own move / scale / rotate matrix. While focused (edit mode) it
 * draws a border, a delete handle on the top-left corner and a scale/rotate handle on the
 * bottom-right corner, and takes drag, pinch and handle gestures. Unfocused it is a plain image,
 * so it is captured as is when the collage is drawn to a bitmap.
 */
public class StickerView extends View {

    public interface OnStickerDeleteListener {
        void onDelete(StickerView v);
    }

    /**
     * The gesture state, chosen at ACTION_DOWN (or promoted to pinch by a second finger) and reset
     * on up or cancel.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_HANDLE = 2;
    private static final int MODE_PINCH = 3;
    private static final int MODE_DELETE = 4;

    private Bitmap mBitmap;
    private final Matrix mMatrix = new Matrix();
    /**
     * Maps touch points back into bitmap space for isInContent.
     */
    private final Matrix mInverse = new Matrix();
    /**
     * Top-left, top-right, bottom-right and bottom-left as x,y pairs after mapping. The array is
     * reused so onDraw and touch handling allocate nothing.
     */
    private final float[] mCorners = new float[8];
    private final float[] mPoint = new float[2];
    private final Path mBorderPath = new Path();

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandleIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean mInEdit;
    private boolean mNeedsCenter;
    private float mDensity;
    private float mHandleRadius;
    /**
     * The smallest size the sticker's larger side can shrink to, 24dp.
     */
    private float mMinSize;

    private int mMode = MODE_NONE;
    private float mLastX, mLastY;
    /**
     * Values from the previous event; each move applies only the change since then.
     */
    private float mLastDistance, mLastAngle;

    private OnStickerDeleteListener mOnStickerDeleteListener;

    public StickerView(Context context) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        // At density 2 the radius is 28 px, and isOnCorner accepts touches within 42 px of a
        // corner.
        mHandleRadius = 14 * mDensity;
        mMinSize = 24 * mDensity;

        mBorderPaint.setStyle(Paint.Style.STROKE);
        mHandleIconPaint.setColor(Color.WHITE);
        mHandleIconPaint.setStyle(Paint.Style.STROKE);
        mHandleIconPaint.setStrokeWidth(2.5f * mDensity);
        mHandleIconPaint.setStrokeCap(Paint.Cap.ROUND);

        // A new sticker starts in edit mode
        setFocusable(true);
    }

    /**
     * Sets the sticker bitmap, centred in the view at about half the view's smaller side.
     */
    public void setWaterMark(Bitmap bitmap) {
        mBitmap = bitmap;
        // Drops any earlier transform, so a new bitmap never inherits the old one's position.
        mMatrix.reset();
        if (getWidth() > 0 && getHeight() > 0) {
            centerBitmap();
        } else {
            // Before layout the size is 0, so centring waits for onSizeChanged or onDraw.
            mNeedsCenter = true;
        }
        invalidate();
    }

    private void centerBitmap() {
        mNeedsCenter = false;
        if (mBitmap == null || mBitmap.getWidth() == 0 || mBitmap.getHeight() == 0) {
            return;
        }
        float width = getWidth();
        float height = getHeight();
        float bw = mBitmap.getWidth();
        float bh = mBitmap.getHeight();
        // For a 1080x1920 view and a 400x200 bitmap, the scale is 1080 × 0.5 / 400 = 1.35. The
        // bitmap becomes 540x270 and is translated by (270, 825).
        float scale = Math.min(width, height) * 0.5f / Math.max(bw, bh);
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((width - bw * scale) / 2f, (height - bh * scale) / 2f);
    }

    /**
     * Bounds of the transformed bitmap in the parent's coordinates.
     */
    public RectF getContentRect() {
        RectF rect = new RectF();
        if (mBitmap != null) {
            rect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            // mapRect gives the axis-aligned box, so a rotated sticker reports its enclosing
            // rectangle. The offset then moves it from view to parent coordinates.
            mMatrix.mapRect(rect);
            rect.offset(getLeft(), getTop());
        }
        return rect;
    }

    /**
     * Edit mode: true shows the border and handles and takes gestures, false draws the plain image.
     */
    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        // Edit mode always follows focusable.
        mInEdit = focusable;
        invalidate();
    }

    protected boolean isInEdit() {
        return mInEdit;
    }

    public void setOnStickerDeleteListener(OnStickerDeleteListener listener) {
        mOnStickerDeleteListener = listener;
    }

    /**
     * Called when a touch lands on the content while not in edit mode. Returning true (after
     * switching to edit mode) lets the gesture go on; the plain sticker returns false and leaves the
     * touch to the views below.
     */
    protected boolean onTouchWhenNotInEdit() {
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centres only when a centring is pending, so a later resize keeps the user's placement.
        if (mNeedsCenter && w > 0 && h > 0) {
            centerBitmap();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        // A second chance to centre, for when the size became known without a pending
        // onSizeChanged.
        if (mNeedsCenter && getWidth() > 0 && getHeight() > 0) {
            centerBitmap();
        }
        canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);

        if (mInEdit) {
            mapCorners();
            mBorderPath.reset();
            mBorderPath.moveTo(mCorners[0], mCorners[1]);
            mBorderPath.lineTo(mCorners[2], mCorners[3]);
            mBorderPath.lineTo(mCorners[4], mCorners[5]);
            mBorderPath.lineTo(mCorners[6], mCorners[7]);
            mBorderPath.close();
            // A wide translucent black stroke under a thin white one, so the border shows on both
            // light and dark backgrounds.
            mBorderPaint.setColor(0x99000000);
            mBorderPaint.setStrokeWidth(3 * mDensity);
            canvas.drawPath(mBorderPath, mBorderPaint);
            mBorderPaint.setColor(Color.WHITE);
            mBorderPaint.setStrokeWidth(1.5f * mDensity);
            canvas.drawPath(mBorderPath, mBorderPaint);

            // Delete handle: red circle with a cross
            float x = mCorners[0];
            float y = mCorners[1];
            float r = mHandleRadius;
            float c = r * 0.4f;
            mHandlePaint.setColor(0xFFE53935);
            canvas.drawCircle(x, y, r, mHandlePaint);
            canvas.drawLine(x - c, y - c, x + c, y + c, mHandleIconPaint);
            canvas.drawLine(x - c, y + c, x + c, y - c, mHandleIconPaint);

            // Scale / rotate handle: blue circle with a diagonal double arrow
            x = mCorners[4];
            y = mCorners[5];
            mHandlePaint.setColor(0xFF1E88E5);
            canvas.drawCircle(x, y, r, mHandlePaint);
            canvas.drawLine(x - c, y - c, x + c, y + c, mHandleIconPaint);
            // Short strokes at each end of the diagonal form the two arrowheads.
            canvas.drawLine(x - c, y - c, x - c * 0.1f, y - c, mHandleIconPaint);
            canvas.drawLine(x - c, y - c, x - c, y - c * 0.1f, mHandleIconPaint);
            canvas.drawLine(x + c, y + c, x + c * 0.1f, y + c, mHandleIconPaint);
            canvas.drawLine(x + c, y + c, x + c, y + c * 0.1f, mHandleIconPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap, every touch passes through to the views below.
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!mInEdit) {
                    // Declines when the touch misses the content, when the subclass refuses, or
                    // when the subclass accepts but did not switch to edit mode. In each case the
                    // views beneath get the touch.
                    if (!isInContent(x, y) || !onTouchWhenNotInEdit() || !mInEdit) {
                        return false;
                    }
                }
                // Delete is tested first and the scale handle second, so a touch on a corner that
                // also lies over the content goes to the handle, not to a drag.
                if (isOnCorner(x, y, 0)) {
                    mMode = MODE_DELETE;
                } else if (isOnCorner(x, y, 4)) {
                    mMode = MODE_HANDLE;
                    // The handle scales and rotates about the bitmap's mapped centre, starting
                    // from the distance and angle between that centre and the finger.
                    mapCenter();
                    mLastDistance = distance(mPoint[0], mPoint[1], x, y);
                    mLastAngle = angle(mPoint[0], mPoint[1], x, y);
                } else if (isInContent(x, y)) {
                    mMode = MODE_DRAG;
                } else {
                    mMode = MODE_NONE;
                    return false;
                }
                mLastX = x;
                mLastY = y;
                ViewParent parent = getParent();
                if (parent != null) {
                    // Stops a scrolling parent from taking over the gesture once the sticker has
                    // claimed it.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return true;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger only turns a drag into a pinch; handle and delete gestures
                // ignore it. Only pointers 0 and 1 are read.
                if ((mMode == MODE_DRAG || mMode == MODE_PINCH) && event.getPointerCount() >= 2) {
                    mMode = MODE_PINCH;
                    mLastDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    mLastAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    mLastX = (event.getX(0) + event.getX(1)) / 2f;
                    mLastY = (event.getY(0) + event.getY(1)) / 2f;
                }
                return mMode != MODE_NONE;

            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_DRAG) {
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                    mLastX = x;
                    mLastY = y;
                    invalidate();
                } else if (mMode == MODE_HANDLE) {
                    mapCenter();
                    float cx = mPoint[0];
                    float cy = mPoint[1];
                    float distance = distance(cx, cy, x, y);
                    float angle = angle(cx, cy, x, y);
                    // With the centre at (500, 500) and the finger moving from (600, 500) to (500,
                    // 700), the distance goes from 100 to 200 and the scale is 2, before
                    // limitScale. The angle goes from 0 to 90 degrees, so the sticker rotates 90
                    // degrees about the centre.
                    if (mLastDistance > 0) {
                        float scale = limitScale(distance / mLastDistance);
                        mMatrix.postScale(scale, scale, cx, cy);
                    }
                    mMatrix.postRotate(angle - mLastAngle, cx, cy);
                    mLastDistance = distance;
                    mLastAngle = angle;
                    invalidate();
                } else if (mMode == MODE_PINCH && event.getPointerCount() >= 2) {
                    float x0 = event.getX(0), y0 = event.getY(0);
                    float x1 = event.getX(1), y1 = event.getY(1);
                    float midX = (x0 + x1) / 2f;
                    float midY = (y0 + y1) / 2f;
                    float distance = distance(x0, y0, x1, y1);
                    float angle = angle(x0, y0, x1, y1);
                    // The sticker moves with the midpoint first, then scales and rotates about the
                    // new midpoint.
                    mMatrix.postTranslate(midX - mLastX, midY - mLastY);
                    if (mLastDistance > 0) {
                        float scale = limitScale(distance / mLastDistance);
                        mMatrix.postScale(scale, scale, midX, midY);
                    }
                    mMatrix.postRotate(angle - mLastAngle, midX, midY);
                    mLastX = midX;
                    mLastY = midY;
                    mLastDistance = distance;
                    mLastAngle = angle;
                    invalidate();
                }
                return mMode != MODE_NONE;

            case MotionEvent.ACTION_POINTER_UP:
                if (mMode == MODE_PINCH) {
                    // Go on dragging with the finger that stays down
                    int index = event.getActionIndex() == 0 ? 1 : 0;
                    mMode = MODE_DRAG;
                    mLastX = event.getX(index);
                    mLastY = event.getY(index);
                }
                return mMode != MODE_NONE;

            case MotionEvent.ACTION_UP:
                // Deletes only when the finger is still over the delete handle on release; sliding
                // off cancels the delete.
                boolean delete = mMode == MODE_DELETE && isOnCorner(x, y, 0);
                boolean handled = mMode != MODE_NONE;
                mMode = MODE_NONE;
                if (delete) {
                    deleteSticker();
                }
                return handled;

            case MotionEvent.ACTION_CANCEL:
                mMode = MODE_NONE;
                // Drops the gesture without acting, including a pending delete.
                return true;

            default:
                return mMode != MODE_NONE;
        }
    }

    /**
     * The delete handle takes the sticker out of its parent and tells the listener.
     */
    private void deleteSticker() {
        // Removes the view from its parent before notifying the listener, so the listener sees the
        // sticker already detached.
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        if (mOnStickerDeleteListener != null) {
            mOnStickerDeleteListener.onDelete(this);
        }
    }

    /**
     * Keeps the sticker's larger side between mMinSize and three times the view's larger side.
     */
    private float limitScale(float scale) {
        // The current larger side in pixels. Take a 400x200 bitmap at scale 1.35, so current is
        // 540, with mMinSize 48 and a 1080x1920 view, so max is 5760. A requested scale of 0.05
        // would give 27, so it is raised to 48 / 540 ≈ 0.089.
        float current = currentScale() * Math.max(mBitmap.getWidth(), mBitmap.getHeight());
        // Guards the divisions below against a collapsed sticker.
        if (current <= 0) {
            return 1f;
        }
        float max = 3f * Math.max(getWidth(), getHeight());
        if (current * scale < mMinSize) {
            scale = mMinSize / current;
        } else if (max > 0 && current * scale > max) {
            scale = max / current;
        }
        return scale;
    }

    private float currentScale() {
        mapCorners();
        // Takes the mapped top edge's length over the bitmap width. Rotation keeps lengths, so
        // this is the scale at any angle.
        return distance(mCorners[0], mCorners[1], mCorners[2], mCorners[3]) / mBitmap.getWidth();
    }

    private void mapCorners() {
        float bw = mBitmap.getWidth();
        float bh = mBitmap.getHeight();
        mCorners[0] = 0;
        mCorners[1] = 0;
        mCorners[2] = bw;
        mCorners[3] = 0;
        mCorners[4] = bw;
        mCorners[5] = bh;
        mCorners[6] = 0;
        mCorners[7] = bh;
        mMatrix.mapPoints(mCorners);
    }

    private void mapCenter() {
        mPoint[0] = mBitmap.getWidth() / 2f;
        mPoint[1] = mBitmap.getHeight() / 2f;
        mMatrix.mapPoints(mPoint);
    }

    /** corner: 0 = top-left (delete), 4 = bottom-right (scale / rotate), indexes into mCorners. */
    private boolean isOnCorner(float x, float y, int corner) {
        mapCorners();
        // A hit is anywhere within 1.5 handle radii of the mapped corner.
        return distance(mCorners[corner], mCorners[corner + 1], x, y) <= mHandleRadius * 1.5f;
    }

    private boolean isInContent(float x, float y) {
        // A matrix that cannot be inverted, such as a zero scale, counts as a miss.
        if (!mMatrix.invert(mInverse)) {
            return false;
        }
        mPoint[0] = x;
        mPoint[1] = y;
        mInverse.mapPoints(mPoint);
        // The test runs in bitmap space with inclusive edges, so a rotated sticker is hit on its
        // real shape, not on its bounding box.
        return mPoint[0] >= 0 && mPoint[0] <= mBitmap.getWidth()
                && mPoint[1] >= 0 && mPoint[1] <= mBitmap.getHeight();
    }

    private static float distance(float x0, float y0, float x1, float y1) {
        float dx = x1 - x0;
        float dy = y1 - y0;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(float x0, float y0, float x1, float y1) {
        // atan2 gives −180 to 180 degrees. Crossing that boundary, 179 to −179 gives a step of
        // −358, which draws the same as the +2 degree turn.
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }
}
