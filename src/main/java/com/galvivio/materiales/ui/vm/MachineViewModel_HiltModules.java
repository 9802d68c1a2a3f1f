/*
 * Registers MachineViewModel in two maps keyed by its class: BindsModule supplies it as a
 * ViewModel, and KeyModule supplies true under the same key.
 */
package com.galvivio.materiales.ui.vm;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MachineViewModel_HiltModules {
  /**
   * Not meant to be instantiated, since only the nested modules are used.
   */
  private MachineViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MachineViewModel.class)
    public abstract ViewModel binds(MachineViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MachineViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
