/*
 * Launcher activity that starts the wrapper and both ad SDKs on create, and forwards resume, pause
 * and destroy to GoogleAd only.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's launcher activity: it starts the SDKs and hands its lifecycle on to GoogleAd.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDKWrapper must hold the activity before the ad SDKs start, because they reach it
        // through getContext().
        SDKWrapper.getInstance().init(this);
        GoogleAd.getInstance().init(this);
        UnityAd.getInstance().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAd.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GoogleAd.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        GoogleAd.getInstance().onDestroy();
        super.onDestroy();
    }
}
