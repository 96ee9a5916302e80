// Stand-in for the Facebook Audience Network SDK's interstitial (the ad service is not rebuilt
// here). A non-empty placement id loads and an empty one gets onError; show() of a loaded ad plays
// displayed, impression and dismissed. Callbacks are posted to the main looper; after destroy()
// none is called.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private volatile InterstitialAdListener listener;
    private volatile boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                InterstitialAdListener l = listener;
                if (l == null) {
                    return;
                }
                // Any non-empty placement id loads without a network request, unlike the real SDK.
                if (TextUtils.isEmpty(placementId)) {
                    l.onError(InterstitialAd.this, new AdError(1, "empty placement id"));
                } else {
                    loaded = true;
                    l.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded || listener == null) {
            return false;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                InterstitialAdListener l = listener;
                if (l != null) {
                    l.onInterstitialDisplayed(InterstitialAd.this);
                    l.onLoggingImpression(InterstitialAd.this);
                    // All three callbacks arrive in one post, with no user step before dismissal,
                    // unlike the real SDK.
                    l.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
