/*
 * Supplies ObserveMachines objects to the injection graph: get resolves the MachinesRepository
 * from its provider and hands construction to newInstance.
 */
package com.galvivio.materiales.domain.usecase;

import com.galvivio.materiales.domain.repo.MachinesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ObserveMachines_Factory implements Factory<ObserveMachines> {
  /**
   * The provider is held instead of the repository itself, so resolution happens at each get call
   * and not when the factory is built.
   */
  private final Provider<MachinesRepository> repoProvider;

  public ObserveMachines_Factory(Provider<MachinesRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public ObserveMachines get() {
    return newInstance(repoProvider.get());
  }

  public static ObserveMachines_Factory create(Provider<MachinesRepository> repoProvider) {
    return new ObserveMachines_Factory(repoProvider);
  }

  public static ObserveMachines newInstance(MachinesRepository repo) {
    return new ObserveMachines(repo);
  }
}
