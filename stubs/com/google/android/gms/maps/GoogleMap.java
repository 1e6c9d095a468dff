// Stand-in for Google Play services' GoogleMap, a renderer that is not here: it keeps its markers,
// polylines and camera, draws nothing, and tells the camera-change listener of every camera move.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_HYBRID = 4;
    static final float MAX_ZOOM = 21;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private OnCameraChangeListener cameraChangeListener;
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    /** Nothing is drawn, so the map type, buildings and location layer change nothing. */
    public void setMapType(int type) {}

    public void setBuildingsEnabled(boolean enabled) {}

    public void setMyLocationEnabled(boolean enabled) {}

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** As on a drawn map, the listener hears of the move on a later turn of the main thread. */
    public void moveCamera(CameraUpdate update) {
        camera = update.move.apply(camera);
        mainThread.post(this::cameraChanged);
    }

    /** Nothing is drawn, so the animation ends where it starts: at the new position. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Reports the camera as it stands, as a map does once it is first laid out. */
    void cameraChanged() {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }
}
