/*
 * init stores the settings, keeps the application context in SdkConfig, registers the activity
 * tracker and marks the video SDK as available. AdRepository copies SdkConfig.context when it is
 * first created, so a repository created before init keeps whatever value was there at that
 * moment.
 */
package com.duapps.ad.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.duapps.ad.AdConfig;
import com.duapps.ad.mediation.ActivityTracker;
import com.duapps.ad.mediation.SdkConfig;
import com.duapps.ad.video.DuVideoAdSDK;

import org.json.JSONException;

import java.lang.ref.WeakReference;

/**
 * The ad SDK's start: the app calls init once with its settings (see AdConfig).
 */
public class DuAdNetwork {

    public static void init(Context context, String config) throws JSONException {
        AdConfig.init(config);
        SdkConfig.context = context.getApplicationContext();
        ActivityTracker tracker = ActivityTracker.getInstance();
        if (SdkConfig.context instanceof Application) {
            Application application = (Application) SdkConfig.context;
            // Unregistering first stops a repeated init from registering the single tracker twice,
            // which would deliver every lifecycle event to it twice.
            application.unregisterActivityLifecycleCallbacks(tracker);
            application.registerActivityLifecycleCallbacks(tracker);
        }
        if (context instanceof Activity) {
            // Recording the passed activity covers one that is already resumed, whose
            // onActivityResumed came before the tracker was registered.
            tracker.activityRef = new WeakReference<>((Activity) context);
        }
        DuVideoAdSDK.duAdNetworkAvailable = true;
    }

    public static String getAdmobTestDeviceId() {
        return AdConfig.getAdmobTestDeviceId();
    }
}
