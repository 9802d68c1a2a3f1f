/*
 * Obtains a FirestoreSync from AppModule.provideFirestoreSync, fed with an AppDatabase and a
 * FirebaseFirestore from their providers. Unlike FirestoreSync_Factory, which calls the
 * constructor itself, this path lets the module method decide how the instance is built, and a
 * null result fails at checkNotNullFromProvides.
 */
package com.galvivio.materiales.di;

import com.google.firebase.firestore.FirebaseFirestore;
import com.galvivio.materiales.data.local.AppDatabase;
import com.galvivio.materiales.data.remote.FirestoreSync;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideFirestoreSyncFactory implements Factory<FirestoreSync> {
  private final Provider<AppDatabase> dbProvider;

  private final Provider<FirebaseFirestore> fsProvider;

  public AppModule_ProvideFirestoreSyncFactory(Provider<AppDatabase> dbProvider,
      Provider<FirebaseFirestore> fsProvider) {
    this.dbProvider = dbProvider;
    this.fsProvider = fsProvider;
  }

  @Override
  public FirestoreSync get() {
    // Providers are resolved on every get(), so each call gives the module fresh lookups of both
    // dependencies.
    return provideFirestoreSync(dbProvider.get(), fsProvider.get());
  }

  public static AppModule_ProvideFirestoreSyncFactory create(Provider<AppDatabase> dbProvider,
      Provider<FirebaseFirestore> fsProvider) {
    return new AppModule_ProvideFirestoreSyncFactory(dbProvider, fsProvider);
  }

  public static FirestoreSync provideFirestoreSync(AppDatabase db, FirebaseFirestore fs) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideFirestoreSync(db, fs));
  }
}
