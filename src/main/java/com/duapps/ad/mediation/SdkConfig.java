/*
 * Public static fields shared across the SDK; both stay null until assigned, so readers must allow
 * for that.
 */
package com.duapps.ad.mediation;

import android.content.Context;

/**
 * Process-wide SDK state: the application context given to DuAdNetwork.init, and the app's
 * optional listener told before each show.
 */
public class SdkConfig {
    public static Context context;
    public static StartShowListener startShowListener;

    public interface StartShowListener {
        void onStartShow();
    }
}
