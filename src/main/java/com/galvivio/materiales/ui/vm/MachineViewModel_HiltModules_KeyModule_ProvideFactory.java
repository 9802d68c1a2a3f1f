/*
 * Wraps MachineViewModel_HiltModules.KeyModule.provide as a Factory of Boolean, boxing its
 * constant true on each get.
 */
package com.galvivio.materiales.ui.vm;

import dagger.internal.Factory;

public final class MachineViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MachineViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Every create call returns the same stateless instance held by InstanceHolder.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MachineViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final MachineViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MachineViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
