// Small working replacement for yayandroid's LocationManager library (not served by the registries
// here): the settings of a LocationManager. The GPS provider alone is used, so the settings that
// ask for Play services, the settings API or GPS, the messages for them and the time period
// of a last known fix have no effect.
package com.yayandroid.locationmanager;

public class LocationConfiguration {
    boolean keepTracking;
    float minAccuracy = Float.MAX_VALUE;
    long timeInterval;

    public LocationConfiguration keepTracking(boolean keepTracking) {
        this.keepTracking = keepTracking;
        return this;
    }

    public LocationConfiguration askForGooglePlayServices(boolean ask) {
        return this;
    }

    public LocationConfiguration askForSettingsApi(boolean ask) {
        return this;
    }

    public LocationConfiguration failOnConnectionSuspended(boolean fail) {
        return this;
    }

    public LocationConfiguration failOnSettingsApiSuspended(boolean fail) {
        return this;
    }

    public LocationConfiguration doNotUseGooglePlayServices(boolean doNotUse) {
        return this;
    }

    public LocationConfiguration askForEnableGPS(boolean ask) {
        return this;
    }

    public LocationConfiguration setMinAccuracy(float metres) {
        this.minAccuracy = metres;
        return this;
    }

    public LocationConfiguration setWithinTimePeriod(long millis) {
        return this;
    }

    public LocationConfiguration setTimeInterval(long millis) {
        this.timeInterval = millis;
        return this;
    }

    public LocationConfiguration setGPSMessage(String message) {
        return this;
    }

    public LocationConfiguration setRationalMessage(String message) {
        return this;
    }
}
