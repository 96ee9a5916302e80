package com.duapps.ad;

import com.duapps.ad.entity.strategy.NativeAd;

/**
 * Receives NativeAd events. FacebookNativeAd forwards each interstitial SDK callback to the
 * matching method here, one to one.
 */
public interface NativeAdListener {

    /**
     * Called when the ad has been loaded.
     *
     * @param ad the loaded ad.
     */
    void onAdLoaded(NativeAd ad);

    /**
     * Called when the ad request failed.
     *
     * @param error the reason for the failure.
     */
    void onAdError(AdError error);

    /**
     * Called when the ad is clicked.
     */
    void onAdClicked();

    /**
     * Called when an impression is logged for the ad.
     */
    void onLoggingImpression();

    /**
     * Called when the interstitial is displayed.
     */
    void onInterstitialDisplayed();

    /**
     * Called when the interstitial is dismissed.
     */
    void onInterstitialDismissed();
}
