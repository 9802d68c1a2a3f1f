/*
 * Registers the SyncWorker assisted factory in a multibound map so that a map-driven worker
 * factory can find it by name.
 */
package com.galvivio.materiales.work;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface SyncWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.galvivio.materiales.work.SyncWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(SyncWorker_AssistedFactory factory);
}
