package com.duapps.ad;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class LandingPageWebViewClient extends WebViewClient {
    final LandingPageManager pageManager;

    public LandingPageWebViewClient(LandingPageManager pageManager) {
        this.pageManager = pageManager;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if ((TextUtils.equals(view.getUrl(), "http://duapps/") || pageManager.adData.id == pageManager.lastAdId)
                && (TextUtils.equals(view.getUrl(), pageManager.url) || pageManager.adData.id == pageManager.lastAdId)) {
            return super.shouldOverrideUrlLoading(view, request);
        }
        WebAdReporter.reportClick(pageManager.context, pageManager.adData);
        pageManager.lastAdId = pageManager.adData.id;
        pageManager.callback.onClick();
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // An empty loadedUrl marks the first finish since reset(). Once loadedUrl is set, later
        // finishes of either address change nothing.
        if ((TextUtils.equals(url, "http://duapps/") && TextUtils.isEmpty(pageManager.loadedUrl))
                || (TextUtils.equals(url, pageManager.url) && TextUtils.isEmpty(pageManager.loadedUrl))) {
            pageManager.timeoutHandler.removeMessages(110);
            pageManager.loadedAt = System.currentTimeMillis();
            pageManager.loaded = true;
            pageManager.loadedUrl = url;
            if (!pageManager.timedOut) {
                WebAdReporter.reportLoadResult(pageManager.context, pageManager.adData, 200, null);
                pageManager.callback.onLoaded();
            }
        }
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only errors of the page itself, while the view is on the ad page, count; a failed script
        // or image does not. Below API 23 the code stays 999 with an empty message. The failure is
        // reported even after a timeout; only the callback is suppressed.
        if (request.isForMainFrame()
                && (TextUtils.equals(view.getUrl(), "http://duapps/") || TextUtils.equals(view.getUrl(), pageManager.url))) {
            pageManager.timeoutHandler.removeMessages(110);
            pageManager.loaded = false;
            String error_msg = "";
            int error_code = 999;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                error_msg = error.getDescription().toString();
                error_code = error.getErrorCode();
            }
            WebAdReporter.reportLoadResult(pageManager.context, pageManager.adData, error_code, error_msg);
            if (!pageManager.timedOut) {
                pageManager.callback.onError(1001);
            }
        }
    }
}
