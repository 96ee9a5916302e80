// Stand-in for the AdMob SDK's banner view (the ad service is not rebuilt here). A load with a
// non-empty ad unit id succeeds and an empty one fails with code 1; the callback is posted to the
// main looper, and a destroyed view loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private static final String TAG = "AdView";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || adListener == null) {
                    return;
                }
                // A missing size or unit id gives onAdFailedToLoad(1) here, while AdMob's loadAd
                // throws when either is unset; the request is ignored.
                if (TextUtils.isEmpty(adUnitId) || adSize == null) {
                    adListener.onAdFailedToLoad(1);
                } else {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void resume() {
        Log.d(TAG, "resume");
    }

    public void pause() {
        Log.d(TAG, "pause");
    }

    public void destroy() {
        Log.d(TAG, "destroy");
        destroyed = true;
    }
}
