/*
 * Gives the worker factory a way to build SyncWorker from a run-time Context and WorkerParameters.
 */
package com.galvivio.materiales.work;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface SyncWorker_AssistedFactory extends WorkerAssistedFactory<SyncWorker> {
}
