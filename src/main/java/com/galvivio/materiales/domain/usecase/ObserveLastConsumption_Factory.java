/*
 * Creates ObserveLastConsumption objects on demand, resolving the ReadingsRepository through a
 * provider so the repository is not looked up until get runs.
 */
package com.galvivio.materiales.domain.usecase;

import com.galvivio.materiales.domain.repo.ReadingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ObserveLastConsumption_Factory implements Factory<ObserveLastConsumption> {
  private final Provider<ReadingsRepository> repoProvider;

  public ObserveLastConsumption_Factory(Provider<ReadingsRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public ObserveLastConsumption get() {
    // A fresh ObserveLastConsumption is built on every call, and the factory keeps no instance
    // between calls.
    return newInstance(repoProvider.get());
  }

  public static ObserveLastConsumption_Factory create(Provider<ReadingsRepository> repoProvider) {
    return new ObserveLastConsumption_Factory(repoProvider);
  }

  public static ObserveLastConsumption newInstance(ReadingsRepository repo) {
    return new ObserveLastConsumption(repo);
  }
}
