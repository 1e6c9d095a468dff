/*
 * Drives MarkActivity under Robolectric. Each tap on a type button must save a mark at the current
 * location fix, add a map marker for it and send one analytics event. A tap before any fix saves
 * nothing.
 */
package com.belretix.rockmarker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.belretix.rockmarker.activities.MarkActivity;
import com.belretix.rockmarker.database.Mark;
import com.belretix.rockmarker.database.Paddock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MarkTest {

    @Test
    public void tapsSaveMarksAtTheLastFixAndShowThemAtOnce() throws Exception {
        Phone.ready();
        Paddock paddock = new Paddock("Shed");
        paddock.save();
        Intent intent = new Intent().putExtra(MarkActivity.PADDOCK_ID_MESSAGE, paddock.getId().toString());
        MarkActivity activity = Robolectric.buildActivity(MarkActivity.class, intent).setup().get();
        // Runs work posted to the main looper, so setup queued during creation finishes before the
        // taps.
        shadowOf(Looper.getMainLooper()).idle();

        Views.tap(activity, "Rock");
        assertEquals("no fix, no mark", 0, Mark.count(Mark.class));

        Phone.fix(-33.1, 151.2, 4);
        Views.tap(activity, "Rock");
        // The second fix arrives between the taps, so the rock must keep (-33.1, 151.2, 4) and
        // only the weed gets (-33.2, 151.3, 6).
        Phone.fix(-33.2, 151.3, 6);
        Views.tap(activity, "Weed");

        List<Mark> marks = paddock.getMarks();
        assertEquals(2, marks.size());
        Mark rock = marks.get(0);
        assertEquals(List.of(-33.1, 151.2, 4.0, "Rock", "rock", "rock"), List.of(rock.lat, rock.lng, rock.accuracy, rock.name, rock.image, rock.type));
        Mark weed = marks.get(1);
        assertEquals(List.of(-33.2, 151.3, 6.0, "Weed", "weed", "weed"), List.of(weed.lat, weed.lng, weed.accuracy, weed.name, weed.image, weed.type));
        // Reads the marker map inside the activity's mapManager; two entries show that both marks
        // appear without reopening the screen.
        Map<Long, ?> markers = Views.field(Views.field(activity, "mapManager"), "mMarkers");
        assertEquals(2, markers.size());
        // Counts hits whose event category (ec) is Mark, one per saved mark.
        assertEquals(2, ShadowLog.getLogsForTag("Tracker").stream().filter(log -> log.msg.contains("ec=Mark")).count());
    }
}
