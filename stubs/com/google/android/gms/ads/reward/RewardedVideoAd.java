// Stand-in for Google Mobile Ads' RewardedVideoAd (the ad network can't be reached from here): loads (posted); show() plays it to the end
// (opened, started, completed, rewarded with 50 "coins", closed).
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedVideoAd {

    private RewardedVideoAdListener listener;
    private boolean loaded = false;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * This stub ignores the ad unit id and the request, whereas the SDK loads its ad by them.
     */
    public void loadAd(String adUnitId, AdRequest adRequest) {
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                if (MobileAds.isNoFill()) {
                    loaded = false;
                    listener.onRewardedVideoAdFailedToLoad(3);
                } else {
                    loaded = true;
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewardedVideoCompleted();
                // This stub fixes the reward at 50 coins, whereas the SDK reports the reward set
                // up for the ad unit.
                listener.onRewarded(new RewardItem() {
                    @Override
                    public String getType() {
                        return "coins";
                    }

                    @Override
                    public int getAmount() {
                        return 50;
                    }
                });
                listener.onRewardedVideoAdClosed();
            }
        });
    }
}
