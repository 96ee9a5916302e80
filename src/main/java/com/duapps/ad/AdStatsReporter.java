/*
 * Turns an ad event into one flat JSON object: a key, one numeric id field, one text field and a
 * millisecond timestamp. The result is written at info level under TAG. The show and click
 * overloads differ only in the field names they pass: pos and it, or sid and network.
 */
package com.duapps.ad;

import android.content.Context;
import android.util.Log;

import com.duapps.ad.mediation.SdkConfig;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Reports ad events as one JSON object each, written to the log under TAG; the service that would
 * collect them is not part of this app.
 */
public class AdStatsReporter {
    public static final String TAG = "AdStats";

    public static void reportShow(Context context, int position, String impressionType) {
        report(context, "show", "pos", position, "it", impressionType);
    }

    public static void reportClick(Context context, int position, String impressionType) {
        report(context, "click", "pos", position, "it", impressionType);
    }

    public static void reportShow(int sid, String network) {
        report(SdkConfig.context, "show", "sid", sid, "network", network);
    }

    public static void reportEvent(Context context, String json) {
        Log.i(TAG, json);
    }

    public static void report(Context context, String key, String idName, long id, String valueName, String value) {
        try {
            // For example, report(ctx, "show", "sid", 7, "network", "admobv") yields
            // {"key":"show","sid":7,"network":"admobv","ts":<now>}.
            JSONStringer jobj = new JSONStringer().object().key("key").value(key).key(idName).value(id).key(valueName).value(value).key("ts").value(System.currentTimeMillis()).endObject();
            reportEvent(context, jobj.toString());
        } catch (JSONException e) {
        }
    }
}
