package com.duapps.ad;

/**
 * Named by NativeAd.setProcessClickUrlCallback; no members.
 */
public interface DuClickCallback {
}
