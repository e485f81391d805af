/*
 * Converts density-independent pixels to screen pixels.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.Utility;

import android.content.Context;

public class DisplayUtils {

    /**
     * Rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds, for example 3dp at density 1.5 gives 4.5 + 0.5 and
        // so 5px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
