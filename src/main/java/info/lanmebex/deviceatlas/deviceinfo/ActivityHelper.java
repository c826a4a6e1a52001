package info.lanmebex.deviceatlas.deviceinfo;

import android.app.Activity;
import android.os.Build;

public class ActivityHelper {
    static Activity resolveActivity(Activity activity) {
        if (Build.VERSION.SDK_INT >= 14) {
            return ActivityProvider.getActivity();
        }
        return activity;
    }
}
