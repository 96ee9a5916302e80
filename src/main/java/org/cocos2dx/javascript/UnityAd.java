/*
 * Wraps Unity Ads rewarded video for the same JavaScript game, using one lazily created instance.
 * init passes the activity, game ID and test flag to UnityAds.initialize, with this object as
 * listener. The static VideoLoaed and VideoShow check readiness of the single "reward" placement.
 * Outcomes arrive in onUnityAdsFinish and go back to the game as cc.AppReceiver calls on the GL
 * thread through messageToGame.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class UnityAd implements IUnityAdsListener {

    private static UnityAd mInstace = null;
    private String unityGameID = "YOUR_UNITY_GAME_ID";
    private Boolean testMode = false;
    private String placementName = "reward";
    private Cocos2dxActivity mainActive = null;

    public static UnityAd getInstance(){//singleton
        if(mInstace == null){
            mInstace = new UnityAd();
        }
        return mInstace;
    }

    public void init(Cocos2dxActivity mainActive){
        this.mainActive =mainActive;
        UnityAds.initialize(mainActive, unityGameID, this, testMode);
    }

    public static boolean VideoLoaed(){
        return UnityAds.isReady(getInstance().placementName);
    }

    public static void VideoShow(){
        UnityAd unityAd=getInstance();
        // Unlike GoogleAd.VideoShow, this runs on the caller's thread. The game gets code 1 once
        // show() is called and 0 when the placement is not ready, and the finish result follows
        // later.
        if (UnityAds.isReady(unityAd.placementName)) {
            UnityAds.show(unityAd.mainActive, unityAd.placementName);
            messageToGame(" 'unityVideo',1 ");
        }else{
            messageToGame(" 'unityVideo',0 ");
        }
    }

    /**
     * The activity comes from SDKWrapper, not from the stored mainActive, so the cast throws
     * ClassCastException unless SDKWrapper's context is a Cocos2dxActivity.
     */
    public static void messageToGame(final String message){
        ((Cocos2dxActivity)SDKWrapper.getInstance().getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {

                Cocos2dxJavascriptJavaBridge.evalString("cc.AppReceiver(" + message + ")");
            }
        });
    }

    @Override
    public void onUnityAdsReady(String placementId) {

        Log.d("onUnityAdsReady",placementId);
    }

    @Override
    public void onUnityAdsStart(String placementId) {


    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        // COMPLETED sends 6, SKIPPED 5 and ERROR 0, matching GoogleAd's reward, close and
        // not-shown codes. placementId is not checked, so a finish from any placement is reported.
        if (finishState == UnityAds.FinishState.COMPLETED) {
            messageToGame(" 'unityVideo',6 ");
        } else if (finishState == UnityAds.FinishState.SKIPPED) {
            messageToGame(" 'unityVideo',5 ");
        } else if (finishState == UnityAds.FinishState.ERROR) {
            messageToGame(" 'unityVideo',0 ");
        }

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {

        // The error is only logged, and nothing is sent to the game.
        Log.d("onUnityAdsError",message);

    }
}
