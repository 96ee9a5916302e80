// Stand-in for the AdMob SDK's entry point (the ad service is not rebuilt here).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private static RewardedVideoAd rewardedVideoAd;

    public static void initialize(Context context, String applicationCode) {
        // Only logs, unlike AdMob's initialize, which sets up the SDK.
        Log.d("MobileAds", "initialize " + applicationCode);
    }

    /**
     * One rewarded video ad per process, as the SDK keeps.
     */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd();
        }
        return rewardedVideoAd;
    }
}
