// Stand-in for the AdMob SDK's banner sizes (the ad service is not rebuilt here).
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Full width; the height follows the screen.
     */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    final int width;
    final int height;

    /**
     * Private here, while AdMob's constructor is public.
     */
    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
