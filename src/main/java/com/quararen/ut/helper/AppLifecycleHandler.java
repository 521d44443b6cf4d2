/*
 * Logs transitions of the whole app between foreground and background by counting started
 * activities. init registers one instance with the Application. The count rises in
 * onActivityStarted and falls in onActivityStopped, and only the moves from 0 to 1 and from 1 to 0
 * are logged.
 */
package com.quararen.ut.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.quararen.logger.LogUtil;

/**
 * Counts started activities to log when the app goes to the foreground or background.
 */
public class AppLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * Number of activities started and not yet stopped. Every other callback leaves it alone.
     */
    private int started;

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new AppLifecycleHandler());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment compares the old value, so only the first start after zero logs.
        if (started++ == 0) {
            LogUtil.d("app to foreground");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement compares the new value, so only the stop that brings the count to zero
        // logs.
        if (--started == 0) {
            LogUtil.d("app to background");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
