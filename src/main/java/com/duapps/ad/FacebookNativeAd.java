/*
 * Wraps a com.facebook.ads interstitial behind the SDK's NativeAd interface. The constructor
 * creates the interstitial and registers this object as its listener, so load, error, click,
 * impression, display and dismiss events are forwarded to the current NativeAdListener. Clicks and
 * shows are also sent to AdStatsReporter. The ad carries no text or images, so those getters
 * return null, and the interstitial is shown from registerViewForInteraction instead of being
 * drawn into the view.
 */
package com.duapps.ad;

import android.content.Context;
import android.view.View;

import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.ad.entity.video.DuVideoController;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.List;

public class FacebookNativeAd implements NativeAd, InterstitialAdListener {
    /**
     * This listener ignores every event. It is the default and is put back by destroy(), so events
     * that arrive after destroy() reach no caller.
     */
    private static final NativeAdListener EMPTY_LISTENER = new NativeAdListener() {
        @Override
        public final void onInterstitialDisplayed() {
        }

        @Override
        public final void onInterstitialDismissed() {
        }

        @Override
        public final void onAdClicked() {
        }

        @Override
        public final void onAdError(AdError error) {
        }

        @Override
        public final void onAdLoaded(NativeAd ad) {
        }

        @Override
        public final void onLoggingImpression() {
        }
    };
    private static final String TAG = "cn";
    InterstitialAd facebookAd;
    volatile boolean ready = false;
    NativeAdListener listener = EMPTY_LISTENER;
    /**
     * Stays 0 until onAdLoaded sets it to the moment of loading.
     */
    private long loadTime = 0;
    private int adPosition;
    private String impressionType;
    private Context context;
    private String placementId;
    private volatile boolean shown;

    public FacebookNativeAd(Context appContext, String placementId, int adPosition, String impressionType) {
        this.context = appContext;
        this.placementId = placementId;
        this.adPosition = adPosition;

        facebookAd = new InterstitialAd(appContext, placementId);
        facebookAd.setAdListener(this);
        this.impressionType = impressionType;
    }

    @Override
    public boolean isValid() {
        // Validity is counted from the load time. For example, with a cache duration of 3,600,000
        // ms, an ad loaded 10 minutes ago (time 600,000) is valid and one loaded 2 hours ago is
        // not. A clock set backwards gives a time at or below 0, which is also invalid.
        long time = System.currentTimeMillis() - loadTime;
        return time < AdConfig.getCacheDuration(context) && time > 0;
    }

    @Override
    public String getAdBody() {
        return null;
    }

    @Override
    public String getAdCallToAction() {
        return null;
    }

    @Override
    public int getAdChannelType() {
        return 9;
    }

    @Override
    public String getAdCoverImageUrl() {
        return null;
    }

    @Override
    public String getAdIconUrl() {
        return null;
    }

    @Override
    public String getAdSocialContext() {
        return null;
    }

    @Override
    public String getAdSource() {
        return "fbis";
    }

    @Override
    public float getAdStarRating() {
        return 4.555f;
    }

    @Override
    public DuVideoController getVideoController() {
        return null;
    }

    @Override
    public String getAdTitle() {
        return null;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public int getInctRank() {
        return -1;
    }

    @Override
    public String getSourceType() {
        return "fbis";
    }

    @Override
    public void onError(Ad ad, com.facebook.ads.AdError adError) {
        // The library's error is converted into the SDK's AdError with the same code and message.
        listener.onAdError(new AdError(adError.getErrorCode(), adError.getErrorMessage()));
    }

    @Override
    public void onAdLoaded(Ad ad) {
        loadTime = System.currentTimeMillis();
        listener.onAdLoaded(this);
    }

    @Override
    public void onAdClicked(Ad ad) {
        listener.onAdClicked();
        AdStatsReporter.reportClick(context, adPosition, impressionType);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        listener.onLoggingImpression();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        listener.onInterstitialDisplayed();
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        listener.onInterstitialDismissed();
    }

    @Override
    public void destroy() {
        listener = EMPTY_LISTENER;
        facebookAd.destroy();
    }

    @Override
    public void registerViewForInteraction(View view) {
        registerViewForInteraction(view, null);
    }

    @Override
    public void registerViewForInteraction(View view, List<View> views) {
        // show() is tried only on a loaded ad. shown is set and the show is reported only when
        // show() returns true. Both view arguments are ignored.
        if (facebookAd.isAdLoaded() && facebookAd.show()) {
            shown = true;
            AdStatsReporter.reportShow(context, adPosition, impressionType);
        }
    }

    @Override
    public void setProcessClickUrlCallback(DuClickCallback callback) {
    }

    @Override
    public void setMobulaAdListener(DuAdDataCallBack callback) {
    }

    @Override
    public void unregisterView() {
    }

    /**
     * Both this accessor and getRealData return the underlying interstitial object itself.
     */
    @Override
    public Object getOrgAdData() {
        return facebookAd;
    }

    @Override
    public Object getRealData() {
        return facebookAd;
    }

    @Override
    public String getImpressionType() {
        return impressionType;
    }

    @Override
    public void setImpressionType(String impressionType) {
        this.impressionType = impressionType;
    }

    @Override
    public boolean hasShown() {
        return shown;
    }
}
