/*
 * Holds one process-wide instance that caches a Google Analytics tracker per Target and creates
 * each tracker the first time get() asks for it. initialize() must run before getInstance(), which
 * otherwise throws IllegalStateException. Calling initialize() again replaces the instance, and
 * its cached trackers go with it.
 */
package com.belretix.rockmarker;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.EnumMap;
import java.util.Map;

/**
 * Keeps one analytics tracker per target, made on first request.
 */
public final class AnalyticsTrackers {

    public enum Target {
        APP
    }

    private static AnalyticsTrackers sInstance;

    private final Context context;
    private final Map<Target, Tracker> trackers = new EnumMap<>(Target.class);

    private AnalyticsTrackers(Context context) {
        // Keeps the application context, so the instance does not hold on to whatever activity
        // passed the context in.
        this.context = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        sInstance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return sInstance;
    }

    public synchronized Tracker get(Target target) {
        if (!trackers.containsKey(target)) {
            // The enum name, for example "APP", is passed to newTracker as its tracking-id
            // argument.
            trackers.put(target, GoogleAnalytics.getInstance(context).newTracker(target.name()));
        }
        return trackers.get(target);
    }
}
