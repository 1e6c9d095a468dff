/*
 * Looks the launcher activity up through the package manager rather than naming it, builds it
 * through its whole lifecycle with that launch intent, then lays out its paddock list so the first
 * row exists and its text can be read. It prints a one-line summary to standard output before
 * asserting.
 */
package com.belretix.rockmarker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;


import com.belretix.rockmarker.database.Paddock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does: the manifest's launcher activity under its Application
 * class, showing the paddocks saved before it opened. The README's start command runs this.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherActivityShowsThePaddockList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric builds the Application class the manifest names, so this fails if the
        // manifest names another.
        assertTrue(app instanceof RockMarkerApplication);
        new Paddock("North").save();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The component gives only a class name, so the class is loaded by reflection and narrowed
        // to Activity for buildActivity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        ListView list = activity.findViewById(R.id.list_paddocks);
        // A ListView makes no child rows until it is measured and laid out; without these
        // getChildAt(0) is null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView name = list.getChildAt(0).findViewById(android.R.id.text1);
        System.out.println("RockMarker started: " + activity.getClass().getSimpleName() + " under "
                + activity.getApplication().getClass().getSimpleName() + ", paddocks shown: " + list.getCount());
        assertEquals("MainActivity", activity.getClass().getSimpleName());
        // getCount counts adapter items, not drawn rows, so it holds whatever size the layout has.
        assertEquals(1, list.getCount());
        assertEquals("North", name.getText().toString());
    }
}
