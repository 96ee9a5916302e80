/*
 * Lazily created singleton holding one Context, the activity passed to init; getContext returns
 * null before init.
 */
package org.cocos2dx.javascript;

import android.content.Context;

/**
 * Keeps the game's activity for the ad classes that reach it through getContext().
 */
public class SDKWrapper {

    private static SDKWrapper mInstace = null;
    private Context mainActive = null;

    public static SDKWrapper getInstance(){//singleton
        if(mInstace == null){
            mInstace = new SDKWrapper();
        }
        return mInstace;
    }

    /**
     * A later call replaces the stored context.
     */
    public void init(Context context){
        this.mainActive = context;
    }

    public Context getContext(){
        return mainActive;
    }
}
