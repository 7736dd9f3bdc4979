// Stand-in for the BottomBar library (com.roughike:bottom-bar, not served): only what DashActivity calls.
package com.roughike.bottombar;

import android.support.annotation.IdRes;

public interface OnTabSelectListener {
    void onTabSelected(@IdRes int tabId);
}
