/*
 * A single process-wide instance that remembers the most recently resumed activity through a weak
 * reference, so the reference alone never keeps a destroyed activity alive. The field is volatile,
 * so a write made on the main thread is seen by any thread that reads it.
 */
package com.duapps.ad.mediation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the app's activities, registered with the Application by DuAdNetwork.init; activityRef
 * holds the resumed one.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final ActivityTracker instance = new ActivityTracker();
    public volatile WeakReference<Activity> activityRef;

    public static ActivityTracker getInstance() {
        return instance;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the remembered activity clears the field. If activity A is resumed and an older
        // activity B is later destroyed, A is still kept.
        if (activityRef != null && activityRef.get() == activity) {
            activityRef = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
