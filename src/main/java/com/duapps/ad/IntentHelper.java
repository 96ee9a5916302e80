/*
 * Starts ACTION_VIEW intents for an ad's links, always in a new task, and ignores the case where
 * no activity can open them. Store links go to the store package when it is installed. Otherwise a
 * market: link is rewritten to the store's web form so a browser can open it.
 */
package com.duapps.ad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens the links of a tapped ad in other apps.
 */
public class IntentHelper {
    static final String STORE_PACKAGE = "com.android.vending";

    /**
     * Opens a store link in the store app when it is installed, else in the browser (a market:
     * link as the store's web page).
     */
    public static void openMarket(Context context, Uri uri) {
        if (TextUtils.isEmpty(uri.getScheme())) {
            uri = Uri.parse("https://" + uri);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // exception is what selects the fallback.
            context.getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
            intent.setPackage(STORE_PACKAGE);
        } catch (PackageManager.NameNotFoundException e) {
            if ("market".equalsIgnoreCase(uri.getScheme())) {
                intent.setData(Uri.parse("https://play.google.com/store/apps/"
                        + uri.getEncodedSchemeSpecificPart().replaceFirst("^//", "")));
            }
        }
        start(context, intent);
    }

    public static void openUri(Context context, Uri uri) {
        start(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    private static void start(Context context, Intent intent) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may be an application context,
        // which cannot start an activity without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app can open the link
        }
    }
}
