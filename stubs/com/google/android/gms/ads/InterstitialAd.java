// Stand-in for Google Mobile Ads' InterstitialAd (the ad network can't be reached from here): loads (posted), show() opens then closes it.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private static int shownCount = 0;
    private String adUnitId;
    private AdListener adListener = new AdListener() {};
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                if (MobileAds.isNoFill()) {
                    adListener.onAdFailedToLoad(3);
                } else {
                    loaded = true;
                    adListener.onAdLoaded();
                }
            }
        });
    }

    //test hook: how many interstitials were shown so far
    public static int getShownCount() {
        return shownCount;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        shownCount++;
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdOpened();
                adListener.onAdClosed();
            }
        });
    }
}
