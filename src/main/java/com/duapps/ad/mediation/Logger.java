/*
 * Writes debug lines to the log, under DuVideoAd by default or under a tag the caller gives.
 */
package com.duapps.ad.mediation;

import android.util.Log;

/**
 * The SDK's debug log.
 */
public class Logger {
    public static final String TAG = "DuVideoAd";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logWithTag(String tag, String message) {
        Log.d(tag, message);
    }
}
