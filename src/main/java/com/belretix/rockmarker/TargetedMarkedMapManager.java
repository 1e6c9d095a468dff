package com.belretix.rockmarker;

import android.app.Activity;
import android.location.Location;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.belretix.rockmarker.database.Mark;
import com.belretix.rockmarker.database.Paddock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.functions.Func3;
import rx.subjects.BehaviorSubject;

//Use this class if you want to display the marks for a paddock and to have one, specific mark targeted
//i.e. you want to go to find one specific mark
public class TargetedMarkedMapManager extends MarkedMapManager {

    /**
     * Emits null when there are no visible markers; an empty map means no target.
     */
    private BehaviorSubject<Mark> closestMarkSubject; //The closest mark to the current location
    private BehaviorSubject<Float> distToNearestMarkSubject;
    private BehaviorSubject<Float> headingToNearestMarkSubject; //Our relative heading to the nearest mark

    private LocationManager locationManager;
    private Polyline directionPolyline;
    private final Activity parentActivity;

    public TargetedMarkedMapManager(Activity parentActivity, GoogleMap map, Paddock paddock) {
        super(parentActivity, map, paddock, false, true);
        this.parentActivity = parentActivity;
        locationManager = new LocationManager(parentActivity);

        closestMarkSubject = BehaviorSubject.create();
        // -1 means no target until a location and a closest mark have arrived. The zoom and the
        // distance label treat any negative value that way.
        distToNearestMarkSubject = BehaviorSubject.create((float)-1);
        // Starts at 0, the same value reported whenever there is no closest mark.
        headingToNearestMarkSubject = BehaviorSubject.create((float)0);
        setupTargetMark();

        //Track the distance to the nearest mark (-1 when there is none) and pick the map zoom from it:
        //FAR, then NEAR under 5 metres, then VERY_NEAR under 2 metres
        Observable.combineLatest(closestMarkSubject, locationManager.getLocationObservable(), new Func2<Mark, Location, Float>() {
            @Override
            public Float call(Mark mark, Location location) {
                if (mark == null) {
                    return (float)-1;
                } else {
                    float[] res = new float[1];
                    // distanceBetween writes metres into res[0]. The 5 and 2 metre zoom thresholds
                    // below depend on that unit.
                    Location.distanceBetween(location.getLatitude(), location.getLongitude(), mark.lat, mark.lng, res);
                    return res[0];
                }
            }
        }).subscribe(distToNearestMarkSubject);
        distToNearestMarkSubject.subscribe(new Action1<Float>() {
            @Override
            public void call(Float distToNearestMark) {
                if (distToNearestMark < 0) {
                    mapViewSettingSubject.onNext(mapViewSettings.get(ZoomDist.FAR));
                } else {
                    // These checks overlap. Under 2 metres NEAR is emitted and then VERY_NEAR, so
                    // VERY_NEAR is the last setting sent. At exactly 5 metres only FAR is emitted.
                    if (distToNearestMark >= 5) {
                        mapViewSettingSubject.onNext(mapViewSettings.get(ZoomDist.FAR));
                    }
                    if (distToNearestMark < 5) {
                        mapViewSettingSubject.onNext(mapViewSettings.get(ZoomDist.NEAR));
                    }
                    if (distToNearestMark < 2) {
                        mapViewSettingSubject.onNext(mapViewSettings.get(ZoomDist.VERY_NEAR));
                    }
                }
            }
        });
    }

    public BehaviorSubject<Mark> getClosestMarkSubject() { return closestMarkSubject; }
    public BehaviorSubject<Float> getDistToNearestMarkSubject() {return distToNearestMarkSubject; }
    public BehaviorSubject<Float> getHeadingToNearestMarkSubject() { return headingToNearestMarkSubject; }

    private void setupTargetMark() {
        //When the closest mark changes change the alpha of all their markers to highlight the closest one
        Observable.combineLatest(closestMarkSubject, visibleMarkers, new Func2<Mark, Map<Long, Marker>, Marker>() {
            @Override
            public Marker call(Mark mark, Map<Long, Marker> markerMap) {
                // If the mark's id is not among the visible markers, the result is null and every
                // alpha stays as it was.
                if (mark == null || markerMap == null || !markerMap.containsKey(mark.getId())) {
                    return null;
                } else {
                    return markerMap.get(mark.getId());
                }
            }
        }).subscribe(new Action1<Marker>() {
            @Override
            public void call(Marker selectedMarker) {
                //Toggle the marker alphas so the selected marker is clear to the user
                if (selectedMarker != null) {
                    // Reads the current value of visibleMarkers rather than the map combined
                    // above.
                    Map<Long, Marker> allVisibleMarkers = visibleMarkers.getValue();
                    for (Marker m: allVisibleMarkers.values()) {
                        // Compared by identity, so the selected marker must be the same Marker
                        // object held in the map.
                        if (m == selectedMarker) {
                            m.setAlpha(1);
                        } else {
                            m.setAlpha((float) 0.5);
                        }
                    }
                }
            }
        });


        //When we get get a location update work out out relative heading to the nearest mark
        Observable.combineLatest(closestMarkSubject, locationManager.getLocationObservable(), locationManager.getHeadingObservable(), new Func3<Mark, Location, Float, Float>() {
            @Override
            public Float call(Mark mark, Location location, Float trueHeading) {
                if (mark == null) {
                    return (float)0;
                } else {
                    // Used only as a target for bearingTo, so the provider name has no effect.
                    Location markLoc = new Location("dummyprovider");
                    markLoc.setLatitude(mark.lat);
                    markLoc.setLongitude(mark.lng);
                    // Bearing to the mark minus the compass heading, in degrees. E.g. heading
                    // 90 with the mark at 120 gives 30. The result is not wrapped: heading 350
                    // with the mark at 10 gives -340, which is the same turn as 20.
                    float rotation = -1 * (trueHeading - location.bearingTo(markLoc));
                    return rotation;
                }
            }
        }).subscribe(headingToNearestMarkSubject);

        //When the closest mark changes or we get location updates create a direction finding polyline to help the user navigate
        Observable.combineLatest(closestMarkSubject, locationManager.getLocationObservable(), new Func2<Mark, Location, List<LatLng>>() {
            @Override
            public List<LatLng> call(Mark closestMark, Location location) {
                if (closestMark == null) {
                    return null;
                } else {
                    List<LatLng> points = new ArrayList<LatLng>();
                    points.add(new LatLng(location.getLatitude(), location.getLongitude())); //Start at our current location
                    points.add(new LatLng(closestMark.lat, closestMark.lng)); //Go to the target mark
                    return points;
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<LatLng>>() {
            @Override
            public void call(List<LatLng> latLngs) {
                //Add or remove the direction polyline to indicate how to find the current mark
                if (latLngs == null) {
                    if (directionPolyline != null) {
                        // Clearing the field makes the next target create a fresh polyline.
                        directionPolyline.remove();
                        directionPolyline = null;
                    }
                } else {
                    // Map objects are handled on the main thread, which is why these results are
                    // observed there. The polyline is added once, and after that only its points
                    // are replaced.
                    if (directionPolyline == null) {
                        directionPolyline = mMap.addPolyline(new PolylineOptions()
                                .color(ContextCompat.getColor(parentActivity, R.color.nav_line)));
                    }
                    directionPolyline.setPoints(latLngs);
                }
            }
        });

        //When location is updated update the closest mark
        Observable.combineLatest(locationManager.getLocationObservable(), visibleMarkers, new Func2<Location, Map<Long, Marker>, Mark>() {
            @Override
            public Mark call(Location location, Map<Long, Marker> markerMap) {
                // With no visible markers there is no target: distance becomes -1, heading becomes
                // 0 and the polyline is removed.
                if (markerMap.size() == 0) {
                    return null;
                }

                //Find the closest mark
                Marker m = null;
                Long mID = null;
                // Only read once m is set, so this -1 start never wins a comparison.
                float closestDist = -1;
                for (Long id : markerMap.keySet()) {
                    Marker n = markerMap.get(id);
                    float[] res = new float[1];
                    Location.distanceBetween(location.getLatitude(), location.getLongitude(), n.getPosition().latitude, n.getPosition().longitude, res);

                    // The comparison is strictly smaller, so on equal distances the marker met
                    // first in the map's iteration order stays the target.
                    if (m == null || res[0] < closestDist) {
                        m = n;
                        mID = id;
                        closestDist = res[0];
                    }
                }

                // Looks up the mark stored under the winning marker's id.
                return mMarks.get(mID);
            }
        }).subscribe(closestMarkSubject);
    }
}
