/*
 * Dagger module that hands out the single RockMarkerApplication passed in under three types:
 * itself, Application and Context.
 */
package com.belretix.rockmarker.modules;

import android.app.Application;
import android.content.Context;

import com.belretix.rockmarker.RockMarkerApplication;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
@Singleton
public class AndroidModule {
    /**
     * Set once by the constructor; every provider returns this same object.
     */
    private RockMarkerApplication application;

    public AndroidModule(RockMarkerApplication application) {
        this.application = application;
    }

    @Provides
    @Singleton
    public RockMarkerApplication providesRockMarkerApplication() {
        return application;
    }

    @Provides
    @Singleton
    public Application providesApplication() {
        return application;
    }

    @Provides
    @Singleton
    public Context providesAppContext() {
        return application;
    }
}
