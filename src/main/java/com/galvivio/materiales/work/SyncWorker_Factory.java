/*
 * Builds SyncWorker objects by combining the run-time Context and WorkerParameters with a
 * SyncRepository and SettingsStore taken from providers. The create method wraps the two
 * providers, get resolves them, and newInstance calls the constructor.
 */
package com.galvivio.materiales.work;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.galvivio.materiales.domain.repo.SyncRepository;
import com.galvivio.materiales.util.SettingsStore;

import javax.inject.Provider;

public final class SyncWorker_Factory {
  private final Provider<SyncRepository> syncRepoProvider;
  private final Provider<SettingsStore> settingsProvider;
  public SyncWorker_Factory(Provider<SyncRepository> syncRepoProvider, Provider<SettingsStore> settingsProvider) {
    this.syncRepoProvider = syncRepoProvider;
    this.settingsProvider = settingsProvider;
  }
  /**
   * Each call asks both providers again, so whether workers share one repository or one settings
   * store depends on how those bindings are scoped.
   */
  public SyncWorker get(Context appContext, WorkerParameters params) {
    return newInstance(appContext, params, syncRepoProvider.get(), settingsProvider.get());
  }
  public static SyncWorker_Factory create(Provider<SyncRepository> syncRepoProvider, Provider<SettingsStore> settingsProvider) {
    return new SyncWorker_Factory(syncRepoProvider, settingsProvider);
  }
  /**
   * This is also usable by callers that already hold both dependencies.
   */
  public static SyncWorker newInstance(Context appContext, WorkerParameters params, SyncRepository syncRepo, SettingsStore settings) {
    return new SyncWorker(appContext, params, syncRepo, settings);
  }
}
