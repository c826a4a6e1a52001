/*
 * Returns the activity tracked by ActivityProvider on API 14 and later, ignoring the argument; on
 * older releases it returns the argument unchanged.
 */
package info.lanmebex.deviceatlas.deviceinfo;

import android.app.Activity;
import android.os.Build;

public class ActivityHelper {
    static Activity resolveActivity(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return ActivityProvider.getActivity();
        }
        return activity;
    }
}
