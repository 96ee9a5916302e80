/*
 * Runs the ad SDK as an app would, inside a Robolectric test. It sets up one activity and
 * initializes DuAdNetwork with JSON that names an admobv unit for slot 7 and two fbis placements
 * for slot 8. It then loads and plays the slot 7 video and loads the slot 8 native list. Each
 * asynchronous step is followed by idling the main looper, so callbacks posted there run before
 * the next line reads state. Every listener only prints what it receives.
 */
package com.duapps.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.duapps.ad.base.DuAdNetwork;
import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.ad.list.AdListArrivalListener;
import com.duapps.ad.mediation.VideoAdManager;
import com.duapps.ad.video.AdResult;
import com.duapps.ad.video.DuVideoAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The ad SDK as an app uses it: init, a rewarded video of slot 7, the native list of slot 8.
 * Run: mvn -q -B test -Dtest=AdSdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity itself is passed, not its application, so init also records it as
        // ActivityTracker's current activity.
        DuAdNetwork.init(activity, "{\"admobTestDeviceId\":\"example-device\","
                + "\"7\":{\"admobv\":[\"example-unit\"]},\"8\":{\"fbis\":[\"placement-1\",\"placement-2\"]}}");

        VideoAdManager video = new VideoAdManager(activity, 7);
        video.addListener(new DuVideoAdListener() {
            public void onAdStart() { System.out.println("video: start"); }
            public void onAdError(AdError error) { System.out.println("video: error " + error.getErrorCode()); }
            public void onAdEnd(AdResult result) { System.out.println("video: end " + result); }
            public void onAdClick() { System.out.println("video: click"); }
            public void onAdPlayable() { System.out.println("video: playable"); }
            public void onVideoCompleted() { System.out.println("video: completed"); }
            public void onAdClose() { System.out.println("video: close"); }
        });
        video.load();
        // Runs whatever the load posted to the main looper, so isAdPlayable is read after the load
        // callbacks delivered so far.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("video: isAdPlayable() = " + video.isAdPlayable());
        video.playAd(activity);
        shadowOf(Looper.getMainLooper()).idle();

        NativeListRequestWrapper list = new NativeListRequestWrapper(activity, 8, 0);
        list.setListener(new AdListArrivalListener() {
            public void onAdLoaded(List<NativeAd> ads) {
                for (NativeAd ad : ads) {
                    System.out.println("list: " + ad.getAdSource() + " ad loaded");
                    ad.registerViewForInteraction(null);
                    System.out.println("list: shown " + ad.hasShown());
                }
            }
            public void onAdError(AdError error) { System.out.println("list: error " + error.getErrorCode()); }
        });
        list.loadList();
        // Without this idle, list results posted to the main looper would still be queued when
        // destroy runs.
        shadowOf(Looper.getMainLooper()).idle();
        list.destroy();
    }
}
