/*
 * Builds AdminViewModel instances for injection from five dependencies: machines, admin, readings
 * and sync repositories plus a SettingsStore. Each is held as a provider and resolved only when
 * get runs, then passed by position to newInstance, which calls the view model constructor. The
 * public constructor and create are equivalent ways to obtain the factory.
 */
package com.galvivio.materiales.ui.vm;

import com.galvivio.materiales.domain.repo.AdminRepository;
import com.galvivio.materiales.domain.repo.MachinesRepository;
import com.galvivio.materiales.domain.repo.ReadingsRepository;
import com.galvivio.materiales.domain.repo.SyncRepository;
import com.galvivio.materiales.util.SettingsStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdminViewModel_Factory implements Factory<AdminViewModel> {
  private final Provider<MachinesRepository> machinesRepoProvider;

  private final Provider<AdminRepository> adminRepoProvider;

  private final Provider<ReadingsRepository> readRepoProvider;

  private final Provider<SyncRepository> syncRepoProvider;

  private final Provider<SettingsStore> settingsProvider;

  public AdminViewModel_Factory(Provider<MachinesRepository> machinesRepoProvider,
      Provider<AdminRepository> adminRepoProvider, Provider<ReadingsRepository> readRepoProvider,
      Provider<SyncRepository> syncRepoProvider, Provider<SettingsStore> settingsProvider) {
    this.machinesRepoProvider = machinesRepoProvider;
    this.adminRepoProvider = adminRepoProvider;
    this.readRepoProvider = readRepoProvider;
    this.syncRepoProvider = syncRepoProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public AdminViewModel get() {
    // Resolves all five providers in one call, in the order newInstance expects. Because each
    // parameter has a distinct type, an order that no longer matches the AdminViewModel
    // constructor shows up as a compile error.
    return newInstance(machinesRepoProvider.get(), adminRepoProvider.get(), readRepoProvider.get(), syncRepoProvider.get(), settingsProvider.get());
  }

  public static AdminViewModel_Factory create(
      Provider<MachinesRepository> machinesRepoProvider,
      Provider<AdminRepository> adminRepoProvider, Provider<ReadingsRepository> readRepoProvider,
      Provider<SyncRepository> syncRepoProvider, Provider<SettingsStore> settingsProvider) {
    return new AdminViewModel_Factory(machinesRepoProvider, adminRepoProvider, readRepoProvider, syncRepoProvider, settingsProvider);
  }

  /**
   * Also usable directly, without providers, when all five dependencies are already at hand.
   */
  public static AdminViewModel newInstance(MachinesRepository machinesRepo,
      AdminRepository adminRepo, ReadingsRepository readRepo, SyncRepository syncRepo,
      SettingsStore settings) {
    return new AdminViewModel(machinesRepo, adminRepo, readRepo, syncRepo, settings);
  }
}
