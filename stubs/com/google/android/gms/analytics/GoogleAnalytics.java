// Stand-in for Google Analytics (com.google.android.gms:play-services-analytics), a device
// analytics service that is not served here. Written from the app's callers only: it hands out
// Trackers that keep their hits in memory.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A tracker for the given tracker configuration (an xml resource id). */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
