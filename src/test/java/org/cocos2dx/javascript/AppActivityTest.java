/*
 * Robolectric tests that start AppActivity and check the GoogleAd banner and rewarded video, the
 * UnityAd video, and lifecycle forwarding. What reaches the game script is read back from the
 * bridge's log tag. start sets up a fresh activity before each test and stop tears it down after
 * each one.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.unity3d.ads.UnityAds;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        // Runs after every test, so a test that destroys the activity must leave a new controller
        // behind.
        controller.pause().stop().destroy();
    }

    /** What the game's script received through the engine's bridge, in order. */
    private static List<String> received() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            // Spaces are stripped so the expectations do not depend on the bridge's formatting.
            messages.add(item.msg.replace(" ", ""));
        }
        return messages;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The banner container is the last child added to the content view.
     */
    private ViewGroup lastBanner() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void startSetsUpTheSdks() {
        assertSame(activity, SDKWrapper.getInstance().getContext());
        assertTrue(GoogleAd.VideoLoaed());
        assertTrue(GoogleAd.BannerLoaed());
        assertTrue(UnityAd.VideoLoaed());
    }

    @Test
    public void bannerLoadsHiddenShowsHidesAndRetriesAFailedLoad() {
        // The banner loads at start but stays invisible until BannerShow.
        assertEquals(View.INVISIBLE, lastBanner().getVisibility());
        GoogleAd.BannerShow();
        assertEquals(View.VISIBLE, lastBanner().getVisibility());
        GoogleAd.BannerHide();
        assertEquals(View.INVISIBLE, lastBanner().getVisibility());

        // A new load clears the loaded flag. With an empty unit id the next task fails the load,
        // and after a unit id is set the retry succeeds once the looper idles.
        GoogleAd.getInstance().loadBannerAd();
        assertFalse(GoogleAd.BannerLoaed());
        AdView adView = (AdView) lastBanner().getChildAt(0);
        adView.setAdUnitId("");
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertFalse(GoogleAd.BannerLoaed());
        adView.setAdUnitId("banner");
        idle();
        assertTrue(GoogleAd.BannerLoaed());
    }

    @Test
    public void rewardedVideoPlaysRewardsClosesAndReloads() {
        GoogleAd.VideoShow();
        GoogleAd.VideoShow();
        // The reward is not reported until the looper runs the show.
        assertFalse(GoogleAd.videoRewardedListener());
        idle();
        // The script gets these four messages in this order. After that the reward and close flags
        // are set and a new video is loaded.
        assertEquals(List.of("cc.AppReceiver('googleVideo',1)", "cc.AppReceiver('googleVideo',0)",
                "cc.AppReceiver('googleVideo',6)", "cc.AppReceiver('googleVideo',5)"), received());
        assertTrue(GoogleAd.videoRewardedListener());
        assertTrue(GoogleAd.videoCloseListener());
        assertTrue(GoogleAd.VideoLoaed());
    }

    @Test
    public void failedVideoLoadRetriesAfterFiveSeconds() {
        // Destroys the shared rewarded ad and reports a failed load to GoogleAd directly.
        RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.destroy(activity);
        rewardedVideoAd.setRewardedVideoAdListener(GoogleAd.getInstance());
        GoogleAd.getInstance().onRewardedVideoAdFailedToLoad(3);
        // Still unloaded at 4.9 s but loaded by 5.1 s, so the retry fires about five seconds after
        // the failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(rewardedVideoAd.isLoaded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(rewardedVideoAd.isLoaded());
        assertTrue(GoogleAd.VideoLoaed());
    }

    @Test
    public void lifecycleReachesBannerAndRewardedAd() {
        // Setup already resumed once, so the log shows that resume plus this pause, resume, pause
        // and destroy; stop is not forwarded.
        controller.pause().resume().pause().stop().destroy();
        for (String tag : new String[] {"AdView", "RewardedVideoAd"}) {
            List<String> calls = new ArrayList<>();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                calls.add(item.msg);
            }
            assertEquals(List.of("resume", "pause", "resume", "pause", "destroy"), calls);
        }
        assertFalse(MobileAds.getRewardedVideoAdInstance(activity).isLoaded());
        // A fresh controller gives stop something to tear down.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
    }

    @Test
    public void unityVideoReportsShowAndEachFinish() {
        UnityAd.VideoShow();
        idle();
        // Each finish state is reported to the script separately.
        UnityAd.getInstance().onUnityAdsFinish("reward", UnityAds.FinishState.SKIPPED);
        UnityAd.getInstance().onUnityAdsFinish("reward", UnityAds.FinishState.ERROR);
        // After a re-initialise with an empty game id no video is loaded, yet a show still sends a
        // message.
        UnityAds.initialize(activity, "", UnityAd.getInstance(), false);
        assertFalse(UnityAd.VideoLoaed());
        UnityAd.VideoShow();
        assertEquals(List.of("cc.AppReceiver('unityVideo',1)", "cc.AppReceiver('unityVideo',6)",
                "cc.AppReceiver('unityVideo',5)", "cc.AppReceiver('unityVideo',0)",
                "cc.AppReceiver('unityVideo',0)"), received());
    }
}
