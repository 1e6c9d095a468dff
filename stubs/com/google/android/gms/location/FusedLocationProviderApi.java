// Stand-in for Google Play services' fused location provider (a host program that is not here): it
// hands on the system LocationManager's GPS fixes, on the main thread.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

    FusedLocationProviderApi() {}

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        android.location.LocationListener gps = listener::onLocationChanged;
        removeLocationUpdates(client, listener);
        listeners.put(listener, gps);
        systemManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0, gps, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener gps = listeners.remove(listener);
        if (gps != null) {
            systemManager(client).removeUpdates(gps);
        }
    }

    private static LocationManager systemManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
