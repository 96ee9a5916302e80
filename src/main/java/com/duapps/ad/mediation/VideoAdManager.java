/*
 * Implements DuVideoAd for one sid. It starts loads through AdLoader and the shared AdRepository,
 * reports readiness, shows a chosen ad and relays ad events to its own listener list. Events
 * arrive on innerListener, which is handed to AdLoader at construction; each event is re-posted to
 * the main thread and delivered there to a copy of the listeners. onAdPlayable sets the playable
 * flag, which isAdAvailable needs for every network except "N". showAd clears the flag after a
 * show, so availability checks fail again until the next playable event.
 */
package com.duapps.ad.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.duapps.ad.AdError;
import com.duapps.ad.AdStatsReporter;
import com.duapps.ad.video.AdResult;
import com.duapps.ad.video.DuVideoAd;
import com.duapps.ad.video.DuVideoAdListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONStringer;

public final class VideoAdManager implements DuVideoAd {
    private static final String TAG = "au";
    /**
     * Maps short network codes to the names passed to AdLoader's peek and take methods; it is
     * filled in the static block below, and being public and mutable it can also be changed from
     * outside.
     */
    public static final Map<String, String> NETWORK_ALIASES = new HashMap<>();

    private final Context context;
    private final AdLoader loader;

    private final Handler handler;
    /**
     * Listeners in insertion order, without duplicates, because addListener skips any already
     * present.
     */
    private final List<DuVideoAdListener> listeners = new LinkedList<>();
    private final int sid;
    /**
     * While false, isAdAvailable reports nothing available for any network other than "N".
     */
    private boolean playable = false;
    private List<String> priorities;
    /**
     * Given to AdLoader as the sink for this sid's events. Each callback checks the list size
     * twice: before posting, to skip the post when nobody listens, and again on the main thread,
     * since listeners may have been removed in between.
     */
    private AdStateListener innerListener = new AdStateListener() {
        @Override
        public final void onAdStart() {
            Logger.log(VideoAdManager.this.sid + " onAdStart " + VideoAdManager.this.listeners.size());
            if (VideoAdManager.this.listeners.size() > 0) {
                VideoAdManager.this.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (VideoAdManager.this.listeners.size() > 0) {
                            // Delivery goes over a copied array, so a listener that adds or
                            // removes listeners while being called does not disturb this loop.
                            DuVideoAdListener[] listeners = new DuVideoAdListener[VideoAdManager.this.listeners.size()];
                            VideoAdManager.this.listeners.toArray(listeners);
                            int length = listeners.length;
                            int i = 0;
                            while (i < length) {
                                DuVideoAdListener l = listeners[i];
                                if (l != null) {
                                    l.onAdStart();
                                }
                                i++;
                            }
                        }
                    }
                });
            }
        }

        @Override
        public final void onAdError(final AdError error) {
            Logger.log(VideoAdManager.this.sid + " onAdError " + VideoAdManager.this.listeners.size());
            if (VideoAdManager.this.listeners.size() > 0) {
                VideoAdManager.this.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (VideoAdManager.this.listeners.size() > 0) {
                            DuVideoAdListener[] listeners = new DuVideoAdListener[VideoAdManager.this.listeners.size()];
                            VideoAdManager.this.listeners.toArray(listeners);
                            int length = listeners.length;
                            int i = 0;
                            while (i < length) {
                                DuVideoAdListener l = listeners[i];
                                if (l != null) {
                                    l.onAdError(error);
                                }
                                i++;
                            }
                        }
                    }
                });
            }
        }

        @Override
        public final void onAdEnd(final AdResult result) {
            Logger.log(VideoAdManager.this.sid + " onAdEnd invoke " + result + ", " + VideoAdManager.this.listeners.size());
            if (VideoAdManager.this.listeners.size() > 0) {
                VideoAdManager.this.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (VideoAdManager.this.listeners.size() > 0) {
                            DuVideoAdListener[] listeners = new DuVideoAdListener[VideoAdManager.this.listeners.size()];
                            VideoAdManager.this.listeners.toArray(listeners);
                            int length = listeners.length;
                            int i = 0;
                            while (i < length) {
                                DuVideoAdListener l = listeners[i];
                                if (l != null) {
                                    l.onAdEnd(result);
                                }
                                i++;
                            }
                        }
                    }
                });
            }
        }

        @Override
        public final void onAdClick() {
            Logger.log(VideoAdManager.this.sid + " onAdClick " + VideoAdManager.this.listeners.size());
            if (VideoAdManager.this.listeners.size() > 0) {
                VideoAdManager.this.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (VideoAdManager.this.listeners.size() > 0) {
                            DuVideoAdListener[] listeners = new DuVideoAdListener[VideoAdManager.this.listeners.size()];
                            VideoAdManager.this.listeners.toArray(listeners);
                            int length = listeners.length;
                            int i = 0;
                            while (i < length) {
                                DuVideoAdListener l = listeners[i];
                                if (l != null) {
                                    l.onAdClick();
                                }
                                i++;
                            }
                        }
                    }
                });
            }
        }

        @Override
        public final void onAdPlayable() {
            // Set before any delivery and even with no listeners, so isAdPlayable reflects the new
            // state at once.
            VideoAdManager.this.playable = true;
            Logger.log(VideoAdManager.this.sid + " onAdPlayable " + VideoAdManager.this.listeners.size());
            if (VideoAdManager.this.listeners.size() > 0) {
                VideoAdManager.this.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (VideoAdManager.this.listeners.size() > 0) {
                            DuVideoAdListener[] listeners = new DuVideoAdListener[VideoAdManager.this.listeners.size()];
                            VideoAdManager.this.listeners.toArray(listeners);
                            int length = listeners.length;
                            int i = 0;
                            while (i < length) {
                                DuVideoAdListener l = listeners[i];
                                if (l != null) {
                                    l.onAdPlayable();
                                }
                                i++;
                            }
                        }
                    }
                });
            }
        }

        @Override
        public final void onVideoCompleted() {
            Logger.log(VideoAdManager.this.sid + " onVideoCompleted " + VideoAdManager.this.listeners.size());
            if (VideoAdManager.this.listeners.size() > 0) {
                VideoAdManager.this.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (VideoAdManager.this.listeners.size() > 0) {
                            DuVideoAdListener[] listeners = VideoAdManager.this.listeners.toArray(new DuVideoAdListener[VideoAdManager.this.listeners.size()]);
                            int length = listeners.length;
                            int i = 0;
                            while (i < length) {
                                DuVideoAdListener l = listeners[i];
                                if (l != null) {
                                    l.onVideoCompleted();
                                }
                                i++;
                            }
                        }
                    }
                });
            }
        }

        @Override
        public final void onAdClose() {
            Logger.log(VideoAdManager.this.sid + " onAdClose " + VideoAdManager.this.listeners.size());
            if (VideoAdManager.this.listeners.size() > 0) {
                VideoAdManager.this.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (VideoAdManager.this.listeners.size() > 0) {
                            DuVideoAdListener[] listeners = VideoAdManager.this.listeners.toArray(new DuVideoAdListener[VideoAdManager.this.listeners.size()]);
                            int length = listeners.length;
                            int i = 0;
                            while (i < length) {
                                DuVideoAdListener l = listeners[i];
                                if (l != null) {
                                    l.onAdClose();
                                }
                                i++;
                            }
                        }
                    }
                });
            }
        }
    };
    /**
     * Counts shows made through the priority list; with three priorities the fourth such show
     * wraps back to the first entry.
     */
    private int playIndex = 0;

    public VideoAdManager(Context context, int sid) {
        this.sid = sid;
        this.context = context;
        // Events are delivered on the main looper, whichever thread builds this object or raises
        // the events.
        this.handler = new Handler(Looper.getMainLooper());
        this.loader = new AdLoader(context, sid, this.innerListener);
    }

    @Override
    public final void load() {
        // Refreshes the loader's configuration first when it is flagged, so the loop below uses
        // the current priorities.
        if (loader.needRefresh) {
            loader.refresh();
        }
        AdRepository repository = AdRepository.getInstance();
        for (String network : loader.priorities) {
            // Queues are keyed by sid and network through queueKey; a network without a queue, or
            // a queue already loading, is skipped.
            AdQueue<AdInstance> queue = repository.queues.get(AdRepository.queueKey(loader.sid, network));
            if (queue != null && !queue.isLoading()) {
                queue.load(repository.context, AdRequestParams.create(loader.sid));
            }
        }
        Logger.log(loader.sid + " start to load, priority is -> " + loader.priorities);
        // When the slot still has no valid ad, message 11 with a LoadRequest for this sid and its
        // priorities goes to the repository handler.
        if (!repository.getSlot(loader.sid).hasValidAd(true)) {
            Logger.logWithTag(AdLoader.TAG, "no valid ads, need refresh");
            repository.handler.obtainMessage(11, new LoadRequest(loader.sid, null, loader.priorities)).sendToTarget();
        }
    }

    @Override
    public final void addListener(final DuVideoAdListener listener) {
        // Null and already registered listeners are ignored, so each listener receives every event
        // once.
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    @Override
    public final void removeListener(DuVideoAdListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    @Override
    public final void clearListener() {
        Logger.log(this.sid + " clearListener");
        this.listeners.clear();
    }

    @Override
    public final void setListener(final DuVideoAdListener listener) {
        // Replaces all listeners with this one; passing null leaves none, the same as
        // clearListener.
        this.listeners.clear();
        if (listener != null) {
            this.listeners.add(listener);
        }
    }

    /**
     * "N" always counts as available without asking the loader. For any other name, nothing is
     * available until playable is set. A null name peeks at any ad, and a non-null one at the ad
     * for its mapped name. An ad that is found but not valid is reported to AdRepository and
     * yields false.
     */
    private boolean isAdAvailable(String networkName) {
        if ("N".equals(networkName)) {
            return true;
        }
        if (this.playable) {
            AdInstance instance;
            if (networkName != null) {
                instance = this.loader.peekAd(mapNetworkName(networkName));
            } else {
                instance = this.loader.peekAnyAd();
            }
            if (instance != null) {
                if (instance.isValid()) {
                    return true;
                }
                AdRepository.getInstance().reportInvalidAd(this.sid, instance.getNetwork());
                return false;
            }
        }
        return false;
    }

    @Override
    public final void playAd(Context context) {
        // With a non-empty priorities list, the entry at playIndex modulo its size picks the
        // network. A null entry shows any ad, and "N" only reports a show and returns. An
        // available network is shown and reported and advances playIndex. Unless an earlier branch
        // returned, showAd then runs with no network name.
        boolean hasPriorities = this.priorities != null && !this.priorities.isEmpty();
        String network;
        if (hasPriorities) {
            network = this.priorities.get(this.playIndex % this.priorities.size());
            if (network == null) {
                showAd(context, null);
                return;
            } else if ("N".equals(network)) {
                AdStatsReporter.reportShow(this.sid, "N");
                return;
            } else if (isAdAvailable(network)) {
                this.playIndex++;
                if (SdkConfig.startShowListener != null) {
                    // Exceptions from the start-show hook are printed and swallowed, so the show
                    // still goes ahead.
                    try {
                        SdkConfig.startShowListener.onStartShow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                showAd(context, network);
                AdStatsReporter.reportShow(this.sid, network);
            }
        }
        showAd(context, null);
    }

    private void showAd(Context context, String networkName) {
        // Does nothing unless some ad is available. The named network is used only when it is
        // available itself; otherwise any ad is taken. playable is cleared even when the take
        // returned null, so another show needs a new onAdPlayable.
        if (isAdAvailable(null)) {
            AdInstance instance;
            if (networkName == null || !isAdAvailable(networkName)) {
                instance = this.loader.takeAnyAd();
            } else if (networkName.equals("N")) {
                return;
            } else {
                instance = this.loader.takeAd(mapNetworkName(networkName));
            }
            if (instance != null) {
                if (SdkConfig.startShowListener != null) {
                    try {
                        SdkConfig.startShowListener.onStartShow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                instance.show(context, this.sid);
            }
            this.playable = false;
        }
    }

    /**
     * Null and "N" pass through unchanged. A code with a non-empty alias maps to that alias, so
     * "gv" becomes "admobv", and any other name is returned as it is.
     */
    private static String mapNetworkName(String name) {
        if (name == null) {
            return null;
        }
        if ("N".equals(name)) {
            return "N";
        }
        String alias = NETWORK_ALIASES.get(name);
        return TextUtils.isEmpty(alias) ? name : alias;
    }

    static {
        NETWORK_ALIASES.put("gv", "admobv");
        NETWORK_ALIASES.put("av", "applovinvideo");
        NETWORK_ALIASES.put("fv", "facebook");
        NETWORK_ALIASES.put("dv", "download");
        NETWORK_ALIASES.put("iv", "ironsource");
        NETWORK_ALIASES.put("uv", "unity");
    }

    @Override
    public final boolean isAdPlayable() {
        boolean result = isAdAvailable(null);
        int sid = this.sid;
        try {
            JSONStringer jobj = new JSONStringer().object().key("key").value("rdy").key("sid").value(sid).key("rd").value(result ? 1L : 0L).key("ts").value(System.currentTimeMillis()).endObject();
            AdStatsReporter.reportEvent(SdkConfig.context, jobj.toString());
        } catch (JSONException e) {
        }
        return result;
    }
}
