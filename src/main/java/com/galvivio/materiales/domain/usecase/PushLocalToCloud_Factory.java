/*
 * Supplies PushLocalToCloud objects wired to a SyncRepository, which get resolves from the stored
 * provider on every request.
 */
package com.galvivio.materiales.domain.usecase;

import com.galvivio.materiales.domain.repo.SyncRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PushLocalToCloud_Factory implements Factory<PushLocalToCloud> {
  private final Provider<SyncRepository> syncProvider;

  public PushLocalToCloud_Factory(Provider<SyncRepository> syncProvider) {
    this.syncProvider = syncProvider;
  }

  @Override
  public PushLocalToCloud get() {
    // Each call yields a new PushLocalToCloud, and any sharing of the sync repository comes from
    // how its provider is scoped.
    return newInstance(syncProvider.get());
  }

  public static PushLocalToCloud_Factory create(Provider<SyncRepository> syncProvider) {
    return new PushLocalToCloud_Factory(syncProvider);
  }

  public static PushLocalToCloud newInstance(SyncRepository sync) {
    return new PushLocalToCloud(sync);
  }
}
