/*
 * Builds and tears down the WebView that shows an ad's landing page. The constructor sizes the
 * view from the ad's width and height in dp, or makes it fill its parent, and fixes its settings:
 * no scrolling, zoom or cache, with JavaScript and DOM storage on. destroy() detaches the view
 * from its parent and releases it, and leaves the public webView field null, so callers must check
 * it before use.
 */
package com.duapps.ad;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class AdWebView {
    private static final String TAG = "cr";
    public WebView webView;
    private Context context;
    private AdInfo adData;

    public AdWebView(Context context, AdInfo adData) {
        this.context = context;
        this.adData = adData;

        webView = new WebView(context.getApplicationContext());
        int w = 0;
        int h = 0;
        if (this.adData != null) {
            w = this.adData.width;
            h = this.adData.height;
        }

        final LinearLayout.LayoutParams webViewLayoutParams;
        // The ad size is used only when both sides are positive. For example, an ad of 320 by 50
        // gets 320 dp and 50 dp converted to pixels, while a width of 0 or a null adData gives
        // MATCH_PARENT both ways.
        if (w > 0 && h > 0) {
            webViewLayoutParams = new LinearLayout.LayoutParams(ViewUtils.dpToPx(context, w), ViewUtils.dpToPx(context, h));
        } else {
            webViewLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }

        webView.setLayoutParams(webViewLayoutParams);
        webView.setScrollContainer(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        final WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Mixed content mode exists only from API 21 and text zoom only from API 14, hence the
        // checks. A text zoom of 100 keeps the page text from scaling with the system font size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webSettings.setTextZoom(100);
        }
    }

    public final void destroy() {
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }

            webView.removeAllViews();
            // Loading about:blank before stopLoading and destroy replaces the current page, and
            // nulling both clients stops further callbacks from reaching them.
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
    }
}
