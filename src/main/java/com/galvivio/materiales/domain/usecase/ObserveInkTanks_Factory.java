/*
 * Supplies ObserveInkTanks instances to the dependency graph, pulling a ReadingsRepository from
 * its provider each time one is requested.
 */
package com.galvivio.materiales.domain.usecase;

import com.galvivio.materiales.domain.repo.ReadingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ObserveInkTanks_Factory implements Factory<ObserveInkTanks> {
  private final Provider<ReadingsRepository> repoProvider;

  public ObserveInkTanks_Factory(Provider<ReadingsRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public ObserveInkTanks get() {
    // Each call asks the provider again, so whether the repository is shared between use cases
    // depends on how that provider is scoped.
    return newInstance(repoProvider.get());
  }

  public static ObserveInkTanks_Factory create(Provider<ReadingsRepository> repoProvider) {
    return new ObserveInkTanks_Factory(repoProvider);
  }

  public static ObserveInkTanks newInstance(ReadingsRepository repo) {
    return new ObserveInkTanks(repo);
  }
}
