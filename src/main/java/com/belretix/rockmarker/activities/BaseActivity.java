package com.belretix.rockmarker.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.google.android.gms.analytics.Tracker;
import com.belretix.rockmarker.AnalyticsTrackers;
import com.belretix.rockmarker.R;

/**
 * Sets the layout a subclass names and its toolbar as the action bar, and hands subclasses the app
 * tracker.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Tracker analyticsTracker;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResource());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        analyticsTracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
    }

    protected abstract int getLayoutResource();
}
