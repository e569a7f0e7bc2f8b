/*
 * Process-wide registry of Google Analytics trackers, one per Target, each created on first
 * request and then cached. initialize must be called exactly once before getInstance; a second
 * initialize or an early getInstance throws IllegalStateException. All entry points are
 * synchronized, so concurrent callers share one instance and one tracker per target.
 */
package com.video.kidvideo.util;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.video.kidvideo.R;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsTrackers {
    private static AnalyticsTrackers instance;
    private final Map<Target, Tracker> trackers = new HashMap();
    private final Context context;

    public enum Target {
        APP
    }

    private AnalyticsTrackers(Context context) {
        // Keeps only the application context, so an Activity passed in is not retained.
        this.context = context.getApplicationContext();
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return instance;
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new AnalyticsTrackers(context);
        } else {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }
    }

    public synchronized Tracker get(Target target) {
        if (!this.trackers.containsKey(target)) {
            switch (target) {
                case APP:
                    // Tracker settings are read from the app_tracker XML resource.
                    Tracker newTracker = GoogleAnalytics.getInstance(this.context).newTracker(R.xml.app_tracker);
                    this.trackers.put(target, newTracker);
                    break;
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
        }
        return this.trackers.get(target);
    }
}
