/*
 * Dagger's injector for MainActivity. injectMembers rejects a null instance and assigns the
 * presenter field from the provider. Because get() runs on every injection, the provider's binding
 * decides whether activities share a presenter.
 */
package com.belretix.rockmarker.activities;

import com.belretix.rockmarker.presenters.PaddockListPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the activity's presenter field, calling get() on the provider at every injection.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<PaddockListPresenter> presenterProvider;

  public MainActivity_MembersInjector(Provider<PaddockListPresenter> presenterProvider) {
    // Checked only when JVM assertions are enabled.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<PaddockListPresenter> presenterProvider) {
    return new MainActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }
}
