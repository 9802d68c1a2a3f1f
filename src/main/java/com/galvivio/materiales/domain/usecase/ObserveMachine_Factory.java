/*
 * Provides ObserveMachine instances backed by a MachinesRepository, which arrives as a provider
 * and is resolved on each request.
 */
package com.galvivio.materiales.domain.usecase;

import com.galvivio.materiales.domain.repo.MachinesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ObserveMachine_Factory implements Factory<ObserveMachine> {
  private final Provider<MachinesRepository> repoProvider;

  public ObserveMachine_Factory(Provider<MachinesRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public ObserveMachine get() {
    return newInstance(repoProvider.get());
  }

  public static ObserveMachine_Factory create(Provider<MachinesRepository> repoProvider) {
    // Only wraps the provider, so nothing is resolved until get is called on the returned factory.
    return new ObserveMachine_Factory(repoProvider);
  }

  public static ObserveMachine newInstance(MachinesRepository repo) {
    return new ObserveMachine(repo);
  }
}
