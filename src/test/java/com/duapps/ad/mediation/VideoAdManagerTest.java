/*
 * Robolectric tests of VideoAdManager: load then play with every registered listener, the add,
 * remove, set and clear rules for listeners, dropping an ad that became invalid, and a failed
 * load. setUp clears the static AdMob state by reflection and initialises DuAdNetwork with CONFIG.
 * AdmobRewardHelperTest reuses setUp, idle, logs, Rec and PLAY.
 */
package com.duapps.ad.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.SparseArray;

import com.duapps.ad.AdError;
import com.duapps.ad.base.DuAdNetwork;
import com.duapps.ad.video.AdResult;
import com.duapps.ad.video.DuVideoAdListener;
import com.duapps.ad.video.DuVideoAdSDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VideoAdManagerTest {
    /**
     * Sids 7 and 8 each get an AdMob video unit, sid 7 also gets a Unity one, and dev-1 is the
     * AdMob test device id.
     */
    static final String CONFIG = "{\"admobTestDeviceId\":\"dev-1\",\"7\":{\"unity\":[\"u-1\"],\"admobv\":[\"unit-1\"]},\"8\":{\"admobv\":[\"unit-8\"]}}";
    /**
     * The order in which a full successful show reaches a listener.
     */
    static final List<String> PLAY = List.of("playable", "start", "completed", "end true", "close");
    Activity activity;

    /**
     * Records each callback as a short string so that whole sequences can be compared.
     */
    static class Rec implements DuVideoAdListener {
        final List<String> events = new ArrayList<>();
        public void onAdStart() { events.add("start"); }
        public void onAdError(AdError error) { events.add("error " + error.getErrorCode()); }
        public void onAdEnd(AdResult result) { events.add("end " + result.isRewarded()); }
        public void onAdClick() { events.add("click"); }
        public void onAdPlayable() { events.add("playable"); }
        public void onVideoCompleted() { events.add("completed"); }
        public void onAdClose() { events.add("close"); }
    }

    @Before
    public void setUp() throws Exception {
        // Static state outlives a test: AdMob's one ad, the registered sids, the queues.
        if (AdmobRewardHelper.rewardedVideoAd != null) {
            AdmobRewardHelper.rewardedVideoAd.destroy(null);
        }
        AdmobRewardHelper.rewardedVideoAd = null;
        // The field names must match AdmobRewardHelper's private statics, or getDeclaredField
        // throws.
        Field field = AdmobRewardHelper.class.getDeclaredField("listenersBySid");
        field.setAccessible(true);
        ((SparseArray<?>) field.get(null)).clear();
        field = AdmobRewardHelper.class.getDeclaredField("listenerList");
        field.setAccessible(true);
        ((List<?>) field.get(null)).clear();
        AdRepository.getInstance().queues.clear();
        DuVideoAdSDK.setAdmobTestDeviceId(null);
        // The activity is resumed before init so the tracker holds it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DuAdNetwork.init(activity, CONFIG);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts the log lines under tag whose message contains text.
     */
    static long logs(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    @Test
    public void loadThenPlayReachesEveryListener() {
        VideoAdManager manager = new VideoAdManager(activity, 7);
        Rec a = new Rec();
        Rec b = new Rec();
        manager.addListener(a);
        manager.addListener(b);
        assertFalse(manager.isAdPlayable());
        manager.load();
        idle();
        assertEquals(List.of("playable"), a.events);
        assertTrue(manager.isAdPlayable());
        manager.playAd(activity);
        idle();
        assertEquals(PLAY, a.events);
        assertEquals(PLAY, b.events);
        // The shown ad is used up.
        assertFalse(manager.isAdPlayable());
        // Each isAdPlayable call logs a rdy event. The ready call gives rd 1, and the calls before
        // load and after the show give rd 0, hence 1 and 2.
        assertEquals(1, logs("AdStats", "{\"key\":\"rdy\",\"sid\":7,\"rd\":1,"));
        assertEquals(2, logs("AdStats", "{\"key\":\"rdy\",\"sid\":7,\"rd\":0,"));
    }

    @Test
    public void addRemoveSetAndClearListeners() {
        VideoAdManager manager = new VideoAdManager(activity, 7);
        Rec a = new Rec();
        Rec b = new Rec();
        Rec c = new Rec();
        manager.addListener(a);
        // Duplicate and null listeners are ignored, so a sees playable only once.
        manager.addListener(a);
        manager.addListener(null);
        manager.addListener(b);
        manager.removeListener(b);
        manager.load();
        idle();
        // setListener replaces every listener, so only c hears the show and a is not told again.
        manager.setListener(c);
        manager.playAd(activity);
        idle();
        // After clearListener, the reload reaches nobody.
        manager.clearListener();
        manager.load();
        idle();
        assertEquals(List.of("playable"), a.events);
        assertEquals(List.of(), b.events);
        assertEquals(PLAY.subList(1, 5), c.events);
        // Playable even when nobody listens.
        assertTrue(manager.isAdPlayable());
    }

    @Test
    public void invalidAdIsReportedAndDropped() {
        VideoAdManager manager = new VideoAdManager(activity, 7);
        manager.load();
        idle();
        // The app's GoogleAd destroys the same process-wide AdMob ad.
        AdmobRewardHelper.rewardedVideoAd.destroy(activity);
        // The invalid ad is reported once and dropped, so the second call logs no invalid event.
        assertFalse(manager.isAdPlayable());
        assertFalse(manager.isAdPlayable());
        assertEquals(1, logs("AdStats", "{\"key\":\"invalid\",\"sid\":7,\"network\":\"admobv\","));
    }

    @Test
    public void failedLoadReachesOnAdError() throws Exception {
        // An empty unit id makes the load fail with error code 1.
        DuAdNetwork.init(activity, "{\"7\":{\"admobv\":[\"\"]}}");
        VideoAdManager manager = new VideoAdManager(activity, 7);
        Rec a = new Rec();
        manager.setListener(a);
        manager.load();
        idle();
        assertEquals(List.of("error 1"), a.events);
    }
}
