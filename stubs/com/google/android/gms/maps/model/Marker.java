// Stand-in for Google Play services' Marker: kept in its map's list until removed.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Takes only the position from its options, unlike Google Maps, which also applies their icon and
 * alpha.
 */
public final class Marker {
    private final LatLng position;
    private final List<Marker> map;
    private BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker();
    private float alpha = 1;

    public Marker(MarkerOptions options, List<Marker> map) {
        this.position = options.position;
        this.map = map;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return alpha;
    }

    public void remove() {
        map.remove(this);
    }
}
