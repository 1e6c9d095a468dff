/*
 * Robolectric tests that tap SettingsActivity's buttons by their label text. Export must leave the
 * file in the app's files folder and start a chooser that wraps an ACTION_SEND intent carrying
 * that file's content URI. Loading sample paddocks must replace what was saved, and tapping it
 * twice must not double the list.
 */
package com.belretix.rockmarker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.belretix.rockmarker.activities.SettingsActivity;
import com.belretix.rockmarker.database.Paddock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void exportWritesTheFileAndOffersItToSend() throws Exception {
        // Cleared before the activity is built, so the provider reads its root from this test's
        // files folder.
        Views.forgetFileProviderRoots();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Views.tap(settings, "Export data");

        // The started intent is the chooser; the send intent sits inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content://com.example.rockmarker.files/files/RockMarker-Export.rockmarker",
                ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString());
        assertEquals(true, new File(settings.getFilesDir(), "RockMarker-Export.rockmarker").isFile());
    }

    @Test
    public void sampleDataReplacesAllPaddocks() {
        // A paddock saved before the screen opens, so the test sees whether it is removed.
        new Paddock("Old").save();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Views.tap(settings, "Load sample paddocks");
        // A second tap checks that loading replaces rather than adds: five names, not ten.
        Views.tap(settings, "Load sample paddocks");

        List<String> names = new ArrayList<>();
        for (Paddock p : Paddock.getAllPaddocks()) {
            names.add(p.name);
        }
        // Compared as an ordered list, so the order getAllPaddocks returns is checked too.
        assertEquals(List.of("Shed", "Dam", "12", "34", "09"), names);
    }
}
