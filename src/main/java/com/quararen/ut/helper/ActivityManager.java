/*
 * Tracks the app's activities through lifecycle callbacks so other code can find the foreground
 * activity. init registers the single instance with the Application. After that, creation appends,
 * resume moves to the top, and destroy drops from the list. References are weak, and entries for
 * collected activities are pruned during removal.
 */
package com.quararen.ut.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stack of created activities; the last resumed one is the current activity.
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityManager INSTANCE = new ActivityManager();

    /**
     * Weak references keep this list from holding destroyed activities in memory. Entries that
     * were garbage collected are skipped on read.
     */
    private final List<WeakReference<Activity>> stack = new ArrayList<>();

    public static ActivityManager get() {
        return INSTANCE;
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    /** The activity on top, or null when none is alive. */
    public Activity currentActivity() {
        // Walks from the end so the most recently resumed or created activity wins. Dead
        // references below it are ignored.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity != null) {
                return activity;
            }
        }
        return null;
    }

    private void remove(Activity activity) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            // Also removes cleared references, so each removal tidies the whole list.
            if (a == null || a == activity) {
                stack.remove(i);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        stack.add(new WeakReference<>(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Removing first and then appending moves an already tracked activity to the top without
        // duplicating it.
        remove(activity);
        stack.add(new WeakReference<>(activity));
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
        remove(activity);
    }
}
