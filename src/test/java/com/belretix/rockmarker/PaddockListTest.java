/*
 * Exercises MainActivity end to end under Robolectric: name-sorted rows with undone counts, the
 * empty view, opening details, adding a paddock, sharing an export file and the legal notice. It
 * also covers importing a .rockmarker file through the permission, confirmation and error dialogs.
 * Helpers render rows as "name | counts" and create paddocks and marks directly in the database.
 * Another helper launches the activity with a VIEW intent for a file in the cache directory.
 */
package com.belretix.rockmarker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belretix.rockmarker.activities.MainActivity;
import com.belretix.rockmarker.activities.NewPaddockActivity;
import com.belretix.rockmarker.activities.PaddockDetailsActivity;
import com.belretix.rockmarker.database.DatabaseParser;
import com.belretix.rockmarker.database.Mark;
import com.belretix.rockmarker.database.Paddock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaddockListTest {

    private static List<String> rows(MainActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.list_paddocks);
        // Measuring and laying out the list makes it create the child row views that getChildAt
        // reads; without this the list has no children.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(android.R.id.text1)).getText() + " | "
                    + ((TextView) row.findViewById(android.R.id.text2)).getText());
        }
        return rows;
    }

    private static boolean emptyViewShown(MainActivity activity) {
        return activity.findViewById(R.id.txt_empty).getVisibility() == View.VISIBLE;
    }

    private static Paddock paddock(String name) {
        Paddock p = new Paddock(name);
        p.save();
        return p;
    }

    private static void mark(Paddock p, String name, boolean done) {
        // Name, type and image all come from one word: "Rock" gives the type and image "rock".
        Mark m = new Mark(p, -33.0, 151.0, name.toLowerCase(), name, name.toLowerCase());
        m.save();
        if (done) {
            m.setDone(true);
        }
    }

    @Test
    public void listsPaddocksByNameWithTheirMarksToDoAndOpensDetails() {
        Paddock shed = paddock("Shed");
        mark(shed, "Rock", false);
        mark(shed, "Rock", false);
        mark(shed, "Rock", true);
        mark(shed, "Weed", false);
        paddock("Dam");

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Dam comes before Shed even though Shed was saved first. Shed's three rocks, one of them
        // done, count 2, and its weed counts 1.
        assertEquals(List.of("Dam | Rocks: 0  Weeds: 0", "Shed | Rocks: 2  Weeds: 1"), rows(activity));
        assertFalse(emptyViewShown(activity));
        // The first tracker hit is the screen view sent in onResume.
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("cd=Main Activity"));

        ListView list = (ListView) activity.findViewById(R.id.list_paddocks);
        // Position 1 is Shed, and the details intent carries its id as a long.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaddockDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals((long) shed.getId(), details.getLongExtra(PaddockDetailsActivity.PADDOCK_ID_MESSAGE, -1));

        // A paddock deleted elsewhere is gone on return.
        controller.pause();
        shed.delete();
        // Resuming makes the presenter reload, which drops the deleted paddock.
        controller.resume();
        assertEquals(List.of("Dam | Rocks: 0  Weeds: 0"), rows(activity));
    }

    @Test
    public void showsTheEmptyViewWithNoPaddocks() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(emptyViewShown(activity));
        assertEquals(List.of(), rows(activity));
    }

    @Test
    public void addsAPaddockThatTheListShowsOnReturn() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(main.get()).clickMenuItem(R.id.action_add);
        Intent add = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(NewPaddockActivity.class.getName(), add.getComponent().getClassName());
        // The list is paused while the add screen runs, as it would be behind it.
        main.pause();

        NewPaddockActivity newPaddock = Robolectric.buildActivity(NewPaddockActivity.class, add).setup().get();
        ((EditText) newPaddock.findViewById(R.id.txtPaddockName)).setText("Back 40");
        Views.tap(newPaddock, "Add");
        // Tapping Add finishes the add screen.
        assertTrue(newPaddock.isFinishing());

        main.resume();
        // Resuming reloads the list, which now shows the new paddock.
        assertEquals(List.of("Back 40 | Rocks: 0  Weeds: 0"), rows(main.get()));
    }

    @Test
    public void sharesTheDatabaseAsAFileThroughTheFileProvider() throws Exception {
        Views.forgetFileProviderRoots();
        paddock("Shed");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Share writes the export into the app's files directory and starts a chooser. The chooser
        // wraps a send intent whose stream is a file-provider URI for that file.
        shadowOf(activity).clickMenuItem(R.id.action_share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.example.rockmarker.files/files/RockMarker-Export.rockmarker", stream.toString());
        File exported = new File(activity.getFilesDir(), "RockMarker-Export.rockmarker");
        // The written file holds exactly the databaseToString text, read back as UTF-8.
        assertEquals(DatabaseParser.databaseToString(), new String(java.nio.file.Files.readAllBytes(exported.toPath()), "UTF-8"));
    }

    @Test
    public void showsTheLegalNotice() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_legal);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.legal_notice), shadowOf(dialog).getMessage().toString());
    }

    /**
     * Writes the contents to other-phone.rockmarker in the cache directory and launches
     * MainActivity with ACTION_VIEW on that file's URI, which starts the import from onCreate.
     */
    private static MainActivity openFile(String contents) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "other-phone.rockmarker");
        try (FileWriter out = new FileWriter(file)) {
            out.write(contents);
        }
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        return Robolectric.buildActivity(MainActivity.class, view).setup().get();
    }

    /**
     * Returns the export text taken after adding the named paddock, then deletes every paddock so
     * the test starts without it.
     */
    private static String exportOf(String paddockName) {
        paddock(paddockName);
        String exported = DatabaseParser.databaseToString();
        for (Paddock p : Paddock.getAllPaddocks()) {
            p.delete();
        }
        return exported;
    }

    @Test
    public void importsAFileOpenedWithTheAppAfterPermissionAndConfirmation() throws IOException {
        String file = exportOf("Imported");
        paddock("Mine");
        // With read-storage permission granted, opening the file leads to the confirmation dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        MainActivity activity = openFile(file);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Until Import is tapped, the list still shows only the existing paddock.
        assertEquals(List.of("Mine | Rocks: 0  Weeds: 0"), rows(activity));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After Import, the file's paddock replaces Mine entirely.
        assertEquals(List.of("Imported | Rocks: 0  Weeds: 0"), rows(activity));
    }

    @Test
    public void cancelledOrUnpermittedImportKeepsTheData() throws IOException {
        String file = exportOf("Imported");
        paddock("Mine");

        openFile(file);
        // Without the permission no dialog appears, so nothing is asked and nothing is imported.
        assertNull("no permission, no question", ShadowAlertDialog.getLatestDialog());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = openFile(file);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel on the confirmation leaves the existing paddock in place.
        assertEquals(List.of("Mine | Rocks: 0  Weeds: 0"), rows(activity));
    }

    @Test
    public void refusesAFileOfAnotherVersionOrBadJsonWithAMessage() throws IOException {
        paddock("Mine");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        // Three rejected inputs: a "v" field the parser refuses, text that is not JSON, and a file
        // whose second paddock lacks "marks". The first paddock in that last file is valid, so the
        // unchanged list shows that nothing from a partly valid file is kept.
        for (String bad : new String[]{"{\"v\": 6, \"paddocks\": []}", "not json",
                "{\"paddocks\": [{\"name\": \"New\", \"marks\": []}, {\"name\": \"No marks\"}]}"}) {
            MainActivity activity = openFile(bad);
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // After Import, the newest dialog is the failure message rather than the confirmation.
            AlertDialog message = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertNotNull(message);
            assertTrue(shadowOf(message).getMessage().toString().startsWith("Invalid"));
            assertEquals(List.of("Mine | Rocks: 0  Weeds: 0"), rows(activity));
            // The database itself, not just the list, still holds Mine.
            assertEquals("Mine", Paddock.getAllPaddocks().get(0).name);
        }
    }
}
