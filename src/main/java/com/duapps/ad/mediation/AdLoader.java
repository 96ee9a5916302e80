/*
 * Represents one slot. The constructor registers it in AdRepository under its sid, replacing any
 * earlier loader for that sid, and queues reach its listener through that registration. Lookups
 * walk priorities, the network order that refresh reads from AdConfig, and ask the repository
 * queue of each network in turn. Until refresh runs, priorities is empty and every lookup finds
 * nothing.
 */
package com.duapps.ad.mediation;

import android.content.Context;

import com.duapps.ad.AdConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A slot's view of the repository's queues: its networks in priority order and their ads.
 */
public class AdLoader {
    public static final String TAG = "AdLoader";
    final int sid;
    final AdStateListener listener;
    boolean needRefresh = true;
    List<String> priorities = new ArrayList<>();

    public AdLoader(Context context, int sid, AdStateListener listener) {
        this.sid = sid;
        this.listener = listener;
        AdRepository.getInstance().putSlot(sid, this);
    }

    void refresh() {
        // Reads the list again on every call, so settings from a later init take effect at the
        // next refresh.
        priorities = AdConfig.getNetworks(sid);
        needRefresh = false;
    }

    /**
     * Returns null for a network that has no queue yet.
     */
    private AdQueue<AdInstance> queue(String network) {
        return AdRepository.getInstance().queues.get(AdRepository.queueKey(sid, network));
    }

    AdInstance peekAd(String network) {
        AdQueue<AdInstance> queue = queue(network);
        return queue == null ? null : queue.peek();
    }

    AdInstance takeAd(String network) {
        AdQueue<AdInstance> queue = queue(network);
        return queue == null ? null : queue.take();
    }

    /**
     * The first ad in priority order.
     */
    AdInstance peekAnyAd() {
        // For priorities [admobv, fbis], an admobv ad is returned whenever that queue holds one,
        // however long an fbis ad has waited.
        for (String network : priorities) {
            AdInstance instance = peekAd(network);
            if (instance != null) {
                return instance;
            }
        }
        return null;
    }

    AdInstance takeAnyAd() {
        for (String network : priorities) {
            AdInstance instance = takeAd(network);
            if (instance != null) {
                return instance;
            }
        }
        return null;
    }

    /**
     * Whether some network holds a valid ad. With dropInvalid, the invalid ads met on the way are
     * reported and dropped; without it, a network's first invalid ad ends the look at it.
     */
    boolean hasValidAd(boolean dropInvalid) {
        for (String network : priorities) {
            AdInstance instance;
            // Each pass peeks at the same queue again. With dropInvalid the report removes the
            // invalid head, so the next pass sees the following ad.
            while ((instance = peekAd(network)) != null) {
                if (instance.isValid()) {
                    return true;
                }
                if (!dropInvalid) {
                    // Without dropping, the next peek would return the same invalid ad forever, so
                    // the look at this network stops here.
                    break;
                }
                AdRepository.getInstance().reportInvalidAd(sid, network);
            }
        }
        return false;
    }
}
