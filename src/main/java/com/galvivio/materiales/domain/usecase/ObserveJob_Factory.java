/*
 * Builds ObserveJob use-case objects for injection by fetching a ReadingsRepository from the held
 * provider and passing it to the constructor.
 */
package com.galvivio.materiales.domain.usecase;

import com.galvivio.materiales.domain.repo.ReadingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ObserveJob_Factory implements Factory<ObserveJob> {
  private final Provider<ReadingsRepository> repoProvider;

  public ObserveJob_Factory(Provider<ReadingsRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public ObserveJob get() {
    return newInstance(repoProvider.get());
  }

  public static ObserveJob_Factory create(Provider<ReadingsRepository> repoProvider) {
    return new ObserveJob_Factory(repoProvider);
  }

  /**
   * Static, so a caller that already holds a repository can build the use case without going
   * through a provider.
   */
  public static ObserveJob newInstance(ReadingsRepository repo) {
    return new ObserveJob(repo);
  }
}
