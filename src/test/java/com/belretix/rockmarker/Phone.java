/*
 * Drives the app's GPS and compass in Robolectric tests through the test application's system
 * services. ready() must run first: it grants fine-location permission, turns the GPS provider on
 * and registers an orientation sensor that heading() later looks up. fix() moves the main-looper
 * clock on a second, hands a GPS location to the shadow LocationManager and runs the main looper,
 * so listeners have had the fix when it returns. heading() does the same for one orientation
 * sensor event.
 */
package com.belretix.rockmarker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.time.Duration;

/** The phone's GPS and compass, fed through Robolectric's location and sensor managers. */
final class Phone {
    private Phone() {}

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Location permission granted, GPS on and a compass, as on a phone in the paddock. */
    static void ready() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Without this sensor, getDefaultSensor(TYPE_ORIENTATION) in heading() finds none to build
        // an event for.
        shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
    }

    /** A fix a second after the last one, as the GPS gives them. */
    static Location fix(double lat, double lng, float accuracy) {
        // Advancing the clock first gives each fix a time and elapsed-realtime one second past the
        // last, e.g. 0 s then 1 s then 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        // Read after idleFor, so it carries the advanced clock.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Runs the location callbacks queued on the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return location;
    }

    static void heading(float degrees) {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        // For an orientation event the first value is the azimuth in degrees; pitch and roll are
        // zero.
        SensorEvent event = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION), new float[]{degrees, 0, 0}).build();
        shadowOf(sensors).sendSensorEventToListeners(event);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
