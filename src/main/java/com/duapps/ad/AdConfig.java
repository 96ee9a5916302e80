/*
 * Keeps the JSON passed to DuAdNetwork.init in one static object and answers lookups against it:
 * the test device id, a slot's network names and a network's placement ids. Slot ids are looked up
 * as string keys, so sid 7 reads the "7" entry. Until init runs, the object is empty and every
 * lookup returns null or an empty list.
 */
package com.duapps.ad;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The settings given to DuAdNetwork.init: {"admobTestDeviceId": "…", "<sid>": {"<network>":
 * ["<placement id>", …], …}}, a slot's networks in priority order.
 */
public class AdConfig {
    private static JSONObject config = new JSONObject();

    public static void init(String json) throws JSONException {
        // A malformed string throws before the assignment, so the settings from the previous init
        // stay in place.
        config = new JSONObject(json);
    }

    /**
     * How long a loaded ad stays valid: one hour, like LandingPageManager's cacheTimeout.
     */
    public static long getCacheDuration(Context context) {
        return 60 * 60 * 1000;
    }

    public static String getAdmobTestDeviceId() {
        return config.optString("admobTestDeviceId", null);
    }

    /**
     * The slot's networks in priority order; empty for a slot the settings don't name.
     */
    public static List<String> getNetworks(int sid) {
        List<String> networks = new ArrayList<>();
        JSONObject slot = config.optJSONObject(String.valueOf(sid));
        if (slot != null) {
            // Only the keys of the slot object are collected here; their arrays are read
            // separately by getPlacementIds.
            for (Iterator<String> keys = slot.keys(); keys.hasNext(); ) {
                networks.add(keys.next());
            }
        }
        return networks;
    }

    public static List<String> getPlacementIds(int sid, String network) {
        List<String> ids = new ArrayList<>();
        JSONObject slot = config.optJSONObject(String.valueOf(sid));
        JSONArray array = slot == null ? null : slot.optJSONArray(network);
        // A missing slot, a missing network or a value that is not an array leaves array null and
        // yields an empty list. Non-string entries come back in their string form through
        // optString.
        for (int i = 0; array != null && i < array.length(); i++) {
            ids.add(array.optString(i));
        }
        return ids;
    }
}
