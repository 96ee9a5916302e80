// Stand-in for the Unity Ads SDK (the ad service is not rebuilt here). A non-empty game id makes
// every placement ready, an empty one reports an error; show() of a ready placement plays start,
// then finish COMPLETED. Callbacks are posted to the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class UnityAds {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static volatile IUnityAdsListener listener;
    private static volatile boolean initialized;

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        INITIALIZE_FAILED
    }

    public static void initialize(Activity activity, final String gameId, final IUnityAdsListener unityAdsListener, boolean testMode) {
        listener = unityAdsListener;
        initialized = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(gameId)) {
                    unityAdsListener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "empty game id");
                } else {
                    initialized = true;
                }
            }
        });
    }

    public static boolean isReady(String placementId) {
        // Any non-empty placement is ready once initialized; testMode and the activity are
        // ignored.
        return initialized && !TextUtils.isEmpty(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        if (!isReady(placementId)) {
            return;
        }
        final IUnityAdsListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onUnityAdsStart(placementId);
                // Always COMPLETED, never SKIPPED or ERROR, with no user step between start and
                // finish.
                l.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
