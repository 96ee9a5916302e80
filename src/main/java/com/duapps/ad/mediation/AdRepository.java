/*
 * A lazily created singleton that holds each slot's AdLoader by sid and each queue under a key
 * such as 7_admobv. A LoadRequest sent as message 11 is handled on the main looper, so queue
 * creation and load starts triggered this way run on the main thread. The context is taken from
 * SdkConfig.context once, when the instance is created.
 */
package com.duapps.ad.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.duapps.ad.AdStatsReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds every slot's AdLoader and every (sid, network) queue. Message 11 of the handler loads a
 * LoadRequest on the main thread.
 */
public final class AdRepository {
    private static AdRepository instance;
    final Context context;
    final Map<String, AdQueue<AdInstance>> queues = new HashMap<>();
    private final SparseArray<AdLoader> slots = new SparseArray<>();
    final Handler handler;

    private AdRepository() {
        context = SdkConfig.context;
        // The callback returns false for any other message code, which lets the Handler's own
        // handleMessage run for it.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what != 11) {
                    return false;
                }
                load((LoadRequest) msg.obj);
                return true;
            }
        });
    }

    /**
     * Synchronized, so two threads calling this for the first time at once still create only one
     * instance.
     */
    public static synchronized AdRepository getInstance() {
        if (instance == null) {
            instance = new AdRepository();
        }
        return instance;
    }

    static String queueKey(int sid, String network) {
        // The parts are joined with an underscore: sid 7 and admobv give 7_admobv.
        return sid + "_" + network;
    }

    AdLoader getSlot(int sid) {
        return slots.get(sid);
    }

    void putSlot(int sid, AdLoader loader) {
        slots.put(sid, loader);
    }

    /**
     * Makes the request's missing queues (only networks with code get one) and loads those not
     * loading.
     */
    private void load(LoadRequest request) {
        for (String network : request.networks) {
            String key = queueKey(request.sid, network);
            AdQueue<AdInstance> queue = queues.get(key);
            // For a request of [admobv, fbis] on sid 7, only 7_admobv is created, and later
            // requests reuse it.
            if (queue == null && AdmobVideoQueue.NETWORK.equals(network)) {
                queue = new AdmobVideoQueue(request.sid);
                queues.put(key, queue);
            }
            // A queue that is already loading is not asked again, so repeated requests during one
            // load start nothing new.
            if (queue != null && !queue.isLoading()) {
                queue.load(context, request.params);
            }
        }
    }

    /**
     * Drops the network's oldest ad of the sid and reports it.
     */
    void reportInvalidAd(int sid, String network) {
        AdQueue<AdInstance> queue = queues.get(queueKey(sid, network));
        if (queue != null) {
            // Removing the head lets hasValidAd's loop reach the next ad. The event is reported
            // even when no queue exists.
            queue.take();
        }
        AdStatsReporter.report(context, "invalid", "sid", sid, "network", network);
    }
}
