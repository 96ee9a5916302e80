/*
 * A rewarded-video slot: the app registers listeners, calls load, checks isAdPlayable, then calls
 * playAd with a context.
 */
package com.duapps.ad.video;

import android.content.Context;

/**
 * One rewarded-video ad slot as the app sees it.
 */
public interface DuVideoAd {

    void load();

    void addListener(DuVideoAdListener listener);

    void removeListener(DuVideoAdListener listener);

    void clearListener();

    void setListener(DuVideoAdListener listener);

    void playAd(Context context);

    boolean isAdPlayable();
}
