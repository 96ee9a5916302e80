/*
 * Callbacks of a DuVideoAd; in the tests a successful show reports playable, start, completed, end
 * and close, in that order.
 */
package com.duapps.ad.video;

import com.duapps.ad.AdError;

/**
 * The app's callbacks of a DuVideoAd, called on the main thread.
 */
public interface DuVideoAdListener {

    void onAdStart();

    void onAdError(AdError error);

    void onAdEnd(AdResult result);

    void onAdClick();

    void onAdPlayable();

    void onVideoCompleted();

    void onAdClose();
}
