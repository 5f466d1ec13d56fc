/*
 * Stand-in for Google Analytics' Tracker: each hit, with the screen name set last, goes to
 * android.util.Log under the tag "Tracker" and nowhere else.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {
    private final String settings;
    private String screenName;

    Tracker(String settings) {
        this.settings = settings;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new LinkedHashMap<>(params);
        if (screenName != null)
            hit.put("&cd", screenName);
        Log.i("Tracker", hit + " (" + settings + ")");
    }
}
