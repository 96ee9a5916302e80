/*
 * Starts the game's AppActivity under Robolectric, then calls the static ad methods the game's
 * script calls and prints what they return. Show calls are followed by idling the main looper so
 * posted work runs. At the end it prints the messages that ShadowLog captured under
 * Cocos2dxJavascriptJavaBridge.TAG, as the record of what the game received.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs AppActivity under Robolectric, calls the static methods that the game's script
 * calls and prints what the game receives. Run: mvn -q -B test -Dtest=GameStartExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartExample {

    @Test
    public void run() {
        Robolectric.buildActivity(AppActivity.class).setup();
        System.out.println("GoogleAd.BannerLoaed() = " + GoogleAd.BannerLoaed());
        System.out.println("GoogleAd.VideoLoaed() = " + GoogleAd.VideoLoaed());
        System.out.println("UnityAd.VideoLoaed() = " + UnityAd.VideoLoaed());
        GoogleAd.BannerShow();
        GoogleAd.VideoShow();
        // Idling here lets work posted by the show calls run before the listener results below are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("GoogleAd.videoRewardedListener() = " + GoogleAd.videoRewardedListener());
        System.out.println("GoogleAd.videoCloseListener() = " + GoogleAd.videoCloseListener());
        UnityAd.VideoShow();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("The game received:");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            System.out.println("  " + item.msg);
        }
    }
}
