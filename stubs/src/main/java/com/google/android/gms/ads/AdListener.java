// Stand-in for the Google Mobile Ads SDK (not served): the banner/interstitial listener. Every
// callback is empty; subclasses override what they need and call super.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
