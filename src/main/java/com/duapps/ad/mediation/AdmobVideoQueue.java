/*
 * Adapts AdMob rewarded-video callbacks for one sid to the queue and to the slot's
 * AdStateListener. load reads the configured admobv placements and asks AdmobRewardHelper to load.
 * A successful load adds the shared AdInstance to the queue and reports onAdPlayable. The reward
 * flag set while the video plays is passed on and reset when the video closes.
 */
package com.duapps.ad.mediation;

import android.content.Context;

import com.duapps.ad.AdConfig;
import com.duapps.ad.AdError;
import com.duapps.ad.video.AdResult;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.List;

/**
 * The AdMob rewarded-video queue of a sid ("admobv"), fed through AdmobRewardHelper.
 */
public class AdmobVideoQueue extends AdQueue<AdInstance> implements RewardedVideoAdListener {
    static final String NETWORK = "admobv";
    /**
     * Set by onRewarded and handed to onAdEnd when the ad closes.
     */
    private boolean rewarded;
    /**
     * There is one AdMob ad per process: it is valid while AdMob holds it loaded.
     */
    private final AdInstance instance = new AdInstance() {
        @Override
        public boolean isValid() {
            return AdmobRewardHelper.checkLoaded();
        }

        @Override
        public String getNetwork() {
            return NETWORK;
        }

        @Override
        public void show(Context context, int sid) {
            AdmobRewardHelper.show(sid);
        }
    };

    AdmobVideoQueue(int sid) {
        super(sid);
        AdmobRewardHelper.registerListener(sid, this);
    }

    @Override
    public void load(Context context, AdRequestParams params) {
        // Only the first configured placement id is passed to loadAd; any others listed for admobv
        // are not used.
        List<String> ids = AdConfig.getPlacementIds(sid, NETWORK);
        AdmobRewardHelper.init();
        AdmobRewardHelper.loadAd(ids.isEmpty() ? "" : ids.get(0), sid);
        // loadAd skips when init found no activity: then nothing is loading.
        loading = AdmobRewardHelper.rewardedVideoAd != null;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        loading = false;
        // The ad is added before onAdPlayable, so a listener that looks for an ad in that callback
        // already finds one.
        add(instance);
        listener().onAdPlayable();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Clearing loading lets the next LoadRequest retry, because AdRepository skips queues that
        // are still loading.
        loading = false;
        listener().onAdError(new AdError(errorCode, "Admob load failed: " + errorCode));
    }

    @Override
    public void onRewardedVideoAdOpened() {
        listener().onAdStart();
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoCompleted() {
        listener().onVideoCompleted();
    }

    @Override
    public void onRewarded(RewardItem reward) {
        rewarded = true;
    }

    @Override
    public void onRewardedVideoAdClosed() {
        AdStateListener listener = listener();
        // onAdEnd reads the flag before the reset, so a video closed without onRewarded reports
        // AdResult(false). The reset keeps one reward from carrying over to the next video.
        listener.onAdEnd(new AdResult(rewarded));
        rewarded = false;
        listener.onAdClose();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        // The left-application event is passed on as the click.
        listener().onAdClick();
    }
}
