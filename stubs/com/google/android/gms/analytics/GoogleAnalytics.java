/*
 * Stand-in for Google Analytics (play-services-analytics-impl is not served and the collection
 * server can't be reached): only the members that the app calls. Trackers log their hits.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private int localDispatchPeriod;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new GoogleAnalytics();
        return instance;
    }

    /** Kept for the log only: this stand-in dispatches each hit at once, to the log. */
    public void setLocalDispatchPeriod(int seconds) {
        localDispatchPeriod = seconds;
    }

    /**
     * The resource is never read here; the real library loads tracker settings from that XML.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker("config " + configResId + ", dispatch every " + localDispatchPeriod + " s");
    }
}
