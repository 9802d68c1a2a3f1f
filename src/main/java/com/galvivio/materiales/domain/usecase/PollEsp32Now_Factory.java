/*
 * Hands out PollEsp32Now objects built around a ReadingsRepository taken from the injected
 * provider each time get is invoked.
 */
package com.galvivio.materiales.domain.usecase;

import com.galvivio.materiales.domain.repo.ReadingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PollEsp32Now_Factory implements Factory<PollEsp32Now> {
  private final Provider<ReadingsRepository> repoProvider;

  public PollEsp32Now_Factory(Provider<ReadingsRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public PollEsp32Now get() {
    // The factory caches neither the repository nor the result, and the repository instance passed
    // in depends on the provider's scope.
    return newInstance(repoProvider.get());
  }

  public static PollEsp32Now_Factory create(Provider<ReadingsRepository> repoProvider) {
    return new PollEsp32Now_Factory(repoProvider);
  }

  public static PollEsp32Now newInstance(ReadingsRepository repo) {
    return new PollEsp32Now(repo);
  }
}
