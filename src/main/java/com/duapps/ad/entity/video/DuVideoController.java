package com.duapps.ad.entity.video;

/**
 * Named by NativeAd.getVideoController; no members.
 */
public interface DuVideoController {
}
