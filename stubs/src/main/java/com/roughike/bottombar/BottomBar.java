// Stand-in for the BottomBar library (com.roughike:bottom-bar, not served): only what DashActivity calls.
// A horizontal row whose tabs are the child views declared in the layout (each with its own id);
// a tap on a tab reports its id to the select listener, a tap on the current tab to the reselect listener.
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout {

    private int currentTabPosition = 0;
    private OnTabSelectListener onTabSelectListener;
    private OnTabReselectListener onTabReselectListener;

    public BottomBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            View tab = getChildAt(i);
            tab.setClickable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTabAtPosition(position);
                }
            });
        }
        updateTabs();
    }

    public void setDefaultTabPosition(int defaultTabPosition) {
        if (defaultTabPosition >= 0 && defaultTabPosition < getChildCount()) {
            currentTabPosition = defaultTabPosition;
            updateTabs();
        }
    }

    private int getCurrentTabId() {
        View tab = getChildAt(currentTabPosition);
        return tab != null ? tab.getId() : View.NO_ID;
    }

    /**
     * Like the library, reports the current tab once right away.
     */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && getChildCount() > 0) {
            listener.onTabSelected(getCurrentTabId());
        }
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        onTabReselectListener = listener;
    }

    private void selectTabAtPosition(int position) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        if (position == currentTabPosition) {
            if (onTabReselectListener != null) {
                onTabReselectListener.onTabReSelected(getCurrentTabId());
            }
            return;
        }
        currentTabPosition = position;
        updateTabs();
        if (onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(getCurrentTabId());
        }
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(i == currentTabPosition ? 1f : 0.6f);
        }
    }
}
