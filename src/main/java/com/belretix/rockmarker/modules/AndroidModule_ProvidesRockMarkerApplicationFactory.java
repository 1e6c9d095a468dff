/*
 * Dagger Factory that serves RockMarkerApplication by calling
 * AndroidModule.providesRockMarkerApplication on every get.
 */
package com.belretix.rockmarker.modules;

import com.belretix.rockmarker.RockMarkerApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AndroidModule_ProvidesRockMarkerApplicationFactory
    implements Factory<RockMarkerApplication> {
  private final AndroidModule module;

  public AndroidModule_ProvidesRockMarkerApplicationFactory(AndroidModule module) {
    // This check runs only when Java assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public RockMarkerApplication get() {
    // A null from the module becomes a NullPointerException carrying this message, instead of
    // being injected.
    return Preconditions.checkNotNull(module.providesRockMarkerApplication(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RockMarkerApplication> create(AndroidModule module) {
    return new AndroidModule_ProvidesRockMarkerApplicationFactory(module);
  }
}
