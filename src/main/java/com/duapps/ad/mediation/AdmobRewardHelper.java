/*
 * Wraps one shared Google Mobile Ads rewarded-video instance and passes its callbacks to listeners
 * registered per sid. init creates the instance on the main thread from the activity held by
 * ActivityTracker. loadAd, show and checkLoaded each return early, or return false, while
 * rewardedVideoAd is still null. A single static listener receives every SDK callback and asks
 * pickListener where to forward it: load results rotate across the registered listeners, while
 * playback callbacks go to the listener of the sid last passed to show. All state is static and
 * shared across the process.
 */
package com.duapps.ad.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.duapps.ad.base.DuAdNetwork;
import com.duapps.ad.video.DuVideoAdSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.List;

public class AdmobRewardHelper {
    /**
     * The only listener set on rewardedVideoAd; each callback forwards to whatever pickListener
     * returns and is dropped when that is null.
     */
    private static RewardedVideoAdListener rewardListener;
    /**
     * Set by show and 0 until the first show; while 0, pickListener rotates even for playback
     * callbacks.
     */
    private static int playingSid;
    private static final String logTag = "bh";
    protected static RewardedVideoAd rewardedVideoAd;
    private static final Handler mainHandler;
    private static final Object lock;
    /**
     * Keyed by sid; registering under an existing key replaces that entry rather than adding a
     * second one.
     */
    private static SparseArray<RewardedVideoAdListener> listenersBySid;
    /**
     * Values of listenersBySid in key order, indexed by rotateIndex; it also serves as the lock
     * for its rebuild and for rotating reads.
     */
    private static final List<RewardedVideoAdListener> listenerList;
    public static String mediationName;
    /**
     * Incremented before each rotating pick, so with two listeners the first pick reads index 1 %
     * 2 = 1, not 0.
     */
    private static int rotateIndex;
    /**
     * Result slot that the main thread writes under lock inside checkLoaded and the waiting caller
     * reads.
     */
    static boolean isLoaded;

   static {
        mainHandler = new Handler(Looper.getMainLooper());
        lock = new Object();
        listenersBySid = new SparseArray<>();
        listenerList = new ArrayList<>();
        mediationName = "AdMobAdapter";
        rewardListener = new RewardedVideoAdListener() {
            @Override
            public final void onRewarded(RewardItem rewardItem) {
                RewardedVideoAdListener listener = AdmobRewardHelper.pickListener(false);
                if (listener != null) {
                    listener.onRewarded(rewardItem);
                }
            }

            @Override
            public final void onRewardedVideoAdLoaded() {
                // Keeps only the part after the last dot, so a.b.FooAdapter becomes FooAdapter; a
                // null adapter name leaves the previous value.
                String name = AdmobRewardHelper.rewardedVideoAd.getMediationAdapterClassName();
                if (name != null) {
                    AdmobRewardHelper.mediationName = name.substring(name.lastIndexOf(".") + 1);
                }
                // Load outcomes carry no sid, so they use the rotating pick.
                RewardedVideoAdListener listener = AdmobRewardHelper.pickListener(true);
                Logger.log("Admob onRewardedVideoAdLoaded " + AdmobRewardHelper.listenersBySid.size() + ", " + listener);
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }

            @Override
            public final void onRewardedVideoCompleted() {
                RewardedVideoAdListener listener = AdmobRewardHelper.pickListener(false);
                if (listener != null) {
                    listener.onRewardedVideoCompleted();
                }
            }

            @Override
            public final void onRewardedVideoStarted() {
                RewardedVideoAdListener listener = AdmobRewardHelper.pickListener(false);
                if (listener != null) {
                    listener.onRewardedVideoStarted();
                }
            }

            @Override
            public final void onRewardedVideoAdOpened() {
                RewardedVideoAdListener listener = AdmobRewardHelper.pickListener(false);
                if (listener != null) {
                    listener.onRewardedVideoAdOpened();
                }
            }

            @Override
            public final void onRewardedVideoAdClosed() {
                Logger.log("Admob onRewardedVideoAdClosed:");
                RewardedVideoAdListener listener = AdmobRewardHelper.pickListener(false);
                if (listener != null) {
                    listener.onRewardedVideoAdClosed();
                }
            }

            @Override
            public final void onRewardedVideoAdFailedToLoad(int errorCode) {
                Logger.log("Admob onRewardedVideoAdFailedToLoad:" + errorCode);
                RewardedVideoAdListener listener = AdmobRewardHelper.pickListener(true);
                if (listener != null) {
                    listener.onRewardedVideoAdFailedToLoad(errorCode);
                }
            }

            @Override
            public final void onRewardedVideoAdLeftApplication() {
                RewardedVideoAdListener listener = AdmobRewardHelper.pickListener(false);
                if (listener != null) {
                    listener.onRewardedVideoAdLeftApplication();
                }
            }
        };
        rotateIndex = 0;
    }

    /**
     * Does nothing beyond logging when no activity is tracked, and nothing at all when
     * rewardedVideoAd already exists. Off the main thread the creation is posted, so
     * rewardedVideoAd may still be null when init returns.
     */
    public static void init() {
        ActivityTracker tracker = ActivityTracker.getInstance();
        Activity currentActivity;
        if (tracker.activityRef == null) {
            currentActivity = null;
        } else {
            currentActivity = tracker.activityRef.get();
        }
        if (currentActivity == null) {
            Logger.log("ActivityContext is not available and Admob init failed");
        } else if (rewardedVideoAd == null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(currentActivity);
                rewardedVideoAd.setRewardedVideoAdListener(rewardListener);
                Logger.logWithTag(logTag, "initAdmob: " + rewardedVideoAd);
                return;
            }
            // Copied to a final local so the posted Runnable can capture it.
            final Activity activity = currentActivity;
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    AdmobRewardHelper.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
                    AdmobRewardHelper.rewardedVideoAd.setRewardedVideoAdListener(AdmobRewardHelper.rewardListener);
                    Logger.logWithTag(AdmobRewardHelper.logTag, "initAdmob: " + AdmobRewardHelper.rewardedVideoAd);
                }
            });
        }
    }

    /**
     * Adds a test device id taken first from DuVideoAdSDK and, only if that is empty and
     * duAdNetworkAvailable is set, from DuAdNetwork. Any throw there is ignored, so the load still
     * proceeds without a test device. sid only appears in the log.
     */
    public static void loadAd(final String adUnitId, int sid) {
        if (rewardedVideoAd == null) {
            Logger.log("rewardedVideoAd == null and return");
        } else {
            final AdRequest.Builder builder = new AdRequest.Builder();
            try {
                String admobTestDeviceId = DuVideoAdSDK.getAdmobTestDeviceId();
                if (!TextUtils.isEmpty(admobTestDeviceId)) {
                    builder.addTestDevice(admobTestDeviceId);
                    Logger.log("your admobTestDeviceId is successfully set to " + admobTestDeviceId);
                } else if (DuVideoAdSDK.duAdNetworkAvailable) {
                    // Looked up by reflection and invoked statically with a null receiver; a
                    // missing method or any other throw lands in the empty catch below.
                    String deviceId = (String) DuAdNetwork.class.getMethod("getAdmobTestDeviceId").invoke(null);
                    if (!TextUtils.isEmpty(deviceId)) {
                        builder.addTestDevice(deviceId);
                        Logger.log("your admobTestDeviceId is successfully set to " + deviceId);
                    }
                }
            } catch (Throwable th) {
            }
            Logger.logWithTag(logTag, sid + " ->load Admob ,pid: " + adUnitId);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                rewardedVideoAd.loadAd(adUnitId, builder.build());
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        AdmobRewardHelper.rewardedVideoAd.loadAd(adUnitId, builder.build());
                    }
                });
            }
        }
    }

    /**
     * Records sid before showing so the playback callbacks that follow reach that sid's listener.
     */
    public static void show(int sid) {
        if (rewardedVideoAd != null) {
            playingSid = sid;
            Logger.log("playing sid: " + playingSid + ", mediation: " + mediationName);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                rewardedVideoAd.show();
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        AdmobRewardHelper.rewardedVideoAd.show();
                    }
                });
            }
        }
    }

    /**
     * Returns false before init. On the main thread it asks the SDK directly. Elsewhere it posts
     * the query to the main thread and waits for the answer; an interruption or other exception is
     * printed and yields false.
     */
    public static boolean checkLoaded() {
        if (rewardedVideoAd == null) {
            return false;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return rewardedVideoAd.isLoaded();
        }
        // Off the main thread: ask the main thread and block until it answers.
        try {
            // The lock is taken before posting, so the Runnable blocks on it until wait releases
            // it, and its notifyAll cannot happen before this thread is waiting.
            synchronized (lock) {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        synchronized (AdmobRewardHelper.lock) {
                            AdmobRewardHelper.isLoaded = AdmobRewardHelper.rewardedVideoAd.isLoaded();
                            AdmobRewardHelper.lock.notifyAll();
                        }
                    }
                });
                // Reached only off the main thread; waiting on the main thread would stop the
                // posted Runnable from ever running.
                lock.wait();
                return isLoaded;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * SparseArray keeps its keys sorted, so after the rebuild listenerList follows ascending sid.
     */
    static void registerListener(int key, RewardedVideoAdListener listener) {
        synchronized (listenerList) {
            listenersBySid.put(key, listener);
            listenerList.clear();
            for (int i = 0; i < listenersBySid.size(); i++) {
                listenerList.add(listenersBySid.get(listenersBySid.keyAt(i)));
            }
        }
    }

    // Load callbacks rotate over the registered listeners; other callbacks go to the playing sid's listener.
    private static RewardedVideoAdListener pickListener(boolean useRoundStrategy) {
        if (listenersBySid.size() == 0) {
            return null;
        }
        // Example: with sids 3 and 7 registered and rotateIndex at 4, the pick uses 5 % 2 = 1, the
        // listener for sid 7.
        if (useRoundStrategy || playingSid == 0) {
            rotateIndex++;
            synchronized (listenerList) {
                return listenerList.get(rotateIndex % listenerList.size());
            }
        }
        // Yields null when playingSid has no registered listener, in which case the callback is
        // dropped.
        return listenersBySid.get(playingSid);
    }
}
