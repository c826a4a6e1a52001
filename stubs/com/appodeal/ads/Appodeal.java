/*
 * Stand-in for the Appodeal ads SDK, which is not rebuilt here: ad services are not available on
 * this host. It keeps only whether it was initialised and how many banners were asked for, so the
 * app's ad calls run and can be seen.
 */
package com.appodeal.ads;

import android.app.Activity;

public class Appodeal {
    public static final int BANNER_BOTTOM = 8;

    static boolean initialized;
    /** Banners requested since start. */
    public static int bannersRequested;

    public static void initialize(Activity activity, int adTypes) {
        initialized = true;
    }

    /** Requests an ad of the type; false when the SDK was never initialised. */
    public static boolean show(Activity activity, int adType) {
        if (!initialized) {
            return false;
        }
        bannersRequested++;
        return true;
    }
}
