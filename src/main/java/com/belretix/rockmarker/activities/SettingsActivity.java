/*
 * A settings screen with two button actions: exporting the database through DataExporter, and
 * resetting the paddock table to a fixed sample set. It extends AppCompatActivity directly rather
 * than BaseActivity. It therefore sets its own layout and toolbar, and fetches the app analytics
 * tracker itself in each onResume.
 */
package com.belretix.rockmarker.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.belretix.rockmarker.AnalyticsTrackers;
import com.belretix.rockmarker.DataExporter;
import com.belretix.rockmarker.R;
import com.belretix.rockmarker.database.Paddock;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends AppCompatActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        // The toolbar is installed as the support action bar, and the getSupportActionBar call
        // below relies on that.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override protected void onResume() {
        super.onResume();

        Tracker analyticsTracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        analyticsTracker.setScreenName("Settings Activity");
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void export_data(@SuppressWarnings("UnusedParameters") View view) {
        DataExporter.export_database(this);
    }

    public void prep_database(@SuppressWarnings("UnusedParameters") View view) {
        // Every existing paddock is deleted first, so afterwards the table holds exactly the five
        // names below, whatever it held before.
        for (Paddock p : Paddock.getAllPaddocks()) {
            p.delete();
        }

        List<String> paddockNames = new ArrayList<>();
        paddockNames.add("Shed");
        paddockNames.add("Dam");
        paddockNames.add("12");
        paddockNames.add("34");
        paddockNames.add("09");

        for (String n : paddockNames) {
            // Names are stored as strings, so "09" keeps its leading zero and is distinct from
            // "9".
            Paddock p = new Paddock(n);
            p.save();
        }
    }
}
