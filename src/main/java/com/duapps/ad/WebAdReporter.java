/*
 * Builds a JSON event for a web ad's landing page (a click, a timeout or a load result), keyed by
 * the ad's id and stamped with the current time. It passes the event to
 * AdStatsReporter.reportEvent.
 */
package com.duapps.ad;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Reports the landing page's events of a web ad through AdStatsReporter.
 */
public class WebAdReporter {

    public static void reportClick(Context context, AdInfo adData) {
        report(context, adData, "click", 0, null);
    }

    public static void reportTimeout(Context context, AdInfo adData) {
        report(context, adData, "timeout", 0, null);
    }

    public static void reportLoadResult(Context context, AdInfo adData, int code, String message) {
        report(context, adData, "load", code, message);
    }

    private static void report(Context context, AdInfo adData, String key, int code, String message) {
        try {
            JSONStringer jobj = new JSONStringer().object().key("key").value(key).key("id").value(adData.id);
            // A code of zero leaves out both code and msg, so a load result reported with code 0
            // looks like a click or timeout event. Any other code, negative ones included, is
            // written together with its message.
            if (code != 0) {
                jobj.key("code").value(code).key("msg").value(message);
            }
            AdStatsReporter.reportEvent(context, jobj.key("ts").value(System.currentTimeMillis()).endObject().toString());
        } catch (JSONException e) {
        }
    }
}
