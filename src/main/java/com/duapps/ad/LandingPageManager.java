/*
 * Holds the one shared landing page state: the ad, its url, the callback, the web view, and the
 * load, timeout and click bookkeeping. LandingPageWebViewClient and ClickTouchListener read and
 * write these fields directly, so all of them work on the instance from getInstance(). reset()
 * clears the per-load state and cancels a pending timeout, and destroy() does the same and also
 * releases the web view. openClickUrl sends a clicked URL to the store, to another app or to a
 * browser.
 */
package com.duapps.ad;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

public class LandingPageManager {
    static final String TAG = "cp";

    private static LandingPageManager instance;
    public Context context;
    public AdInfo adData;
    public LandingPageCallback callback;
    public String url;
    public volatile boolean loaded = false;
    public boolean timedOut = false;
    public AdWebView webView;
    /**
     * Message 110 is the load timeout. It reports error 3000 and sets timedOut, so a later finish
     * or failure does not call the callback again; reset() drops a pending one. Because no Looper
     * is passed, the Handler binds to the thread that first calls getInstance(), and that thread
     * needs a Looper.
     */
    public Handler timeoutHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 110) {
                callback.onError(3000);
                timedOut = true;
                WebAdReporter.reportTimeout(context, adData);
            }
        }
    };
    /**
     * One hour in milliseconds, 60 × 60 × 1000 = 3,600,000, which reset() restores.
     */
    public long cacheTimeout = 60 * 60 * 1000;
    long lastAdId;
    long lastClickTime;
    String loadedUrl;
    long loadedAt;

    private LandingPageManager() {
    }

    public static LandingPageManager getInstance() {
        if (instance == null) {
            synchronized (LandingPageManager.class) {
                if (instance == null) {
                    instance = new LandingPageManager();
                }
            }
        }
        return instance;
    }

    public final void destroy() {
        reset();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    public final boolean isCacheValid() {
        // A page counts as cached until cacheTimeout ms have passed since loadedAt. For example, a
        // page loaded 30 minutes ago gives 1,800,000 ≤ 3,600,000, which is valid. After reset()
        // loadedAt is 0, so the elapsed time is the whole epoch time and the check fails.
        return (System.currentTimeMillis() - loadedAt) <= cacheTimeout;
    }

    public final void reset() {
        // Removing message 110 first keeps a timeout left from the previous load from firing
        // during the next one.
        timeoutHandler.removeMessages(110);
        timedOut = false;
        url = null;
        loaded = false;
        lastClickTime = 0;
        lastAdId = 0;
        loadedAt = 0;
        cacheTimeout = 60 * 60 * 1000;
        loadedUrl = null;
    }

    /**
     * Opens the given url in the store, in a matching app for custom schemes, or in a browser for web links.
     */
    static void openClickUrl(LandingPageManager pageManager, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String uri_str_lower = uri.toString().toLowerCase(Locale.ROOT);
        // Store links are matched by host, by the market scheme, or as text without a scheme that
        // starts with a store host. For example, "play.google.com/store" has no scheme but still
        // goes to the market.
        if ("play.google.com".equalsIgnoreCase(host) || "market.android.com".equalsIgnoreCase(host)
                || "market".equalsIgnoreCase(scheme) || uri_str_lower.startsWith("play.google.com")
                || uri_str_lower.startsWith("market.android.com/")) {
            IntentHelper.openMarket(pageManager.context, uri);
        } else if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            // A URL with no scheme that is not a store link opens nothing.
            if (!TextUtils.isEmpty(scheme)) {
                IntentHelper.openUri(pageManager.context, uri);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ResolveInfo ri = null;
            PackageManager pm = null;
            try {
                pm = pageManager.context.getPackageManager();
                ri = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The intent is pinned to the package of the first matching activity. If nothing
            // resolves or the lookup throws, nothing is opened.
            if (null != ri) {
                List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() > 0) {
                    intent.setPackage(list.get(0).activityInfo.packageName);
                    try {
                        pageManager.context.startActivity(intent);
                    } catch (Exception e) {
                        // the browser could not be started
                    }
                }
            }
        }
    }
}
