package com.belretix.rockmarker.components;

import com.belretix.rockmarker.activities.MainActivity;
import com.belretix.rockmarker.activities.PaddockDetailsActivity;
import com.belretix.rockmarker.modules.AndroidModule;

import dagger.Component;

import javax.inject.Singleton;

/**
 * This component tells Dagger which classes to inject via {@link AndroidModule}.
 * The {@link RockMarkerApplication} accesses this configuration during runtime.
 */
@Singleton
@Component(modules = {
    AndroidModule.class
})
public interface ApplicationComponent {
    // Every activity with @Inject fields needs its own inject method here. Otherwise its fields
    // are never set through this component.
    void inject(MainActivity activity);

    void inject(PaddockDetailsActivity activity);
}
