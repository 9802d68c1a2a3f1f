/*
 * Builds HomeViewModel instances with a MachinesRepository, its only dependency, which is resolved
 * from the stored provider each time get runs.
 */
package com.galvivio.materiales.ui.vm;

import com.galvivio.materiales.domain.repo.MachinesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<MachinesRepository> machinesRepoProvider;

  public HomeViewModel_Factory(Provider<MachinesRepository> machinesRepoProvider) {
    this.machinesRepoProvider = machinesRepoProvider;
  }

  @Override
  public HomeViewModel get() {
    // Nothing is cached here: every call constructs a new HomeViewModel and queries the provider
    // again.
    return newInstance(machinesRepoProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<MachinesRepository> machinesRepoProvider) {
    return new HomeViewModel_Factory(machinesRepoProvider);
  }

  public static HomeViewModel newInstance(MachinesRepository machinesRepo) {
    return new HomeViewModel(machinesRepo);
  }
}
