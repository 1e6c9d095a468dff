// Small working replacement for yayandroid's LocationManager library (not served by the registries
// here): what a LocationManager tells of its fixes.
package com.yayandroid.locationmanager;

import android.location.Location;
import android.os.Bundle;

public abstract class LocationReceiver {
    public abstract void onLocationChanged(Location location);

    public abstract void onLocationFailed(int failType);

    public abstract void onStatusChanged(String provider, int status, Bundle extras);

    public abstract void onProviderEnabled(String provider);

    public abstract void onProviderDisabled(String provider);
}
