// Stand-in for Google Play services' map ready callback (a host program that is not here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
