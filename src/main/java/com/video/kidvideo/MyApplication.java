/*
 * Application subclass that holds a process-wide singleton, a shared Gson instance and analytics
 * event sending. onCreate sets the singleton, creates Gson, calls AppUtils.clearSession and then
 * initializes AnalyticsTrackers. getTracker and sendEvent depend on that initialization, and
 * getInstance returns null until onCreate has run.
 */
package com.video.kidvideo;

import android.app.Application;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.video.kidvideo.util.AnalyticsTrackers;
import com.video.kidvideo.util.AppUtils;

public class MyApplication extends Application {
    private static MyApplication instance;
    private Gson gson;

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    public Gson getGson() {
        return gson;
    }

    public synchronized Tracker getTracker() {
        return AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
    }

    public void sendEvent(String category, String action, String label) {
        getTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        this.gson = new Gson();
        AppUtils.clearSession();
        AnalyticsTrackers.initialize(this);
        // Creates and caches the APP tracker now, so later getTracker calls return that same
        // cached tracker.
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
    }
}
