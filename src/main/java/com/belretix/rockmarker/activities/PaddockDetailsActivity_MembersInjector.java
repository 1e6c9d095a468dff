/*
 * Sets a PaddockDetailsActivity's presenter field from a Provider, taking a value from the
 * provider on each injection. The component builds one instance through create and calls
 * injectMembers from its inject method. injectPresenter makes the same assignment statically,
 * without the null check.
 */
package com.belretix.rockmarker.activities;

import com.belretix.rockmarker.presenters.PaddockDetailsPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaddockDetailsActivity_MembersInjector
    implements MembersInjector<PaddockDetailsActivity> {
  private final Provider<PaddockDetailsPresenter> presenterProvider;

  public PaddockDetailsActivity_MembersInjector(
      Provider<PaddockDetailsPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PaddockDetailsActivity> create(
      Provider<PaddockDetailsPresenter> presenterProvider) {
    return new PaddockDetailsActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PaddockDetailsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assigns the field directly, so presenter must stay non-private in the activity.
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(
      PaddockDetailsActivity instance, Provider<PaddockDetailsPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
