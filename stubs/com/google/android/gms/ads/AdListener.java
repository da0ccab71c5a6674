// Stand-in for Google Mobile Ads' AdListener (the ad network can't be reached from here): callbacks of an interstitial ad.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
