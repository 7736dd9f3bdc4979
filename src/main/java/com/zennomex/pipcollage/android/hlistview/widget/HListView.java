/*
 * Lays every adapter item out side by side in one row and scrolls that row horizontally with a
 * finger drag. setAdapter and the data set observer both call fillViews, which rebuilds all
 * children from the adapter. onMeasure then sums the child widths into mContentWidth, which
 * onLayout, clampScroll and the scrollbar range methods read, so the scroll limits depend on
 * measurement having run. onInterceptTouchEvent and onTouchEvent share mDownX, mLastX and
 * mDragging: movement beyond the touch slop becomes a drag, and an up without a drag is hit-tested
 * against the children to report an item click.
 */
package com.zennomex.pipcollage.android.hlistview.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A minimal horizontal list: one row of the adapter's views, scrolled sideways with a finger;
 * a tap on a view reports its position to the OnItemClickListener.
 */
public class HListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Distance in pixels a finger must travel from the down point before the gesture counts as a
     * drag rather than a tap.
     */
    private int mTouchSlop;
    private float mDownX, mLastX;
    private boolean mDragging;
    /**
     * Sum of the children's measured widths from the last onMeasure, without padding.
     */
    private int mContentWidth;

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Any change to the adapter's data discards and re-creates every child view.
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public HListView(Context context) {
        super(context);
        init(context);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setHorizontalScrollBarEnabled(true);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering the old adapter's observer stops its later changes from rebuilding this
        // list.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        fillViews();
    }

    /**
     * Rebuilds the row from the adapter.
     */
    private void fillViews() {
        // getView receives null as convertView, so each rebuild asks the adapter for new views
        // rather than reusing the removed ones.
        removeAllViewsInLayout();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = generateDefaultLayoutParams();
                }
                // addViewInLayout avoids a layout request per child; the single requestLayout
                // after the loop covers them all.
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int innerHeight = heightSize - getPaddingTop() - getPaddingBottom();

        int maxHeight = 0;
        mContentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Children with a fixed width get exactly that width. WRAP_CONTENT or MATCH_PARENT
            // widths are measured unconstrained, because the row may be wider than the view and
            // scroll.
            int childWidthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Height example: with an exact parent height of 200 and padding of 10 top and bottom,
            // a MATCH_PARENT child gets exactly 180, a WRAP_CONTENT child gets at most 180, and a
            // child asking for 50 gets exactly 50.
            int childHeightSpec;
            if (lp.height >= 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT && heightMode == MeasureSpec.EXACTLY) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, innerHeight), MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, innerHeight), MeasureSpec.AT_MOST);
            }
            child.measure(childWidthSpec, childHeightSpec);
            mContentWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }

        // An unspecified width takes the content plus padding. AT_MOST takes the smaller of the
        // limit and that sum, e.g. content 900 with a limit of 600 gives 600. EXACTLY uses the
        // given size.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? mContentWidth + getPaddingLeft() + getPaddingRight()
                : MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            width = Math.min(width, mContentWidth + getPaddingLeft() + getPaddingRight());
        }
        int height = heightMode == MeasureSpec.EXACTLY
                ? heightSize
                : maxHeight + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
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
            x += child.getMeasuredWidth();
        }
        // Re-clamps the current scroll after layout, so a row that shrank or a view that widened
        // can't leave the scroll past the new end.
        scrollTo(clampScroll(getScrollX()), 0);
    }

    private int clampScroll(int scrollX) {
        // Example: content 900, no padding and a view 600 wide give a max of 300; when the content
        // fits, max is 0 and the scroll stays at 0.
        int max = Math.max(0, mContentWidth + getPaddingLeft() + getPaddingRight() - getWidth());
        return Math.max(0, Math.min(max, scrollX));
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return mContentWidth + getPaddingLeft() + getPaddingRight();
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return getScrollX();
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return getWidth();
    }

    /**
     * Lets taps reach the children and takes over the gesture only once the finger has moved past
     * the slop horizontally. From then on onTouchEvent receives the moves.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mLastX = mDownX;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    // mLastX restarts at the point of interception so the first scroll step
                    // doesn't jump by the slop distance.
                    mLastX = ev.getX();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mLastX = mDownX;
                mDragging = false;
                // Returning true on down is what lets this view receive the rest of the gesture
                // when no child consumes it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // A finger moving left (x decreasing) gives a positive dx and scrolls the
                    // content left; e.g. mLastX 300 and x 280 scroll by 20.
                    int dx = (int) (mLastX - ev.getX());
                    scrollTo(clampScroll(getScrollX() + dx), 0);
                    awakenScrollBars();
                    mLastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging && mAdapter != null) {
                    // The tap is converted into content coordinates by adding the scroll offset,
                    // because child bounds are laid out from the unscrolled origin. Example: a tap
                    // at x 50 with scrollX 300 is tested at x 350.
                    int x = (int) ev.getX() + getScrollX();
                    int y = (int) ev.getY();
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                            // The child index serves as the adapter position, which holds because
                            // fillViews adds one child per adapter item in order.
                            performItemClick(child, i, mAdapter.getItemId(i));
                            break;
                        }
                    }
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
