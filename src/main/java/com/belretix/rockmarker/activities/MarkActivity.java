/*
 * Records rock and weed marks at the device's current position for one paddock and shows them on a
 * map. onCreate loads the paddock named by the intent, starts a location library that keeps
 * tracking with updates every 1000 ms, and asks for the map asynchronously; once it arrives a
 * MarkedMapManager draws the paddock's marks on it. Each location fix is stored in
 * lastKnownLocation and the camera follows it, and btnMark_tap saves a new Mark at that stored
 * fix. The location manager needs the activity's pause, resume and destroy calls passed on to it.
 */
package com.belretix.rockmarker.activities;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.belretix.rockmarker.MarkedMapManager;
import com.belretix.rockmarker.R;
import com.belretix.rockmarker.database.Mark;
import com.belretix.rockmarker.database.Paddock;
import com.yayandroid.locationmanager.LocationConfiguration;
import com.yayandroid.locationmanager.LocationManager;
import com.yayandroid.locationmanager.LocationReceiver;

public class MarkActivity extends BaseActivity {

    /**
     * Intent extra key. The paddock id travels as a string and is parsed with Long.parseLong in
     * onCreate, so a missing or non-numeric extra throws there.
     */
    public final static String PADDOCK_ID_MESSAGE = "com.belretix.rockmarker.PADDOCK_ID";

    private Paddock paddock;

    private MarkedMapManager mapManager;
    private LocationManager locationManager;
    private GoogleMap mMap;
    /**
     * Set once the map's my-location layer has been switched on. Both the map callback and the
     * location receiver check it, so the layer is enabled only once.
     */
    private boolean myLocationEnabled = false;
    /**
     * Latest fix from locationReceiver. It is null until the first update, and btnMark_tap will
     * not save a mark while it is null.
     */
    private Location lastKnownLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String paddockId = getIntent().getStringExtra(PADDOCK_ID_MESSAGE);
        paddock = Paddock.getPaddock(Long.parseLong(paddockId));
        setTitle(paddock.name);

        // Location settings: keep tracking after the first fix, offer to enable GPS, settings or
        // Play services when needed, and keep going when a connection is suspended. The two
        // messages are what the user sees when GPS or the permission is missing.
        LocationConfiguration configuration = new LocationConfiguration()
                .keepTracking(true)
                .askForGooglePlayServices(true)
                .askForSettingsApi(true)
                .failOnConnectionSuspended(false)
                .failOnSettingsApiSuspended(false)
                .doNotUseGooglePlayServices(false)
                .askForEnableGPS(true)
                .setMinAccuracy(50)
                .setWithinTimePeriod(60 * 1000)
                .setTimeInterval(1000)
                .setGPSMessage("Enable location services to create marks")
                .setRationalMessage("Location permission is required to create marks");

        locationManager = new LocationManager(configuration)
                .on(this)
                .notify(locationReceiver);

        SupportMapFragment frag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later, so mapManager stays null until this runs; onResume and
        // btnMark_tap check for null because of that.
        frag.getMapAsync((googleMap) -> {
            mMap = googleMap;
            // Either fine or coarse location permission is enough to show the user's position on
            // the map.
            if (   (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    || (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
            {
                if(!myLocationEnabled) {
                    mMap.setMyLocationEnabled(true);
                }

                myLocationEnabled = true;
            }
            // Built only here, after mMap is set, so the manager draws this paddock's marks on a
            // map that is ready.
            mapManager = new MarkedMapManager(this, mMap, paddock, false, true);
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_mark;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mark, menu);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pass the lifecycle on so the location library can pause its updates while the screen is
        // not shown.
        locationManager.onPause();

    }

    @Override
    protected void onDestroy() {
        // The location library is torn down before the activity itself is destroyed.
        locationManager.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // get() starts the location request before onResume is passed on to the library.
        startLocationUpdates();
        locationManager.onResume();

        analyticsTracker.setScreenName("Mark Activity");
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // On a first resume the map may not be ready yet; the manager made in the map callback
        // draws the marks then.
        if (mapManager != null) {
            mapManager.loadMarks();
        }
    }

    private void startLocationUpdates() {
        if (locationManager != null) {
            locationManager.get();
        }
    }

    /**
     * Receives fixes from the location library and keeps the map and lastKnownLocation up to date.
     */
    private final LocationReceiver locationReceiver = new LocationReceiver() {
        @Override
        public void onLocationChanged(Location location) {
            lastKnownLocation = location;

            if (mMap != null) {
                // Every fix moves the camera, so the map follows the user as they walk.
                mMap.animateCamera(cameraUpdateForLocation(location));
                // If the permission was missing when the map became ready, each later fix checks
                // again and turns the layer on once it is granted.
                if (!myLocationEnabled) {
                    if   ((ActivityCompat.checkSelfPermission(MarkActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                            || (ActivityCompat.checkSelfPermission(MarkActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
                    {
                        mMap.setMyLocationEnabled(true);
                        myLocationEnabled = true;
                        return;
                    }
                }
            }
        }

        @Override
        public void onLocationFailed(int i) { }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) { }

        @Override
        public void onProviderEnabled(String s) { }

        @Override
        public void onProviderDisabled(String s) { }
    };

    /**
     * Has the signature of a dialog click handler. It opens the store listing in the store app
     * and, when no app can handle that link, opens the web listing instead.
     */
    final void openStoreListing(DialogInterface dialog, int id) {
        dialog.dismiss();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.belretix.rockmarker")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.belretix.rockmarker")));
        }
    }

    /**
     * Dialog click handler that only closes the dialog.
     */
    static final void dismissDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * The tapped button's tag chooses the mark kind: "rock" or "weed" sets the name, image and
     * type saved with the mark.
     */
    public void btnMark_tap(View view) {
        String tag = (String)view.getTag();
        if (lastKnownLocation == null) {
            Log.e("MarkActivity", "Attempted to add mark without knowing location");
        } else {
            String name = "";
            String image = "";
            String type = "";
            switch(tag) {
                case "rock":
                    name = "Rock";
                    image = "rock";
                    type = "rock";
                    break;
                case "weed":
                    name = "Weed";
                    image = "weed";
                    type = "weed";
                    break;
                default:
                    Log.e("MarkActivity", "Unknown Tag");
            }

            Mark m = new Mark(paddock, lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude(), type, name, image);
            // The fix's accuracy is stored with the mark so the error of its position is kept.
            m.accuracy = lastKnownLocation.getAccuracy();
            m.save();

            // Reloads the marks so the new one shows at once. A map made later loads it itself.
            if (mapManager != null) {
                mapManager.loadMarks();
            }
            // Analytics event whose action is the button tag, e.g. "rock".
            analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Mark").setAction(tag).setValue(1).build());
        }
    }

    /**
     * Camera placed at the fix, zoom 20 and tilted 45 degrees, turned to the fix's bearing so the
     * map lines up with the direction of travel; a fix with no bearing gives 0, which points the
     * map north.
     */
    private CameraUpdate cameraUpdateForLocation(Location l) {
        CameraPosition cpos = new CameraPosition.Builder()
                .target(new LatLng(l.getLatitude(), l.getLongitude())) // Sets the center of the map to the given location
                .zoom(20) // Sets the zoom
                .tilt(45) // Sets the tilt of the camera to 45 degrees
                .bearing(l.getBearing()) //Align with the direction of travel
                .build(); // Creates a CameraPosition from the builder

        return CameraUpdateFactory.newCameraPosition(cpos);
    }
}
