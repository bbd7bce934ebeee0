package gesture;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells RefreshTask whether an activity of the app is in front: paused until one resumes, and again
 * once it pauses.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    public static ActivityLifecycleTracker instance;

    public static boolean paused = true;

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
