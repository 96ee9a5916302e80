/*
 * Serves a slot's native ad list from Facebook placements. fillList creates and starts one
 * FacebookNativeAd for each configured fbis placement not already cached, and this object receives
 * every ad's callbacks. A counter of unfinished loads decides when a batch ends. Only then are
 * failed ads dropped and, if loadList is waiting, the ready ads or the last error delivered.
 * loadList first hands over ready ads already cached, so an earlier fillList works as a prefetch.
 */
package com.duapps.ad;

import android.content.Context;

import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.ad.list.AdListArrivalListener;
import com.duapps.ad.list.cache.INativeListRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The native list of slot id: one FacebookNativeAd per placement id of the slot's fbis entry. It
 * is the ads' listener, and counts their loads to know when they end.
 */
public class NativeListRequestImpl implements INativeListRequest, NativeAdListener {
    static final String IMPRESSION_TYPE = "normal";
    /**
     * Facebook's "no fill" code, given when the slot has no fbis placement id.
     */
    static final int NO_FILL = 1001;
    private final Context context;
    private final int id;
    private final int position;
    /**
     * The ads by placement id, loading or loaded.
     */
    private final Map<String, FacebookNativeAd> cache = new LinkedHashMap<>();
    private AdListArrivalListener listener;
    /**
     * The number of ads whose load started and has not ended yet; onLoadEnded acts only when it
     * falls to zero.
     */
    private int loading;
    /**
     * True while a loadList call awaits the current batch. A batch started by fillList alone
     * leaves it false, so its ads stay cached.
     */
    private boolean waiting;
    /**
     * The latest load error of the batch, delivered only if no ad ended ready.
     */
    private AdError lastError;

    public NativeListRequestImpl(Context context, int id, int position) {
        this.context = context;
        this.id = id;
        this.position = position;
    }

    @Override
    public void loadList() {
        // The loaded ads leave the cache: the valid ones go to the listener, the expired are
        // destroyed.
        List<NativeAd> ads = new ArrayList<>();
        for (Iterator<FacebookNativeAd> it = cache.values().iterator(); it.hasNext(); ) {
            FacebookNativeAd ad = it.next();
            if (ad.ready) {
                it.remove();
                if (ad.isValid()) {
                    ads.add(ad);
                } else {
                    ad.destroy();
                }
            }
        }
        // Any ready ad answers at once and starts no new loads, even while other placements are
        // still loading.
        if (!ads.isEmpty()) {
            if (listener != null) {
                listener.onAdLoaded(ads);
            }
            return;
        }
        // Set before fillList so that ads finishing in this batch are delivered rather than kept
        // in the cache.
        waiting = true;
        lastError = null;
        fillList();
        // If earlier loads are still running, the counter stays above zero and that batch answers
        // this call. Zero means the slot names no fbis placement at all.
        if (loading == 0) {
            waiting = false;
            if (listener != null) {
                listener.onAdError(new AdError(NO_FILL, "no fbis placement id for slot " + id));
            }
        }
    }

    @Override
    public void fillList() {
        for (String placementId : AdConfig.getPlacementIds(id, "fbis")) {
            // Placements already cached, loading or ready, are skipped, so repeated calls never
            // start a second load for the same id.
            if (!cache.containsKey(placementId)) {
                FacebookNativeAd ad = new FacebookNativeAd(context, placementId, position, IMPRESSION_TYPE);
                ad.listener = this;
                cache.put(placementId, ad);
                // The counter already includes this ad when loadAd starts, so its ending callback
                // is counted against it.
                loading++;
                ad.facebookAd.loadAd();
            }
        }
    }

    @Override
    public void setListener(AdListArrivalListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroy() {
        clearCache();
        listener = null;
    }

    @Override
    public void clearCache() {
        for (FacebookNativeAd ad : cache.values()) {
            ad.destroy();
        }
        cache.clear();
        // Clearing waiting means any callback that still arrives finds no waiting call and
        // delivers nothing.
        loading = 0;
        waiting = false;
    }

    @Override
    public void onAdLoaded(NativeAd ad) {
        ((FacebookNativeAd) ad).ready = true;
        onLoadEnded();
    }

    @Override
    public void onAdError(AdError error) {
        lastError = error;
        onLoadEnded();
    }

    /**
     * When the last load ends, the ads still not ready have failed and are dropped, so fillList
     * loads them again; a waiting loadList gets the loaded ads or the last error.
     */
    private void onLoadEnded() {
        // With three placements, the first two endings count down from 3 to 1, and the third
        // reaches 0 and settles the batch.
        if (--loading > 0) {
            return;
        }
        List<NativeAd> ads = new ArrayList<>();
        for (Iterator<FacebookNativeAd> it = cache.values().iterator(); it.hasNext(); ) {
            FacebookNativeAd ad = it.next();
            // An ad that is not ready has failed. Removing it lets the next fillList retry that
            // placement.
            if (!ad.ready) {
                it.remove();
            } else if (waiting) {
                it.remove();
                ads.add(ad);
            }
        }
        if (waiting) {
            waiting = false;
            if (listener == null) {
                return;
            }
            // Every failure sets lastError, so an empty list here always comes after at least one
            // onAdError.
            if (ads.isEmpty()) {
                listener.onAdError(lastError);
            } else {
                listener.onAdLoaded(ads);
            }
        }
    }

    /**
     * These callbacks are accepted and ignored; only load results change the list.
     */
    @Override
    public void onAdClicked() {
    }

    @Override
    public void onLoggingImpression() {
    }

    @Override
    public void onInterstitialDisplayed() {
    }

    @Override
    public void onInterstitialDismissed() {
    }
}
