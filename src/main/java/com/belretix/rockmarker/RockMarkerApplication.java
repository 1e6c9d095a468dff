/*
 * Sets up app-wide analytics and the Sugar ORM database context when the process starts, and
 * lazily builds a single dependency-injection component that other code fetches through the
 * application context.
 */
package com.belretix.rockmarker;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.Tracker;
import com.belretix.rockmarker.components.ApplicationComponent;
import com.belretix.rockmarker.components.DaggerApplicationComponent;
import com.belretix.rockmarker.modules.AndroidModule;
import com.orm.SugarContext;

public class RockMarkerApplication extends Application
{
    private ApplicationComponent applicationComponent;

    @Override public void onCreate()
    {
        super.onCreate();

        AnalyticsTrackers.initialize(this);
        Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        // The app tracker reports activity screens automatically, tags hits with this build's id
        // and version name, and reports uncaught exceptions.
        t.enableAutoActivityTracking(true);
        t.setAppId(BuildConfig.APPLICATION_ID);
        t.setAppVersion(BuildConfig.VERSION_NAME);
        t.enableExceptionReporting(true);
        SugarContext.init(this);
    }

    public static ApplicationComponent getApplicationComponent(Context context)
    {
        // Throws ClassCastException if the application object is not a RockMarkerApplication.
        return ((RockMarkerApplication) context.getApplicationContext()).getApplicationComponent();
    }

    public ApplicationComponent getApplicationComponent()
    {
        // Built on first request and reused afterwards, so every caller shares one component.
        if (applicationComponent == null)
        {
            applicationComponent = DaggerApplicationComponent.builder()
                    .androidModule(new AndroidModule(this))
                    .build();
        }
        return applicationComponent;
    }
}
