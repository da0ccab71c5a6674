// Stand-in for Google Mobile Ads' InitializationStatus (the ad network can't be reached from here).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
