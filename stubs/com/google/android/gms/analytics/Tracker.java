// Stand-in for Google Play services' analytics Tracker (an analytics service, not rebuilt): each
// hit, with the tracker's own settings, is written to the log instead of being sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private static final String TAG = "Tracker";

    private final Map<String, String> settings = new TreeMap<>();

    Tracker(String trackingId) {
        settings.put("tid", trackingId);
    }

    public void enableAutoActivityTracking(boolean enabled) {
        settings.put("autoActivityTracking", String.valueOf(enabled));
    }

    public void enableExceptionReporting(boolean enabled) {
        settings.put("exceptionReporting", String.valueOf(enabled));
    }

    public void setAppId(String appId) {
        settings.put("aid", appId);
    }

    public void setAppVersion(String version) {
        settings.put("av", version);
    }

    public void setScreenName(String screenName) {
        settings.put("cd", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new TreeMap<>(settings);
        all.putAll(hit);
        Log.i(TAG, all.toString());
    }
}
