/*
 * Creates MachineViewModel instances from machines, readings and admin repositories plus a
 * SettingsStore. The four providers are captured at construction and each is resolved inside get,
 * so every request builds a new view model with whatever instances the providers hand out at that
 * moment. The static methods create and newInstance build the factory or the view model directly.
 */
package com.galvivio.materiales.ui.vm;

import com.galvivio.materiales.domain.repo.AdminRepository;
import com.galvivio.materiales.domain.repo.MachinesRepository;
import com.galvivio.materiales.domain.repo.ReadingsRepository;
import com.galvivio.materiales.util.SettingsStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MachineViewModel_Factory implements Factory<MachineViewModel> {
  private final Provider<MachinesRepository> machinesRepoProvider;

  private final Provider<ReadingsRepository> readRepoProvider;

  private final Provider<AdminRepository> adminRepoProvider;

  private final Provider<SettingsStore> settingsProvider;

  public MachineViewModel_Factory(Provider<MachinesRepository> machinesRepoProvider,
      Provider<ReadingsRepository> readRepoProvider, Provider<AdminRepository> adminRepoProvider,
      Provider<SettingsStore> settingsProvider) {
    this.machinesRepoProvider = machinesRepoProvider;
    this.readRepoProvider = readRepoProvider;
    this.adminRepoProvider = adminRepoProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public MachineViewModel get() {
    // Readings comes before admin here, unlike AdminViewModel_Factory, because the order follows
    // MachineViewModel's own constructor.
    return newInstance(machinesRepoProvider.get(), readRepoProvider.get(), adminRepoProvider.get(), settingsProvider.get());
  }

  public static MachineViewModel_Factory create(
      Provider<MachinesRepository> machinesRepoProvider,
      Provider<ReadingsRepository> readRepoProvider, Provider<AdminRepository> adminRepoProvider,
      Provider<SettingsStore> settingsProvider) {
    return new MachineViewModel_Factory(machinesRepoProvider, readRepoProvider, adminRepoProvider, settingsProvider);
  }

  /**
   * Callable without providers when all four dependencies already exist.
   */
  public static MachineViewModel newInstance(MachinesRepository machinesRepo,
      ReadingsRepository readRepo, AdminRepository adminRepo, SettingsStore settings) {
    return new MachineViewModel(machinesRepo, readRepo, adminRepo, settings);
  }
}
