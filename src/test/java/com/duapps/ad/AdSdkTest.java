/*
 * Robolectric tests of the ad SDK: the LandingPageManager's load, click, error and timeout
 * reports, tap detection and link opening, DuAdNetwork.init, and native-list requests built from a
 * config. setUp resets the shared manager and sends its callbacks to got. request() also fills got
 * with list sizes and error codes, so tests compare whole sequences.
 */
package com.duapps.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.duapps.ad.base.DuAdNetwork;
import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.ad.list.AdListArrivalListener;
import com.duapps.ad.mediation.ActivityTracker;
import com.duapps.ad.mediation.SdkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.duapps.ad")
public class AdSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Keeps arrival order: strings for events, Integers for sizes and codes.
     */
    private final List<Object> got = new ArrayList<>();
    private final List<NativeAd> ads = new ArrayList<>();
    private final LandingPageManager pm = LandingPageManager.getInstance();

    @Before
    public void setUp() {
        // Clears state left by the previous test before the fields are set.
        pm.destroy();
        pm.context = app;
        pm.adData = ad(7, 100);
        pm.adData.clickUrl = "https://web.test/a";
        pm.url = "https://ad.test/page";
        pm.callback = new LandingPageCallback() {
            public void onLoaded() { got.add("loaded"); }
            public void onError(int code) { got.add(code); }
            public void onClick() { got.add("click"); }
        };
    }

    /**
     * Height is always 50; width 0 makes the web view fill its parent.
     */
    private static AdInfo ad(long id, int width) {
        AdInfo ad = new AdInfo();
        ad.id = id;
        ad.width = width;
        ad.height = 50;
        return ad;
    }

    /**
     * The config maps sid 3 to the given ids; the third constructor argument, 9, later shows as
     * pos in the stats log.
     */
    private NativeListRequestWrapper request(String ids) throws Exception {
        DuAdNetwork.init(app, "{\"3\":{\"fbis\":" + ids + "}}");
        NativeListRequestWrapper request = new NativeListRequestWrapper(app, 3, 9);
        request.setListener(new AdListArrivalListener() {
            public void onAdLoaded(List<NativeAd> list) { got.add(list.size()); ads.addAll(list); }
            public void onAdError(AdError error) { got.add(error.getErrorCode()); }
        });
        return request;
    }

    /**
     * Runs pending main-thread tasks, then moves the clock on by 1 ms.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        SystemClock.sleep(1);
    }

    @Test
    public void initKeepsContextConfigAndActivity() throws Exception {
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        // init keeps the application context, not the activity it was given, and tracks that
        // activity until another one resumes.
        DuAdNetwork.init(first, "{\"admobTestDeviceId\":\"dev\"}");
        assertSame(app, SdkConfig.context);
        assertEquals("dev", DuAdNetwork.getAdmobTestDeviceId());
        assertSame(first, ActivityTracker.getInstance().activityRef.get());
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(second, ActivityTracker.getInstance().activityRef.get());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void landingPageLoadsClicksFailsAndTimesOut() {
        WebView view = new AdWebView(app, pm.adData).webView;
        // At xhdpi, density 2, the 100-wide ad gives a 200 px view; width 0 gives -1,
        // MATCH_PARENT.
        assertEquals(200, view.getLayoutParams().width);
        assertEquals(-1, new AdWebView(app, ad(1, 0)).webView.getLayoutParams().width);
        LandingPageWebViewClient client = new LandingPageWebViewClient(pm);
        view.loadUrl(pm.url);
        client.onPageFinished(view, pm.url);
        // Finishing the same page twice reports loaded once.
        client.onPageFinished(view, pm.url);
        assertTrue(pm.isCacheValid());
        // This proxy answers getUrl with Uri.EMPTY and every boolean with false, so it is not a
        // main-frame request.
        WebResourceRequest next = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> m.getReturnType() == Uri.class ? Uri.EMPTY : false);
        client.shouldOverrideUrlLoading(view, next);
        // Clicks count once per ad id: the second on ad 7 adds nothing, and the one on ad 8 adds
        // one.
        client.shouldOverrideUrlLoading(view, next);
        pm.adData = ad(8, 0);
        client.shouldOverrideUrlLoading(view, next);
        WebResourceError down = new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "down"; }
        };
        // A sub-frame error leaves the page counted as loaded.
        client.onReceivedError(view, next, down);
        assertTrue(pm.loaded);
        WebResourceRequest page = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class},
                (p, m, a) -> m.getReturnType() == Uri.class ? Uri.EMPTY : m.getName().equals("isForMainFrame"));
        client.onReceivedError(view, page, down);
        // Once cacheTimeout has passed, the page no longer counts as cached.
        SystemClock.sleep(pm.cacheTimeout + 1);
        assertFalse(pm.isCacheValid());
        pm.reset();
        pm.url = view.getUrl();
        // After reset, message 110 runs the timeout; the page finish that follows reports no load.
        pm.timeoutHandler.sendEmptyMessage(110);
        shadowOf(Looper.getMainLooper()).idle();
        client.onPageFinished(view, pm.url);
        assertEquals(List.of("loaded", "click", "click", 1001, 3000), got);
    }

    /**
     * Presses at (100,100), releases at (x,y) after ms milliseconds, and returns the listener's
     * answer for the release.
     */
    private boolean tap(float x, float y, long ms) {
        ClickTouchListener listener = new ClickTouchListener(pm);
        listener.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        SystemClock.sleep(ms);
        return listener.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Sets the click url, waits 501 ms, taps in place, and returns the started activity, or null.
     */
    private Intent opened(String clickUrl) {
        pm.adData.clickUrl = clickUrl;
        SystemClock.sleep(501);
        tap(100, 100, 0);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tapOpensLinks() {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser.test";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(pm.adData.clickUrl)), browser);
        // Rejected: a 50 px move on either axis, or a 2000 ms hold. Accepted: a move of 49 px and
        // 30 px after 1500 ms.
        assertFalse(tap(150, 100, 0) || tap(100, 150, 0) || tap(100, 100, 2000));
        assertTrue(tap(149, 130, 1500));
        assertTrue(tap(100, 100, 0));
        assertEquals("browser.test", shadowOf(app).getNextStartedActivity().getPackage());
        // The two accepted taps started one activity, aimed at the browser package.
        assertNull(shadowOf(app).getNextStartedActivity());
        String web = "https://play.google.com/store/apps/details?id=g";
        // Without the store app, market links and scheme-less store links open the https store
        // page; other schemes pass through.
        assertEquals(web, opened("market://details?id=g").getDataString());
        assertEquals(web, opened("play.google.com/store/apps/details?id=g").getDataString());
        assertEquals("app://open", opened("app://open").getDataString());
        PackageInfo info = new PackageInfo();
        info.packageName = IntentHelper.STORE_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent store = opened("market://details?id=g");
        // With the store package installed, the market link targets it and sets only
        // FLAG_ACTIVITY_NEW_TASK.
        assertEquals(IntentHelper.STORE_PACKAGE, store.getPackage());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, store.getFlags());
    }

    @Test
    public void noClickUrlClicksOncePerAd() {
        pm.adData = ad(8, 0);
        // Taps on ads without a click url return false, yet the first tap on each ad id reports a
        // click.
        assertFalse(tap(100, 100, 0) || tap(100, 100, 0));
        pm.adData = ad(9, 0);
        tap(100, 100, 0);
        assertEquals(List.of("click", "click"), got);
    }

    @Test
    public void facebookInterstitialAsNativeAd() throws Exception {
        request("[\"p1\",\"p2\"]").loadList();
        idle();
        FacebookNativeAd ad = (FacebookNativeAd) ads.get(0);
        assertTrue(ad.isValid());
        ad.registerViewForInteraction(null);
        ad.onAdClicked(ad.facebookAd);
        // Registering and clicking mark the ad shown and log a show and then a click, both at pos
        // 9.
        assertTrue(ad.hasShown());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(AdStatsReporter.TAG);
        assertTrue(logs.get(0).msg.startsWith("{\"key\":\"show\",\"pos\":9,\"it\":\"normal\""));
        assertTrue(logs.get(1).msg.startsWith("{\"key\":\"click\",\"pos\":9"));
        ads.get(1).destroy();
        // Registering a destroyed ad does not mark it shown.
        ads.get(1).registerViewForInteraction(null);
        assertFalse(ads.get(1).hasShown());
        // After the cache duration the ad is no longer valid.
        SystemClock.sleep(AdConfig.getCacheDuration(app));
        assertFalse(ad.isValid());
    }

    @Test
    public void errorWhenNothingLoadsOrNoIds() throws Exception {
        request("[]").loadList();
        request("[\"\"]").loadList();
        idle();
        // An empty id list reports NO_FILL and one empty id reports code 1, in call order.
        assertEquals(List.of(NativeListRequestImpl.NO_FILL, 1), got);
    }

    @Test
    public void fillClearExpireDestroy() throws Exception {
        NativeListRequestWrapper request = request("[\"p1\",\"p2\"]");
        request.fillList();
        idle();
        request.loadList();
        // After fillList, the load is answered from the cache before the looper runs.
        assertEquals(List.of(2), got);
        request.fillList();
        idle();
        request.clearCache();
        request.loadList();
        // After clearCache, the load is not answered at once.
        assertEquals(List.of(2), got);
        idle();
        request.fillList();
        idle();
        SystemClock.sleep(AdConfig.getCacheDuration(app));
        request.loadList();
        assertEquals(List.of(2, 2), got);
        idle();
        request.fillList();
        request.destroy();
        request.loadList();
        idle();
        // Four loads, the last one after destroy, gave three lists of 2 ads in all.
        assertEquals(List.of(2, 2, 2), got);
    }
}
