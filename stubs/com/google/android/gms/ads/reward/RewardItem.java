// Stand-in for Google Mobile Ads' RewardItem (the ad network can't be reached from here).
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
