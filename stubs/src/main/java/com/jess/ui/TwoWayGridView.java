// Stand-in for the jess-anthony TwoWayGridView library (not served): a one-row strip that lays the
// adapter's item views out side by side (square cells as tall as the strip), scrolls horizontally
// by drag and fling, and reports a tap as an item click with the tapped item view.
package com.jess.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.OverScroller;

public class TwoWayGridView extends TwoWayAdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };
    private GestureDetector mGestureDetector;
    private OverScroller mScroller;
    private int mSpacing;

    public TwoWayGridView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The attributes go to ViewGroup but are never read, so XML settings such as row or column
     * counts, scroll direction and spacing have no effect, whereas the library's grid reads them
     * and can lay out several rows or columns.
     */
    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TwoWayGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mSpacing = (int) (4 * context.getResources().getDisplayMetrics().density);
        mScroller = new OverScroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                getParent().requestDisallowInterceptTouchEvent(true);
                scrollTo(clamp(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        scrollTo(0, 0);
        populate();
    }

    private void populate() {
        removeAllViewsInLayout();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                // A new view is asked for every item, since convertView is always null, and every
                // item stays attached; the library's grid creates only the visible item views and
                // recycles scrapped ones.
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                addViewInLayout(child, i, params != null ? params
                        : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
            }
        }
        scrollTo(clamp(getScrollX()), 0);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (64 * getResources().getDisplayMetrics().density)
                : MeasureSpec.getSize(heightMeasureSpec);
        int cell = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + mSpacing;
        }
        scrollTo(clamp(getScrollX()), 0);
    }

    private int maxScroll() {
        if (getChildCount() == 0) {
            return 0;
        }
        int content = getChildAt(getChildCount() - 1).getRight() + getPaddingRight();
        return Math.max(0, content - getWidth());
    }

    private int clamp(int x) {
        return Math.max(0, Math.min(x, maxScroll()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch is taken from the children, so item views never get their own touches and a
        // click comes only from the gesture detector's tap; the library, like Android's list
        // views, does not take a plain tap away from its children.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(clamp(mScroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return direction < 0 ? getScrollX() > 0 : getScrollX() < maxScroll();
    }
}
