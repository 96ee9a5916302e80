/*
 * Declares what a caller can ask of one native ad: its texts, image urls, rating and source, view
 * registration, click and data callbacks, and its lifecycle up to destroy. NativeListRequestImpl
 * hands out only ads whose isValid is true and destroys the others. FacebookNativeAd implements
 * this interface.
 */
package com.duapps.ad.entity.strategy;

import android.view.View;

import com.duapps.ad.DuAdDataCallBack;
import com.duapps.ad.DuClickCallback;
import com.duapps.ad.entity.video.DuVideoController;

import java.util.List;

/**
 * An ad of a native list; FacebookNativeAd serves an interstitial through it.
 */
public interface NativeAd {

    boolean isValid();

    String getAdBody();

    String getAdCallToAction();

    int getAdChannelType();

    String getAdCoverImageUrl();

    String getAdIconUrl();

    String getAdSocialContext();

    String getAdSource();

    float getAdStarRating();

    DuVideoController getVideoController();

    String getAdTitle();

    String getId();

    int getInctRank();

    String getSourceType();

    void destroy();

    void registerViewForInteraction(View view);

    void registerViewForInteraction(View view, List<View> views);

    void setProcessClickUrlCallback(DuClickCallback callback);

    void setMobulaAdListener(DuAdDataCallBack callback);

    void unregisterView();

    Object getOrgAdData();

    Object getRealData();

    String getImpressionType();

    void setImpressionType(String impressionType);

    boolean hasShown();
}
