/*
 * Checks PaddockDetailsActivity: its title and mark counts, and map markers and camera for undone
 * marks only. It also covers the overlay and disabled Navigate button when nothing is left, the
 * intents for Mark and Navigate, delete with confirmation, and closing when no paddock id is
 * given.
 */
package com.belretix.rockmarker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.belretix.rockmarker.activities.MarkActivity;
import com.belretix.rockmarker.activities.NavigateActivity;
import com.belretix.rockmarker.activities.PaddockDetailsActivity;
import com.belretix.rockmarker.database.Mark;
import com.belretix.rockmarker.database.Paddock;
import com.google.android.gms.maps.model.CameraPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PaddockDetailsTest {

    /**
     * Makes one rock per flag, each 0.001 degrees further north of -33.0, and saves it before
     * setDone applies its flag.
     */
    private static Paddock paddockWithMarks(String name, boolean... done) {
        Paddock p = new Paddock(name);
        p.save();
        for (int i = 0; i < done.length; i++) {
            Mark m = new Mark(p, -33.0 + i * 0.001, 151.0, "rock", "Rock", "rock");
            m.save();
            m.setDone(done[i]);
        }
        return p;
    }

    private static PaddockDetailsActivity open(Paddock p) {
        // This screen takes the id as a Long extra.
        Intent intent = new Intent().putExtra(PaddockDetailsActivity.PADDOCK_ID_MESSAGE, p.getId());
        // setup() takes the activity through create, start and resume, and the idle runs whatever
        // those steps posted.
        PaddockDetailsActivity activity = Robolectric.buildActivity(PaddockDetailsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(PaddockDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePaddocksCountsAndUndoneMarksOnTheMap() throws Exception {
        PaddockDetailsActivity activity = open(paddockWithMarks("Shed", false, false, true));

        assertEquals("Shed", activity.getTitle().toString());
        // The total counts all three marks; the to-do count is the two undone ones.
        assertEquals("3", text(activity, R.id.txt_total));
        assertEquals("2", text(activity, R.id.txt_todo));
        assertEquals(View.GONE, activity.findViewById(R.id.view_no_mark_overlay).getVisibility());
        FloatingActionButton navigate = (FloatingActionButton) activity.findViewById(R.id.btn_navigate);
        assertTrue(navigate.isEnabled());
        assertEquals(ContextCompat.getColor(activity, R.color.accent), navigate.getBackgroundTintList().getDefaultColor());

        Map<Long, ?> markers = Views.field(Views.field(activity, "mapManager"), "mMarkers");
        // Only the two undone marks get markers.
        assertEquals(2, markers.size());
        CameraPosition camera = Views.map(activity).getCameraPosition();
        // The undone marks lie at -33.0 and -32.999, and the camera centres on their midpoint,
        // -32.9995. The done mark at -32.998 is left out.
        assertEquals(-32.9995, camera.target.latitude, 1e-9);
        assertEquals(151.0, camera.target.longitude, 1e-9);
        // The first tracker hit carries the screen name (cd).
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("cd=Paddock Details Activity"));
    }

    @Test
    public void withNothingToDoShowsTheOverlayAndGreysNavigate() {
        PaddockDetailsActivity activity = open(paddockWithMarks("Dam", true));

        // With its only mark done, the overlay covers the map and Navigate is disabled and tinted
        // with the disabled colour.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_no_mark_overlay).getVisibility());
        FloatingActionButton navigate = (FloatingActionButton) activity.findViewById(R.id.btn_navigate);
        assertFalse(navigate.isEnabled());
        assertEquals(ContextCompat.getColor(activity, R.color.disabled), navigate.getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void markAndNavigateOpenTheirScreensForThisPaddock() {
        Paddock p = paddockWithMarks("Shed", false);
        PaddockDetailsActivity activity = open(p);

        Views.tap(activity, "Mark");
        Intent mark = shadowOf(activity).getNextStartedActivity();
        assertEquals(MarkActivity.class.getName(), mark.getComponent().getClassName());
        // Unlike this screen, Mark and Navigate receive the paddock id as a string extra.
        assertEquals(p.getId().toString(), mark.getStringExtra(MarkActivity.PADDOCK_ID_MESSAGE));

        activity.findViewById(R.id.btn_navigate).performClick();
        Intent navigate = shadowOf(activity).getNextStartedActivity();
        assertEquals(NavigateActivity.class.getName(), navigate.getComponent().getClassName());
        assertEquals(p.getId().toString(), navigate.getStringExtra(NavigateActivity.PADDOCK_ID_MESSAGE));
    }

    /**
     * Taps the Delete menu item and answers the confirmation with the given button, then idles so
     * the handler's work completes.
     */
    private static void deleteAnswering(PaddockDetailsActivity activity, int button) {
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteAsksThenRemovesThePaddockAndItsMarks() {
        Paddock p = paddockWithMarks("Shed", false, true);
        PaddockDetailsActivity activity = open(p);
        // Finds the menu item's view by its id and checks its title.
        assertEquals("Delete", ((TextView) activity.findViewById(R.id.action_delete)).getText().toString());

        // No keeps the screen, the paddock and both of its marks.
        deleteAnswering(activity, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        assertNotNull(Paddock.getPaddock(p.getId()));
        assertEquals(2, Mark.count(Mark.class));

        // Yes finishes the screen, removes the paddock together with its done and undone marks,
        // and logs a DeletePaddock event.
        deleteAnswering(activity, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertNull(Paddock.getPaddock(p.getId()));
        assertEquals(0, Mark.count(Mark.class));
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.msg.contains("ea=DeletePaddock")));
    }

    @Test
    public void withoutAPaddockIdTheScreenCloses() {
        // Created without an intent extra, the activity is already finishing once create()
        // returns.
        PaddockDetailsActivity activity = Robolectric.buildActivity(PaddockDetailsActivity.class).create().get();
        assertTrue(activity.isFinishing());
    }
}
