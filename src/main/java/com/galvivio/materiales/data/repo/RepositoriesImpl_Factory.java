/*
 * Creates RepositoriesImpl by resolving seven providers (context, database, Firestore, auth, sync
 * helper, settings store and an Esp32Api builder function) and passing the results to its
 * constructor in that order. create only wraps the providers, while get() does the resolving, so
 * no dependency is fetched until a repository is requested.
 */
package com.galvivio.materiales.data.repo;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.galvivio.materiales.data.local.AppDatabase;
import com.galvivio.materiales.data.network.Esp32Api;
import com.galvivio.materiales.data.remote.FirestoreSync;
import com.galvivio.materiales.util.SettingsStore;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlin.jvm.functions.Function1;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoriesImpl_Factory implements Factory<RepositoriesImpl> {
  private final Provider<Context> ctxProvider;

  private final Provider<AppDatabase> dbProvider;

  private final Provider<FirebaseFirestore> fsProvider;

  private final Provider<FirebaseAuth> authProvider;

  private final Provider<FirestoreSync> syncProvider;

  private final Provider<SettingsStore> settingsProvider;

  // Supplies a function from String to Esp32Api rather than an Esp32Api, so the repository
  // receives the means to build API clients, not one fixed client.
  private final Provider<Function1<String, Esp32Api>> apiBuilderProvider;

  public RepositoriesImpl_Factory(Provider<Context> ctxProvider,
      Provider<AppDatabase> dbProvider, Provider<FirebaseFirestore> fsProvider,
      Provider<FirebaseAuth> authProvider, Provider<FirestoreSync> syncProvider,
      Provider<SettingsStore> settingsProvider,
      Provider<Function1<String, Esp32Api>> apiBuilderProvider) {
    this.ctxProvider = ctxProvider;
    this.dbProvider = dbProvider;
    this.fsProvider = fsProvider;
    this.authProvider = authProvider;
    this.syncProvider = syncProvider;
    this.settingsProvider = settingsProvider;
    this.apiBuilderProvider = apiBuilderProvider;
  }

  @Override
  public RepositoriesImpl get() {
    // Each get() resolves every provider again and constructs a new RepositoriesImpl; the argument
    // order here must match the constructor's parameter order.
    return newInstance(ctxProvider.get(), dbProvider.get(), fsProvider.get(), authProvider.get(), syncProvider.get(), settingsProvider.get(), apiBuilderProvider.get());
  }

  public static RepositoriesImpl_Factory create(Provider<Context> ctxProvider,
      Provider<AppDatabase> dbProvider, Provider<FirebaseFirestore> fsProvider,
      Provider<FirebaseAuth> authProvider, Provider<FirestoreSync> syncProvider,
      Provider<SettingsStore> settingsProvider,
      Provider<Function1<String, Esp32Api>> apiBuilderProvider) {
    return new RepositoriesImpl_Factory(ctxProvider, dbProvider, fsProvider, authProvider, syncProvider, settingsProvider, apiBuilderProvider);
  }

  // Static entry point that skips the providers, for callers that already hold all seven
  // dependencies.
  public static RepositoriesImpl newInstance(Context ctx, AppDatabase db, FirebaseFirestore fs,
      FirebaseAuth auth, FirestoreSync sync, SettingsStore settings,
      Function1<String, Esp32Api> apiBuilder) {
    return new RepositoriesImpl(ctx, db, fs, auth, sync, settings, apiBuilder);
  }
}
