/*
 * Implements ApplicationComponent by holding one members injector per activity type, each wired to
 * its presenter factory when the component is built. The inject methods delegate to the matching
 * injector, so each call sets the activity's presenter field again from that factory. Builder
 * holds no state, and androidModule only checks its argument for null before discarding it, so
 * build and create give equivalent components.
 */
package com.belretix.rockmarker.components;

import com.belretix.rockmarker.activities.MainActivity;
import com.belretix.rockmarker.activities.MainActivity_MembersInjector;
import com.belretix.rockmarker.activities.PaddockDetailsActivity;
import com.belretix.rockmarker.activities.PaddockDetailsActivity_MembersInjector;
import com.belretix.rockmarker.modules.AndroidModule;
import com.belretix.rockmarker.presenters.PaddockDetailsPresenter_Factory;
import com.belretix.rockmarker.presenters.PaddockListPresenter_Factory;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

public final class DaggerApplicationComponent implements ApplicationComponent {
  private MembersInjector<MainActivity> mainActivityMembersInjector;

  private MembersInjector<PaddockDetailsActivity> paddockDetailsActivityMembersInjector;

  private DaggerApplicationComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Same as builder().build(), since the builder carries no configuration.
   */
  public static ApplicationComponent create() {
    return new Builder().build();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Both injectors are created once per component here and reused by every later inject call.
    this.mainActivityMembersInjector =
        MainActivity_MembersInjector.create(
            PaddockListPresenter_Factory.create());

    this.paddockDetailsActivityMembersInjector =
        PaddockDetailsActivity_MembersInjector.create(
            PaddockDetailsPresenter_Factory.create());
  }

  @Override
  public void inject(MainActivity activity) {
    mainActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(PaddockDetailsActivity activity) {
    paddockDetailsActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private Builder() {
    }

    public ApplicationComponent build() {
      return new DaggerApplicationComponent(this);
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder androidModule(AndroidModule androidModule) {
      // A null module throws here; a non-null one is not stored or used.
      Preconditions.checkNotNull(androidModule);
      return this;
    }
  }
}
