// Stand-in for the AdMob SDK's reward (the ad service is not rebuilt here): nothing reads it.
package com.google.android.gms.ads.reward;

/**
 * Lacks AdMob's getType and getAmount.
 */
public interface RewardItem {
}
