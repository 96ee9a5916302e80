/*
 * Immutable value passed to DuVideoAdListener.onAdEnd; the flag is fixed at construction and
 * toString includes it.
 */
package com.duapps.ad.video;

/**
 * How a shown video ended: whether the view earned its reward.
 */
public class AdResult {
    private final boolean rewarded;

    public AdResult(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    @Override
    public String toString() {
        return "AdResult{rewarded=" + rewarded + "}";
    }
}
