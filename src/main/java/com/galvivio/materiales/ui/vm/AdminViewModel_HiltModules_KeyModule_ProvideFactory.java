/*
 * Exposes the boolean from AdminViewModel_HiltModules.KeyModule.provide as a Factory, sharing one
 * instance because the factory holds no state.
 */
package com.galvivio.materiales.ui.vm;

import dagger.internal.Factory;

public final class AdminViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AdminViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AdminViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class defers creating the shared instance until create first runs, relying on class
   * initialization for thread safety.
   */
  private static final class InstanceHolder {
    private static final AdminViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AdminViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
