/*
 * Robolectric tests of how AdmobRewardHelper shares one AdMob rewarded ad among VideoAdManagers:
 * routing by sid, the need for a tracked activity at init, the choice of test device id, and
 * checkLoaded called off the main thread. State is reset through VideoAdManagerTest's setUp, and
 * its idle, logs and Rec helpers are reused.
 */
package com.duapps.ad.mediation;

import static com.duapps.ad.mediation.VideoAdManagerTest.idle;
import static com.duapps.ad.mediation.VideoAdManagerTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.duapps.ad.mediation.VideoAdManagerTest.Rec;
import com.duapps.ad.video.DuVideoAdSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdmobRewardHelperTest {
    /**
     * Used only for its setUp and the activity that setUp creates.
     */
    private final VideoAdManagerTest base = new VideoAdManagerTest();

    @Before
    public void setUp() throws Exception {
        base.setUp();
    }

    @Test
    public void loadsRotateOverSidsAndShowRoutesToItsSid() {
        VideoAdManager manager7 = new VideoAdManager(base.activity, 7);
        VideoAdManager manager8 = new VideoAdManager(base.activity, 8);
        Rec rec7 = new Rec();
        Rec rec8 = new Rec();
        manager7.setListener(rec7);
        manager8.setListener(rec8);
        manager7.load();
        manager8.load();
        // Each load reports playable to its own listener; the show then reaches only sid 8's
        // listener.
        idle();
        manager8.playAd(base.activity);
        idle();
        assertEquals(VideoAdManagerTest.PLAY.subList(0, 1), rec7.events);
        assertEquals(VideoAdManagerTest.PLAY, rec8.events);
    }

    @Test
    public void initNeedsTheTrackedActivity() {
        // With no tracked activity, the AdMob init fails and the ad is never created.
        ActivityTracker.getInstance().activityRef = null;
        VideoAdManager manager = new VideoAdManager(base.activity, 7);
        manager.load();
        idle();
        assertNull(AdmobRewardHelper.rewardedVideoAd);
        assertEquals(1, logs(Logger.TAG, "Admob init failed"));
        assertFalse(manager.isAdPlayable());
        // A resumed activity is tracked, and the next load goes ahead.
        Robolectric.buildActivity(Activity.class).setup();
        manager.load();
        idle();
        assertTrue(manager.isAdPlayable());
    }

    /**
     * The video SDK's test id wins when set. Otherwise DuAdNetwork's dev-1 from CONFIG is used,
     * but only while duAdNetworkAvailable is true. Every load is logged either way, hence three.
     */
    @Test
    public void testDeviceIdOfTheVideoSdkFirstElseDuAdNetworks() {
        AdmobRewardHelper.init();
        DuVideoAdSDK.setAdmobTestDeviceId("sdk-1");
        AdmobRewardHelper.loadAd("unit-1", 7);
        DuVideoAdSDK.setAdmobTestDeviceId(null);
        AdmobRewardHelper.loadAd("unit-1", 7);
        DuVideoAdSDK.duAdNetworkAvailable = false;
        AdmobRewardHelper.loadAd("unit-1", 7);
        assertEquals(1, logs(Logger.TAG, "admobTestDeviceId is successfully set to sdk-1"));
        assertEquals(1, logs(Logger.TAG, "admobTestDeviceId is successfully set to dev-1"));
        assertEquals(3, logs("bh", "7 ->load Admob ,pid: unit-1"));
    }

    @Test
    public void checkLoadedOffTheMainThreadGetsTheMainThreadsAnswer() throws Exception {
        AdmobRewardHelper.init();
        assertFalse(checkLoadedOffMain());
        AdmobRewardHelper.loadAd("unit-1", 7);
        idle();
        assertTrue(checkLoadedOffMain());
    }

    /**
     * Runs checkLoaded on a new thread while this thread keeps idling the main looper, because the
     * answer comes from the main thread and would otherwise never arrive. The one-element array
     * carries the result out of the lambda.
     */
    private static boolean checkLoadedOffMain() throws InterruptedException {
        boolean[] answer = new boolean[1];
        Thread thread = new Thread(() -> answer[0] = AdmobRewardHelper.checkLoaded());
        thread.start();
        while (thread.isAlive()) {
            idle();
            thread.join(10);
        }
        return answer[0];
    }
}
