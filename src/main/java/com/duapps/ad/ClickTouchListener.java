/*
 * Turns touches on the landing page into ad clicks for the shared LandingPageManager. A press
 * counts as a tap only when it is lifted within 50 pixels of where it went down on each axis and
 * less than 2000 ms later. A tap reports the click and notifies the manager's callback. When the
 * ad has a click URL, the tap also opens that URL.
 */
package com.duapps.ad;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

public final class ClickTouchListener implements View.OnTouchListener {
    final LandingPageManager pageManager;
    private boolean pressed;
    private long downTime;
    private float downX;
    private float downY;

    public ClickTouchListener(LandingPageManager pageManager) {
        this.pageManager = pageManager;
        pressed = false;
        downTime = 0;
    }

    /**
     * The method returns true only for a tap on an ad with a click URL. Every other event returns
     * false, so the view still receives it.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean valid_x;
        boolean valid_y;
        boolean valid_time;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                downTime = System.currentTimeMillis();
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                valid_x = Math.abs(event.getX() - downX) < 50;
                valid_y = Math.abs(event.getY() - downY) < 50;
                valid_time = System.currentTimeMillis() - downTime < 2000;
                if (valid_x && valid_y && valid_time && pressed) {
                    String url = pageManager.adData.clickUrl;
                    if (!TextUtils.isEmpty(url)) {
                        // A second tap within 500 ms of the last click is consumed without
                        // reporting the click or opening the URL again.
                        if (System.currentTimeMillis() - pageManager.lastClickTime <= 500) {
                            return true;
                        }
                        WebAdReporter.reportClick(pageManager.context, pageManager.adData);
                        LandingPageManager.openClickUrl(pageManager, url);
                        pageManager.lastClickTime = System.currentTimeMillis();
                        pageManager.callback.onClick();
                        return true;
                    } else {
                        pageManager.lastClickTime = System.currentTimeMillis();
                        if (pageManager.adData.id != pageManager.lastAdId) {
                            WebAdReporter.reportClick(pageManager.context, pageManager.adData);
                            pageManager.lastAdId = pageManager.adData.id;
                            pageManager.callback.onClick();
                        }
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }
}
