/*
 * Callbacks that a slot's owner implements. AdmobVideoQueue calls them through the sid's AdLoader,
 * and on close it calls onAdEnd before onAdClose.
 */
package com.duapps.ad.mediation;

import com.duapps.ad.AdError;
import com.duapps.ad.video.AdResult;

/**
 * The events of a slot's ads, as the queues report them to the slot's AdLoader listener.
 */
public interface AdStateListener {

    void onAdStart();

    void onAdError(AdError error);

    void onAdEnd(AdResult result);

    void onAdClick();

    void onAdPlayable();

    void onVideoCompleted();

    void onAdClose();
}
