/*
 * Checks how NavigateActivity guides the user to the nearest undone mark: the distance text, the
 * arrow's icon and rotation, marker alphas and the direction line. It also covers marking done
 * with or without a question, the type filter, camera framing by distance, and what happens when
 * the screen starts without location or map. Most tests place the phone at (0, 0).
 */
package com.belretix.rockmarker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belretix.rockmarker.activities.NavigateActivity;
import com.belretix.rockmarker.database.Mark;
import com.belretix.rockmarker.database.Paddock;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

/**
 * On the equator a degree of longitude is 111319.49 metres, so the rock is 10 metres east of the
 * phone at (0, 0) and the weed 300 metres east.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigateTest {

    private Paddock paddock;
    private Mark rock;
    private Mark weed;

    /**
     * Runs before each test, so every test starts with the same two undone marks.
     */
    @Before
    public void paddockWithARockAndAWeed() {
        paddock = new Paddock("Shed");
        paddock.save();
        rock = new Mark(paddock, 0, 0.00009, "rock", "Rock", "rock");
        rock.save();
        weed = new Mark(paddock, 0, 0.002695, "weed", "Weed", "weed");
        weed.save();
    }

    /**
     * The paddock id is passed as a string extra; idling afterwards runs setup that the activity
     * posted to the main looper.
     */
    private NavigateActivity open() {
        Intent intent = new Intent().putExtra(NavigateActivity.PADDOCK_ID_MESSAGE, paddock.getId().toString());
        NavigateActivity activity = Robolectric.buildActivity(NavigateActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Sends a fix at (0, 0) with accuracy 3 and a heading of 0, after the activity is open.
     */
    private static NavigateActivity openAtZeroZero(NavigateActivity activity) {
        Phone.fix(0, 0, 3);
        Phone.heading(0);
        return activity;
    }

    private static String distance(NavigateActivity activity) {
        // Joins the number and unit views, for example "10 metres", or "-- --" when no mark is
        // left.
        return ((TextView) activity.findViewById(R.id.txt_dist)).getText() + " "
                + ((TextView) activity.findViewById(R.id.txt_dist_units)).getText();
    }

    private static Map<Long, Marker> markers(NavigateActivity activity) throws Exception {
        return Views.field(Views.field(activity, "mapManager"), "mMarkers");
    }

    private static void tapDone(NavigateActivity activity) {
        activity.findViewById(R.id.btn_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a button of the newest dialog, then idles so work posted by its handler completes.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void leadsToTheClosestMarkAndMarksItDone() throws Exception {
        Phone.ready();
        NavigateActivity activity = openAtZeroZero(open());

        // 0.00009 degrees × 111319.49 metres is about 10.02 metres, shown rounded as "10 metres".
        // The rock is the target because it is closer than the weed.
        assertEquals("10 metres", distance(activity));
        ImageView heading = (ImageView) activity.findViewById(R.id.img_heading);
        assertEquals(View.VISIBLE, heading.getVisibility());
        assertEquals(R.drawable.rock_icon, shadowOf(heading.getDrawable()).getCreatedFromResId());
        // Rotation is the target's bearing minus the phone's heading: 90 − 0 = 90, and after
        // turning to 90 the arrow sits at 0.
        assertEquals("the rock lies due east", 90, heading.getRotation(), 0.5);
        Phone.heading(90);
        assertEquals("facing east, the rock is straight ahead", 0, heading.getRotation(), 0.5);
        // The target's marker is opaque and the other marker is half transparent.
        assertEquals(1, markers(activity).get(rock.getId()).getAlpha(), 0);
        assertEquals(0.5, markers(activity).get(weed.getId()).getAlpha(), 0);
        List<LatLng> line = ((Polyline) Views.field(Views.field(activity, "mapManager"), "directionPolyline")).getPoints();
        // The direction line runs from the phone at (0, 0) to the rock at (0, 0.00009).
        assertEquals(List.of(0.0, 0.0, 0.0, 0.00009), List.of(line.get(0).latitude, line.get(0).longitude, line.get(1).latitude, line.get(1).longitude));

        tapDone(activity);
        // About 10 metres is within 40 metres, so Done marks the rock without asking, drops its
        // marker and moves the target to the weed.
        assertTrue("within 40 m, done at once", Mark.findById(Mark.class, rock.getId()).isDone());
        assertFalse(markers(activity).containsKey(rock.getId()));
        // 0.002695 × 111319.49 ≈ 300.01 metres.
        assertEquals("300 metres", distance(activity));
        assertEquals(R.drawable.weed_icon, shadowOf(heading.getDrawable()).getCreatedFromResId());

        tapDone(activity);
        // The weed is 300 metres away, beyond 40, so Done asks first; No leaves it undone and the
        // button still enabled.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(Mark.findById(Mark.class, weed.getId()).isDone());
        assertTrue(activity.findViewById(R.id.btn_done).isEnabled());

        tapDone(activity);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Mark.findById(Mark.class, weed.getId()).isDone());
        // With no undone mark left, Done is disabled, the distance reads "-- --" and the arrow is
        // hidden.
        assertFalse(activity.findViewById(R.id.btn_done).isEnabled());
        assertEquals("-- --", distance(activity));
        assertEquals(View.INVISIBLE, heading.getVisibility());
        // Three Done taps, one of them answered No, yield two hits with event action (ea) Done.
        assertEquals(2, ShadowLog.getLogsForTag("Tracker").stream().filter(log -> log.msg.contains("ea=Done")).count());
    }

    @Test
    public void filterLeavesOnlyTheTickedTypes() throws Exception {
        Phone.ready();
        NavigateActivity activity = openAtZeroZero(open());

        Views.tap(activity, "Filter");
        AlertDialog filter = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Idles after the dialog is shown, so its list has child rows before getChildAt(0) is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        filter.getListView().performItemClick(filter.getListView().getChildAt(0), 0, 0);
        answer(DialogInterface.BUTTON_POSITIVE);

        // Toggling the first entry and confirming leaves only the weed's marker, so the weed at
        // 300 metres becomes the target.
        assertEquals(List.of(weed.getId()), List.copyOf(markers(activity).keySet()));
        assertEquals("300 metres", distance(activity));
    }

    @Test
    public void theCameraFollowsThePhoneAndCloses() throws Exception {
        Phone.ready();
        NavigateActivity activity = openAtZeroZero(open());
        // The camera is read only after 1.2 seconds of real time and an idle of the main looper.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        CameraPosition far = Views.map(activity).getCameraPosition();
        // About 10 metres from the rock, the camera centres on the phone at zoom 20 with tilt 45.
        assertEquals(List.of(0.0, 0.0, 20f, 45f), List.of(far.target.latitude, far.target.longitude, far.zoom, far.tilt));

        Phone.heading(123.6f);
        // Moving to longitude 0.00008 leaves 0.00001 degrees, about 1.11 metres, between the phone
        // and the rock at 0.00009.
        Phone.fix(0, 0.00008, 3);
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        CameraPosition veryNear = Views.map(activity).getCameraPosition();
        // The compass heading of 123.6 appears as camera bearing 124.
        assertEquals("under 2 m: flat, closest, turned with the compass",
                List.of(0.00008, 22f, 0f, 124f), List.of(veryNear.target.longitude, veryNear.zoom, veryNear.tilt, veryNear.bearing));
    }

    @Test
    public void withoutLocationPermissionTheScreenSaysSoAndCloses() {
        // Opened without Phone.ready(), the screen shows this message, and its OK button finishes
        // the activity.
        NavigateActivity activity = open();
        AlertDialog message = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Location permission is required to create marks", shadowOf(message).getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTheMapDoneAndFilterDoNothing() {
        NavigateActivity activity = open();
        // Back dismisses the message, and the activity stays open without a map.
        ShadowAlertDialog.getLatestDialog().onBackPressed();

        tapDone(activity);
        Views.tap(activity, "Filter");
        answer(DialogInterface.BUTTON_POSITIVE);
        // Neither Done nor Filter changes anything: the activity stays open and the rock stays
        // undone.
        assertFalse(activity.isFinishing());
        assertFalse(Mark.findById(Mark.class, rock.getId()).isDone());
    }
}
