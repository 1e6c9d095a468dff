/*
 * Dagger Factory for PaddockDetailsPresenter. create returns one shared factory, while each get
 * builds a new presenter.
 */
package com.belretix.rockmarker.presenters;

import dagger.internal.Factory;

public final class PaddockDetailsPresenter_Factory
    implements Factory<PaddockDetailsPresenter> {
  private static final PaddockDetailsPresenter_Factory INSTANCE = new PaddockDetailsPresenter_Factory();

  @Override
  public PaddockDetailsPresenter get() {
    return new PaddockDetailsPresenter();
  }

  public static Factory<PaddockDetailsPresenter> create() {
    return INSTANCE;
  }
}
