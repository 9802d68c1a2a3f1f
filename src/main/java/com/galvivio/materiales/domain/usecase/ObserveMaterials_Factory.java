/*
 * Produces ObserveMaterials use cases wired to a ReadingsRepository, with the provider stored at
 * construction and queried once per get call.
 */
package com.galvivio.materiales.domain.usecase;

import com.galvivio.materiales.domain.repo.ReadingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ObserveMaterials_Factory implements Factory<ObserveMaterials> {
  private final Provider<ReadingsRepository> repoProvider;

  public ObserveMaterials_Factory(Provider<ReadingsRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public ObserveMaterials get() {
    return newInstance(repoProvider.get());
  }

  public static ObserveMaterials_Factory create(Provider<ReadingsRepository> repoProvider) {
    return new ObserveMaterials_Factory(repoProvider);
  }

  /**
   * Both get and outside callers build through this one method, so a change to the
   * ObserveMaterials constructor touches only this line.
   */
  public static ObserveMaterials newInstance(ReadingsRepository repo) {
    return new ObserveMaterials(repo);
  }
}
