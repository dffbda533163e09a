/*
 * Stand-in for the Adjust SDK; not the real SDK and no attribution service. Each ad revenue is
 * written to the log under the tag "Adjust" instead of being sent.
 */
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        Log.i("Adjust", "trackAdRevenue " + adRevenue);
    }
}
