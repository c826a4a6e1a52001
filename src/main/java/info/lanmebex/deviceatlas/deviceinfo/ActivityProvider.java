/*
 * Only the resume and destroy callbacks act; the other lifecycle callbacks are empty. The static
 * field is shared by every registered instance.
 */
package info.lanmebex.deviceatlas.deviceinfo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Remembers the activity last resumed, once registered with the application.
 */
class ActivityProvider implements Application.ActivityLifecycleCallbacks {
    private static Activity current;

    /**
     * Returns null before any activity has resumed.
     */
    static Activity getActivity() {
        return current;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Comparing first keeps a newer activity when an older one is destroyed later; once the
        // current one is destroyed, getActivity returns null until another activity resumes.
        if (current == activity) {
            current = null;
        }
    }
}
