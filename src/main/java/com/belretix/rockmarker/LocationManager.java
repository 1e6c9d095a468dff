/*
 * Turns fused location fixes and compass readings into two streams that replay the latest value to
 * each new subscriber. Subscribing through either public Observable asks for updates to start, and
 * each incoming reading checks whether either subject still has a subscriber, stopping both
 * listeners when neither does. Listening can only start while the Google API client is connected,
 * so the connection callback starts it and then keeps a once-a-second poller that reconnects the
 * client after a drop. The locationListening flag is shared by the start and stop paths so the
 * listeners are registered at most once.
 */
package com.belretix.rockmarker;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.subjects.BehaviorSubject;

public class LocationManager implements
        LocationListener,
        SensorEventListener {

    /**
     * Milliseconds; the request asks for a fix about every second but accepts them as often as
     * every 100 ms.
     */
    private static final long INTERVAL = 1000;
    private static final long FASTEST_INTERVAL = 100;

    private final LocationRequest mLocationRequest;
    private BehaviorSubject<Location> locationBehaviorSubject;

    private SensorManager mSensorManager;
    private Sensor mCompass;
    private BehaviorSubject<Float> headingBehaviourSubject;

    private GoogleApiClient mGoogleApiClient;
    private Boolean locationListening = false;
    private Subscription reconnectPoller;

    private Context context;

    public LocationManager(Context context) {
        this.context = context;

        // Create the LocationRequest object
        mLocationRequest = new LocationRequest();
        // Use high accuracy
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Set the update interval to 1 second
        mLocationRequest.setInterval(INTERVAL);
        // Set the fastest update interval to 100 milliseconds
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);

        // Compass
        mSensorManager = (SensorManager) context.getSystemService(context.SENSOR_SERVICE);
        // The orientation sensor reports azimuth in degrees in values[0], which onSensorChanged
        // reads as the heading.
        mCompass = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        // connect() is asynchronous, so the client is not yet connected when startLocationUpdates
        // runs here; listening actually begins from onConnected.
        connectGoogleApi(context);
        startLocationUpdates();
        // The subjects start empty, so subscribers receive nothing until the first fix or sensor
        // reading arrives.
        this.locationBehaviorSubject = BehaviorSubject.create();
        this.headingBehaviourSubject = BehaviorSubject.<Float>create();
    }

    public void startLocationUpdates() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            startLocListen();
        }
    }

    /**
     * Unregisters both listeners and clears the flag so the next start request registers them
     * again; the location removal is skipped while the client is disconnected.
     */
    public void stopLocationUpdates() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        mSensorManager.unregisterListener(this);
        locationListening = false;
    }

    /**
     * Each subscription restarts listening if an idle check stopped it, then forwards the
     * subject's values; adding the inner subscription to the subscriber means unsubscribing
     * detaches it from the subject, so hasObservers can become false.
     */
    public Observable<Location> getLocationObservable() {
        return Observable.create(new Observable.OnSubscribe<Location>() {
            @Override
            public void call(Subscriber<? super Location> subscriber) {
                startLocationUpdates();
                subscriber.add(locationBehaviorSubject.subscribe(location -> {
                    subscriber.onNext(location);
                }));
            }
        });
    }

    public Observable<Float> getHeadingObservable() {
        return Observable.create(new Observable.OnSubscribe<Float>() {
            @Override
            public void call(Subscriber<? super Float> subscriber) {
                startLocationUpdates();
                subscriber.add(headingBehaviourSubject.subscribe(heading -> {
                    subscriber.onNext(heading);
                }));
            }
        });
    }

    @Override
    public void onLocationChanged(Location location) {
        // When neither stream has a subscriber, both listeners are stopped; the reading is still
        // published so the subject keeps the newest value for the next subscriber.
        if (!this.locationBehaviorSubject.hasObservers() && !this.headingBehaviourSubject.hasObservers()) {
            stopLocationUpdates();
        }
        this.locationBehaviorSubject.onNext(location);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (!this.locationBehaviorSubject.hasObservers() && !this.headingBehaviourSubject.hasObservers()) {
            stopLocationUpdates();
        }
        // Math.round returns a whole number, so a reading of 123.6 degrees is published as 124.0.
        float heading = Math.round(sensorEvent.values[0]);
        this.headingBehaviourSubject.onNext(heading);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Builds and connects a client for the location API; the callbacks below restart listening
     * after each connection and keep the client connected.
     */
    private void connectGoogleApi(Context context) {
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        // Requests made before a reconnect went with the old connection, so
                        // listening is requested again.
                        locationListening = false;
                        startLocListen();
                        // Checks the client once a second for the life of the process and calls
                        // reconnect() whenever it has dropped. A reconnect replaces the checker.
                        if (reconnectPoller != null) {
                            reconnectPoller.unsubscribe();
                        }
                        // Observable.interval runs on a background scheduler by default, so
                        // isConnected and reconnect are called off the main thread.
                        reconnectPoller = Observable.interval(1, TimeUnit.SECONDS).subscribe(i -> {
                            //Reconnect the Google API on disconnect.
                            if (!mGoogleApiClient.isConnected()) {
                                Log.d("LocationManager", "Google API Disconnected");
                                mGoogleApiClient.reconnect();
                            }
                        });
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        Log.d("RockMarker", "API connection suspended");
                    }
                })
                .addOnConnectionFailedListener(connectionResult -> Log.d("RockMarker", "Failed to connect API"))
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * The flag stops a second registration of both listeners when start is requested repeatedly.
     * stopLocationUpdates and each new connection clear it.
     */
    private void startLocListen() {
        if (!this.locationListening) {
            // Both registrations pass this object, so one instance receives location and compass
            // callbacks, and one unregister call in stopLocationUpdates removes the sensor
            // listener.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            mSensorManager.registerListener(this, mCompass, SensorManager.SENSOR_DELAY_NORMAL);
            this.locationListening = true;
        }
    }
}
