// Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.MobileAds (not served
// here). There is no ad server to set up. Only the members this project's callers use (Game).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // A new instance per call; the SDK returns one shared instance.
        return new RewardedVideoAd();
    }
}
