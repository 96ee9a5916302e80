package com.duapps.ad;

/**
 * Named by NativeAd.setMobulaAdListener; no members.
 */
public interface DuAdDataCallBack {
}
