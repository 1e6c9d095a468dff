// Small working replacement for yayandroid's LocationManager library (not served by the registries
// here): while active it hands the system LocationManager's GPS fixes, on the main thread, to its
// LocationReceiver. A fix less accurate than the minimum accuracy is passed over; without
// keepTracking the first fix used ends the listening.
package com.yayandroid.locationmanager;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

public class LocationManager implements LocationListener {
    private final LocationConfiguration configuration;
    private Activity activity;
    private LocationReceiver receiver;
    private boolean requested;
    private boolean listening;

    public LocationManager(LocationConfiguration configuration) {
        this.configuration = configuration;
    }

    public LocationManager on(Activity activity) {
        this.activity = activity;
        return this;
    }

    public LocationManager notify(LocationReceiver receiver) {
        this.receiver = receiver;
        return this;
    }

    /** Starts listening for fixes; onPause stops it and onResume starts it again. */
    public void get() {
        requested = true;
        listen();
    }

    public void onResume() {
        if (requested) {
            listen();
        }
    }

    public void onPause() {
        stop();
    }

    public void onDestroy() {
        stop();
        requested = false;
        activity = null;
    }

    private void listen() {
        if (!listening && activity != null) {
            system().requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER,
                    configuration.timeInterval, 0, this, Looper.getMainLooper());
            listening = true;
        }
    }

    private void stop() {
        if (listening) {
            system().removeUpdates(this);
            listening = false;
        }
    }

    private android.location.LocationManager system() {
        return (android.location.LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location.getAccuracy() > configuration.minAccuracy) {
            return;
        }
        if (!configuration.keepTracking) {
            stop();
            requested = false;
        }
        receiver.onLocationChanged(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        receiver.onStatusChanged(provider, status, extras);
    }

    @Override
    public void onProviderEnabled(String provider) {
        receiver.onProviderEnabled(provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        receiver.onProviderDisabled(provider);
    }
}
