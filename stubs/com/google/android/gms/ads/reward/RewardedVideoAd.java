// Stand-in for the AdMob SDK's rewarded video ad (the ad service is not rebuilt here). A load with a
// non-empty ad unit id succeeds and an empty one fails with code 1; show() of a loaded ad plays
// opened, started, completed, rewarded and closed and leaves it unloaded. Callbacks are posted to
// the main looper.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private static final String TAG = "RewardedVideoAd";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private volatile boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only an empty unit id fails; the request is ignored and nothing is fetched,
                // unlike AdMob.
                if (TextUtils.isEmpty(adUnitId)) {
                    if (listener != null) {
                        listener.onRewardedVideoAdFailedToLoad(1);
                    }
                    return;
                }
                loaded = true;
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewardedVideoCompleted();
                // The whole play-through runs in one post with no user step, and
                // onRewardedVideoAdLeftApplication is never called.
                listener.onRewarded(new RewardItem() {
                });
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    /**
     * The class name of the adapter that served the loaded ad: this stand-in serves its own.
     */
    public String getMediationAdapterClassName() {
        return loaded ? getClass().getName() : null;
    }

    public void resume(Context context) {
        Log.d(TAG, "resume");
    }

    public void pause(Context context) {
        Log.d(TAG, "pause");
    }

    /**
     * Drops the loaded ad and the listener.
     */
    public void destroy(Context context) {
        Log.d(TAG, "destroy");
        loaded = false;
        listener = null;
    }
}
