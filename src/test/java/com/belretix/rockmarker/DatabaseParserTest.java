/*
 * Round-trips data through DatabaseParser. Text from databaseToString, fed back to loadFromString,
 * must rebuild the same paddocks and marks, and marks that lack a name or image must take their
 * type's defaults.
 */
package com.belretix.rockmarker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belretix.rockmarker.database.DatabaseParser;
import com.belretix.rockmarker.database.Mark;
import com.belretix.rockmarker.database.Paddock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseParserTest {

    @Test
    public void whatExportWritesImportReadsBack() throws Exception {
        Paddock p = new Paddock("Dam");
        p.save();
        Mark rock = new Mark(p, -33.5, 151.25, "rock", "Rock", "rock");
        rock.accuracy = 4.5;
        rock.save();
        // The mark is set done after saving, so the export must carry done state as well as
        // coordinates and accuracy.
        rock.setDone(true);
        new Mark(p, -33.6, 151.3, "weed", "Weed", "weed").save();
        String exported = DatabaseParser.databaseToString();

        // Saved after the export; its absence after loading shows that loading replaces the
        // database rather than merging into it.
        new Paddock("Extra").save();
        DatabaseParser.loadFromString(exported);

        List<Paddock> paddocks = Paddock.getAllPaddocks();
        assertEquals(1, paddocks.size());
        assertEquals("Dam", paddocks.get(0).name);
        List<Mark> marks = paddocks.get(0).getMarks();
        assertEquals(2, marks.size());
        // Mark order survives the round trip: the rock saved first comes back first.
        Mark back = marks.get(0);
        assertEquals("Rock", back.name);
        assertEquals("rock", back.image);
        assertEquals(-33.5, back.lat, 0);
        assertEquals(151.25, back.lng, 0);
        assertEquals(4.5, back.accuracy, 0);
        assertTrue(back.isDone());
        assertFalse(marks.get(1).isDone());
        // Only the undone weed counts, giving 1.
        assertEquals(1L, (long) paddocks.get(0).getNumberIncompleteWeeds());
    }

    @Test
    public void marksWithoutNameOrImageTakeTheirTypesDefaults() throws Exception {
        // The mark has type "weed" but no name or image, and loading fills these in as "Weed" and
        // "weed".
        DatabaseParser.loadFromString("{\"paddocks\": [{\"name\": \"Shed\", \"marks\": ["
                + "{\"lat\": 1, \"lng\": 2, \"type\": \"weed\", \"done\": false, \"accuracy\": 3}]}]}");
        Mark m = Paddock.getAllPaddocks().get(0).getMarks().get(0);
        assertEquals("Weed", m.name);
        assertEquals("weed", m.image);
    }
}
