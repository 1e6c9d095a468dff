// Stand-in for Google Play services' PolylineOptions.
package com.google.android.gms.maps.model;

public final class PolylineOptions {
    public PolylineOptions color(int color) {
        return this;
    }
}
