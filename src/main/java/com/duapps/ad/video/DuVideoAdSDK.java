/*
 * Static settings of the video SDK; the flag is volatile so a write from init is seen on every
 * thread.
 */
package com.duapps.ad.video;

/**
 * Settings of the rewarded-video SDK. duAdNetworkAvailable is set by DuAdNetwork.init.
 */
public class DuVideoAdSDK {
    public static volatile boolean duAdNetworkAvailable = false;
    private static String admobTestDeviceId;

    public static String getAdmobTestDeviceId() {
        return admobTestDeviceId;
    }

    public static void setAdmobTestDeviceId(String deviceId) {
        admobTestDeviceId = deviceId;
    }
}
