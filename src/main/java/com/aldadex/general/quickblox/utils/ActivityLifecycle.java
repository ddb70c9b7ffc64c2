/*
 * Tracks whether any activity of the app is visible by counting onActivityStarted calls against
 * onActivityStopped calls on one shared instance. init must register that instance with the
 * Application before isBackground gives a useful answer. Activities started before registration
 * are not counted. The remaining lifecycle callbacks do nothing.
 */
package com.aldadex.general.quickblox.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Counts the started activities, so the chat can tell whether the app is in the background. */
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    private static final ActivityLifecycle instance = new ActivityLifecycle();

    /**
     * The number of activities that have started and not yet stopped. Zero, including before any
     * activity has started, counts as background.
     */
    private int startedActivities;

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(instance);
    }

    public static boolean isBackground() {
        return instance.startedActivities == 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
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
