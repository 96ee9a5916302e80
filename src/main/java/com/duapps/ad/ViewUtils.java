/*
 * Converts density-independent pixels to screen pixels for layout code.
 */
package com.duapps.ad;

import android.content.Context;

public class ViewUtils {

    /**
     * Converts dp to pixels for the display density, rounded.
     */
    public static int dpToPx(Context context, int dp) {
        // For example, 50 dp at density 1.5 gives 75 px, and 3 dp gives 4.5, which rounds to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
