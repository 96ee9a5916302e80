/*
 * Connects AdMob banner and rewarded video ads to a Cocos2d-x JavaScript game through one shared
 * instance. init must run first: it stores the activity, initializes MobileAds, registers this
 * object as the rewarded-video listener and starts loading both ads. The static methods called by
 * the game, such as BannerShow and VideoShow, use the activity, view and video object that init
 * sets up, and they do their view work on the UI thread. Results go back to the game through
 * messageToGame as cc.AppReceiver calls on the GL thread, and load, close and reward states sit in
 * static flags that the game polls.
 */
package org.cocos2dx.javascript;

import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class GoogleAd implements RewardedVideoAdListener {

    private static GoogleAd mInstace = null;
    private static Cocos2dxActivity mainActive = null;
    private static final String APP_ID = "YOUR_ADMOB_APP_ID";
    private static final String AD_BANNER_UNIT_ID = "YOUR_ADMOB_BANNER_UNIT_ID";
    private static final String AD_VIDEO_ID = "YOUR_ADMOB_VIDEO_UNIT_ID";

    private AdView mAdView;
    private RewardedVideoAd rewardedVideoAd;

    private LinearLayout bannerLayout=null;

    /**
     * These flags are static, so getInstance().isVideoClose and a bare isVideoClose name the same
     * field; the ad callbacks write them and the polling methods read them.
     */
    private static boolean isVideoLoadComplete=false;
    private static boolean isVideoClose=false;
    private static boolean isVideoRewarded=false;
    private static boolean isBannerLoadComplete=false;

    public static GoogleAd getInstance(){//singleton
        if(mInstace == null){
            mInstace = new GoogleAd();
        }
        return mInstace;
    }


    public  void init(Cocos2dxActivity mainActive){
        // The parameter shadows the static field, but this.mainActive still assigns the static
        // field, so every static method afterwards uses this activity.
        this.mainActive = mainActive;
        MobileAds.initialize(mainActive, APP_ID);

        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mainActive);
        // The listener is set before loadRewardedVideoAd runs, so the first load's result reaches
        // onRewardedVideoAdLoaded or onRewardedVideoAdFailedToLoad.
        rewardedVideoAd.setRewardedVideoAdListener(this);
        //需在onResume、onPause等函数中调用reward广告相关

        loadRewardedVideoAd();
        loadBannerAd();
    }

    /**
     * Banner广告
     */
    public void loadBannerAd() {
        //创建广告所在容器
        bannerLayout = new LinearLayout(mainActive);
        // Each call builds a new container and AdView and adds them to the activity, and
        // bannerLayout and mAdView then point at the newest pair.
        bannerLayout.setOrientation(LinearLayout.VERTICAL);

        // 实例化广告
        mAdView = new AdView(mainActive);
        mAdView.setAdSize(AdSize.SMART_BANNER);


        mAdView.setAdUnitId(AD_BANNER_UNIT_ID);
        // Cleared before the listener is attached, so BannerLoaed reports false until onAdLoaded
        // fires for this view.
        isBannerLoadComplete=false;
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                getInstance().isBannerLoadComplete = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed banner load is requested again at once, while a failed video load waits
                // five seconds.
                mAdView.loadAd(new AdRequest.Builder().build());
            }
        });


        AdRequest.Builder builder = new AdRequest.Builder();

        //将Banner广告添加到容器中
        bannerLayout.addView(mAdView);
        // 加载Banner广告
        mAdView.loadAd(builder.build());

        //设置容器位置并添加到界面中
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // MATCH_PARENT width with Gravity.BOTTOM lays the container across the bottom of the
        // content view; it is then made invisible, so the banner loads unseen until BannerShow.
        params.gravity = Gravity.BOTTOM;
        mainActive.addContentView(bannerLayout, params);
        //隐藏Banner广告
        bannerLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Reward广告
     */
    public void loadRewardedVideoAd() {
        // A new request is made only when rewardedVideoAd.isLoaded() is false; the loaded flag is cleared
        // here and set again by onRewardedVideoAdLoaded.
        if (!rewardedVideoAd.isLoaded()) {
            Log.d("onGoogleAdsLoad", ":");
            isVideoLoadComplete = false;
            //第一个参数是广告ID,第二个是广告请求
            rewardedVideoAd.loadAd(AD_VIDEO_ID, new AdRequest.Builder().build());

        }
    }

    /**
     * Needs loadBannerAd to have run so that bannerLayout is set; the visibility change is posted
     * to the UI thread because that is where the view belongs.
     */
    public static void BannerShow(){
        mainActive.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getInstance().bannerLayout.setVisibility(View.VISIBLE);
            }
        });



    }
    public static void BannerHide(){
        mainActive.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getInstance().bannerLayout.setVisibility(View.INVISIBLE);
            }
        });


    }

    /**
     * Stays true after the first onAdLoaded for the current view, since a later failed reload does
     * not clear it.
     */
    public static boolean BannerLoaed(){
        return getInstance().isBannerLoadComplete;
    }

    public static boolean VideoLoaed(){
        return getInstance().isVideoLoadComplete;
    }
    /**
     * 显示video广告
     */
    public static void VideoShow(){

        // Both flags are cleared before showing, so videoRewardedListener and videoCloseListener
        // report only on this showing.
        getInstance().isVideoRewarded=false;
        getInstance().isVideoClose=false;
        mainActive.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check and show() run together on the UI thread; the game gets code 1 when
                // show() was called and 0 when no video was ready.
                if(getInstance().rewardedVideoAd.isLoaded()) {
                    getInstance().rewardedVideoAd.show();
                    messageToGame(" 'googleVideo',1 ");
                }else{
                    messageToGame(" 'googleVideo',0 ");
                }
            }
        });
    }
    /**
     * The message becomes the argument list, so " 'googleVideo',1 " yields cc.AppReceiver(
     * 'googleVideo',1 ), and the evaluation is posted to the GL thread.
     */
    public static void messageToGame(final String message){
        mainActive.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.AppReceiver(" + message + ")");
            }
        });
    }

    public void gameStart(){

    }


    /**
     * These lifecycle forwards need both init and loadBannerAd to have run first; otherwise
     * mAdView or rewardedVideoAd is still null.
     */
    public void onResume() {
        mAdView.resume();
        rewardedVideoAd.resume(mainActive);
    }

    public void onPause() {
        mAdView.pause();
        rewardedVideoAd.pause(mainActive);
    }

    public void onDestroy() {
        mAdView.destroy();
        rewardedVideoAd.destroy(mainActive);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        isVideoLoadComplete=true;
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // A close sets the flag, sends code 5 and requests the next video, so a new ad starts
        // loading after each showing.
        getInstance().isVideoClose = true;
        messageToGame(" 'googleVideo',5 ");
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // Sends code 6 and sets the reward flag; loadRewardedVideoAd asks for a new video only if
        // none is loaded.
        messageToGame(" 'googleVideo',6 ");
        getInstance().isVideoRewarded = true;
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

        Log.d("onGoogleAdsError", "errorCode:" + errorCode);

        // Retries after 5000 ms. new Handler() binds to the Looper of the thread that delivers
        // this callback, so that thread must have one.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                loadRewardedVideoAd();
            }
        }, 5000);
    }

    @Override
    public void onRewardedVideoCompleted() {
    }


    /**
     * Polled by the game after VideoShow; both flags stay set until the next VideoShow clears
     * them.
     */
    public static boolean videoRewardedListener(){
        return getInstance().isVideoRewarded;
    }

    public static boolean videoCloseListener(){
        return getInstance().isVideoClose;
    }
}
