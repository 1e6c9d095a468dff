// Stand-in for Google Play services' MarkerOptions.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /**
     * This stub drops the title, unlike Play services, which shows it in the marker's info window.
     */
    public MarkerOptions title(String title) {
        return this;
    }
}
