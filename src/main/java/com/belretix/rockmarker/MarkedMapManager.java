/*
 * Shows one paddock's marks as markers on a hybrid Google map and can move the camera to follow
 * the device. Marks are reloaded when the name filter changes, on resume and on the first camera
 * change; each reload clears every marker and re-adds the marks whose name passes the filter and
 * that are not done. Done-state changes then add or remove single markers, and every change to the
 * marker map is pushed through visibleMarkers. When following, location, heading and the current
 * view setting are combined into camera updates; the first update jumps there and later ones
 * animate.
 */
package com.belretix.rockmarker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belretix.rockmarker.database.Mark;
import com.belretix.rockmarker.database.Paddock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func3;
import rx.subjects.BehaviorSubject;

public class MarkedMapManager {


    protected final GoogleMap mMap;
    private final Paddock mPaddock;

    private final boolean zoomToMarks;
    private final boolean followLocation;

    private BehaviorSubject<List<String>> filterSubject;

    private LocationManager locationManager;
    private final Context context;

    protected BehaviorSubject<Map<Long, Marker>> visibleMarkers;
    /**
     * mMarkers and mMarks are keyed by the same mark id and are changed together, so an id present
     * in one is present in the other.
     */
    protected Map<Long, Marker> mMarkers;
    protected Map<Long, Mark> mMarks;

    protected BehaviorSubject<MapViewSetting> mapViewSettingSubject;
    public Map<ZoomDist, MapViewSetting> mapViewSettings;
    protected BehaviorSubject<CameraUpdate> cameraUpdateSubject;

    public MarkedMapManager(Activity context, GoogleMap map, String paddockId) {
        this(context, map, paddockId, false, false);
    }

    public MarkedMapManager(Activity context, GoogleMap map, String paddockId, boolean zoomToMarks, boolean followLocation) {
        // paddockId must be a decimal id; Long.parseLong throws NumberFormatException otherwise.
        this(context, map, Paddock.getPaddock(Long.parseLong(paddockId)), zoomToMarks, followLocation);
    }

    public MarkedMapManager(Activity context, GoogleMap map, Paddock paddock, boolean zoomToMarks, boolean followLocation) {
        this.mMap = map;
        this.mPaddock = paddock;
        this.zoomToMarks = zoomToMarks;
        this.followLocation = followLocation;
        // The default filter shows marks named Rock or Weed; the check in loadMarks compares names
        // exactly, including case.
        this.filterSubject = BehaviorSubject.<List<String>>create(Arrays.asList("Rock", "Weed"));
        this.context = context;
        this.visibleMarkers = BehaviorSubject.<Map<Long, Marker>>create();
        this.mMarkers = new HashMap<>();
        this.mMarks = new HashMap<>();
        // setupMapViews must run before the next lines read mapViewSettings, and
        // cameraUpdateSubject must exist before setupFollowLocation pipes updates into it.
        setupMapViews();
        setupMap();
        this.mapViewSettingSubject = BehaviorSubject.create(mapViewSettings.get(ZoomDist.FAR));
        this.cameraUpdateSubject = BehaviorSubject.create();

        mapViewSettingSubject.onNext(mapViewSettings.get(ZoomDist.FAR));

        if (followLocation) {
            setupFollowLocation(context);
        }

        // first() takes one update and jumps there with moveCamera; skip(1) drops that same update
        // so every later one is animated, and both run on the main thread where map calls are
        // made.
        cameraUpdateSubject.first().observeOn(AndroidSchedulers.mainThread()).subscribe(mMap::moveCamera);

        cameraUpdateSubject.skip(1).observeOn(AndroidSchedulers.mainThread()).subscribe(mMap::animateCamera);

        // A BehaviorSubject hands its current value to a new subscriber at once, so this
        // subscription loads marks during construction and again on each setFilter.
        filterSubject.subscribe(s -> {
            loadMarks();
        });
    }

    public void onPause() {
        if (this.followLocation) {
            this.locationManager.stopLocationUpdates();
        }
    }

    public void onResume() {
        if (this.followLocation) {
            locationManager.startLocationUpdates();
        }
        loadMarks();
        if (zoomToMarks) {
            zoomToMarks();
        }
    }

    public void loadMarks() {
        removeAllMarks();
        List<Mark> marks = mPaddock.getMarks();
        List<Mark> marksToAdd = new ArrayList<Mark>();
        for (Mark m : marks) {
            // A mark that passes the filter but is done is left off the map, yet its done observer
            // is still subscribed so marking it not done adds it back.
            if (filterSubject.getValue().contains(m.name)) {
                if (!m.isDone()) {
                    marksToAdd.add(m);
                }
                m.getDoneObserver().subscribe(booleanMarkEvent -> {
                    // A true newValue means the mark became done and its marker is removed; false
                    // adds it.
                    if (booleanMarkEvent.newValue) {
                        removeMark(booleanMarkEvent.sender);
                    } else {
                        addMark(booleanMarkEvent.sender);
                    }
                });
            }
        }
        addMarks(marksToAdd);
    }

    public void setFilter(List<String> filterNames) {
        filterSubject.onNext(filterNames);
    }


    private void setupMap() {
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        mMap.setBuildingsEnabled(true);
        // The listener clears itself after its first call, so the load and the zoom to marks
        // happen once, when the map first reports a camera position.
        mMap.setOnCameraChangeListener(
                cameraPosition -> {
                    loadMarks();
                    if (zoomToMarks) {
                        zoomToMarks();
                    }
                    mMap.setOnCameraChangeListener(null);
                });
    }

    private void setupMapViews() {
        this.mapViewSettings = new HashMap<>();
        // Arguments are zoom level, tilt in degrees and whether to use the compass heading; only
        // VERY_NEAR, at zoom 22 with no tilt, turns the map with the heading.
        this.mapViewSettings.put(ZoomDist.FAR, new MapViewSetting(20, 45, false));
        this.mapViewSettings.put(ZoomDist.NEAR, new MapViewSetting(21, 45, false));
        this.mapViewSettings.put(ZoomDist.VERY_NEAR, new MapViewSetting(22, 0, true));
    }

    private void setupFollowLocation(Context context) {
        this.locationManager = new LocationManager(context);

        this.mapViewSettingSubject.onNext(mapViewSettings.get(ZoomDist.FAR));

        // combineLatest emits only after all three sources have produced a value, then again on
        // any change of one of them; throttleLast keeps the newest update in each one-second
        // window, so the camera moves at most once a second.
        Observable.combineLatest(locationManager.getLocationObservable(), locationManager.getHeadingObservable(), mapViewSettingSubject,
                new Func3<Location, Float, MapViewSetting, CameraUpdate>() {
                    @Override
                    public CameraUpdate call(Location location, Float heading, MapViewSetting mapViewSetting) {
                        CameraUpdate cu = null;
                        if (mapViewSetting.useHeading) {
                            cu = cameraUpdateForLocation(location, heading);
                        } else {
                            // Without the compass heading the camera bearing comes from the
                            // location fix itself.
                            cu = cameraUpdateForLocation(location);
                        }
                        return cu;
                    }
                })
                .throttleLast(1, TimeUnit.SECONDS)
                .subscribe(cameraUpdateSubject);
    }

    private CameraUpdate cameraUpdateForLocation(Location location) {
        return cameraUpdateForLocation(location, location.getBearing());
    }

    private CameraUpdate cameraUpdateForLocation(Location location, float bearing) {

        // Zoom and tilt come from the subject's current value rather than from the setting passed
        // into the combiner.
        MapViewSetting mapViewSetting = mapViewSettingSubject.getValue();

        CameraPosition cpos = new CameraPosition.Builder()
                .target(new LatLng(location.getLatitude(), location.getLongitude()))
                .zoom(mapViewSetting.zoom)
                .tilt(mapViewSetting.tilt)
                .bearing(bearing)
                .build();

        return CameraUpdateFactory.newCameraPosition(cpos);
    }

    private void zoomToMarks() {
        // With no markers there are no bounds to build, so the camera is left where it is.
        if (this.mMarkers.size() == 0) {
            Log.d("MapManager", "No marks when zoomToMarks called");
        } else {
            LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
            for (Marker mark : mMarkers.values()) {
                boundsBuilder.include(mark.getPosition());
            }

            LatLngBounds mMarkerBounds = boundsBuilder.build();

            CameraUpdate cu;

            // Bounds around a single point have no extent, so one mark is centered at a fixed zoom
            // of 18; two or more marks are fitted with 200 pixels of padding.
            if (this.mMarkers.size() == 1) {
                Log.d("MapManager", "One mark");
                cu = CameraUpdateFactory.newLatLngZoom(mMarkerBounds.getCenter(), 18);
            } else {
                int padding = 200; // in pixels
                cu = CameraUpdateFactory.newLatLngBounds(mMarkerBounds, padding);
            }
            mMap.moveCamera(cu);
        }
    }

    private void addMark(Mark m) {
        Marker marker = mMap.addMarker(new MarkerOptions().position(new LatLng(m.lat, m.lng)).title(m.name));
        marker.setIcon(getIconForMark(m));
        this.mMarkers.put(m.getId(), marker);
        this.mMarks.put(m.getId(), m);
        // The same map instance is emitted each time, so subscribers also see later changes to it.
        this.visibleMarkers.onNext(this.mMarkers);
    }

    private void addMarks(List<Mark> marks) {
        for (Mark m : marks) {
            Marker marker = mMap.addMarker(new MarkerOptions().position(new LatLng(m.lat, m.lng)).title(m.name));
            marker.setIcon(getIconForMark(m));
            this.mMarkers.put(m.getId(), marker);
            this.mMarks.put(m.getId(), m);
        }
        this.visibleMarkers.onNext(this.mMarkers);
    }

    private void removeMark(Mark m) {
        // The mark's id must be in mMarkers, since its marker is fetched and taken off the map
        // before the entries are dropped.
        this.mMarkers.get(m.getId()).remove();
        this.mMarkers.remove(m.getId());
        this.mMarks.remove(m.getId());
        this.visibleMarkers.onNext(this.mMarkers);
    }

    private void removeAllMarks() {
        // Markers are taken off the map before the maps are cleared, so no marker stays drawn
        // without an entry.
        for (Marker m : mMarkers.values()) {
            m.remove();
        }
        mMarkers.clear();
        mMarks.clear();
        this.visibleMarkers.onNext(this.mMarkers);
    }


    private BitmapDescriptor getIconForMark(Mark m) {
        // The image field picks the icon: "rock" and "weed" get drawn icons and any other value
        // gets the default pin.
        return m.image.equals("rock") ? getBitmapDescriptor(R.drawable.rock_marker_icon) :
                m.image.equals("weed") ? getBitmapDescriptor(R.drawable.weed_marker_icon) : BitmapDescriptorFactory.defaultMarker();
    }

    private BitmapDescriptor getBitmapDescriptor(int id) {
        Drawable vectorDrawable = context.getResources().getDrawable(id);
        // The drawable is rendered at twice its intrinsic size, so an icon of 24 by 32 pixels
        // becomes a 48 by 64 bitmap.
        int h = vectorDrawable.getIntrinsicHeight() * 2;
        int w = vectorDrawable.getIntrinsicWidth() * 2;
        vectorDrawable.setBounds(0, 0, w, h);
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bm);
    }

    public enum ZoomDist {
        VERY_NEAR,
        NEAR,
        FAR;
    }

    protected class MapViewSetting {
        public int zoom;
        public float tilt;
        public boolean useHeading;

        public MapViewSetting(int zoom, float tilt, boolean useHeading) {
            this.zoom = zoom;
            this.tilt = tilt;
            this.useHeading = useHeading;
        }
    }

}
