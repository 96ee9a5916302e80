// Stand-in for the AdMob SDK's ad request (the ad service is not rebuilt here).
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class AdRequest {
    final Set<String> testDevices;

    private AdRequest(Set<String> testDevices) {
        this.testDevices = Collections.unmodifiableSet(testDevices);
    }

    public static class Builder {
        private final Set<String> testDevices = new LinkedHashSet<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new LinkedHashSet<>(testDevices));
        }
    }
}
