/*
 * Dagger Factory for PaddockListPresenter. There is one shared factory instance, and a fresh
 * presenter is built on each get.
 */
package com.belretix.rockmarker.presenters;

import dagger.internal.Factory;

public final class PaddockListPresenter_Factory
    implements Factory<PaddockListPresenter> {
  private static final PaddockListPresenter_Factory INSTANCE = new PaddockListPresenter_Factory();

  @Override
  public PaddockListPresenter get() {
    return new PaddockListPresenter();
  }

  public static Factory<PaddockListPresenter> create() {
    return INSTANCE;
  }
}
