/*
 * Builds FirestoreSync objects by taking an AppDatabase and a FirebaseFirestore from their
 * providers and passing them to its constructor.
 */
package com.galvivio.materiales.data.remote;

import com.google.firebase.firestore.FirebaseFirestore;
import com.galvivio.materiales.data.local.AppDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FirestoreSync_Factory implements Factory<FirestoreSync> {
  private final Provider<AppDatabase> dbProvider;

  private final Provider<FirebaseFirestore> fsProvider;

  public FirestoreSync_Factory(Provider<AppDatabase> dbProvider,
      Provider<FirebaseFirestore> fsProvider) {
    this.dbProvider = dbProvider;
    this.fsProvider = fsProvider;
  }

  @Override
  public FirestoreSync get() {
    // Providers are resolved on each call and newInstance calls the constructor directly, so every
    // get() returns a new FirestoreSync.
    return newInstance(dbProvider.get(), fsProvider.get());
  }

  public static FirestoreSync_Factory create(Provider<AppDatabase> dbProvider,
      Provider<FirebaseFirestore> fsProvider) {
    return new FirestoreSync_Factory(dbProvider, fsProvider);
  }

  public static FirestoreSync newInstance(AppDatabase db, FirebaseFirestore fs) {
    return new FirestoreSync(db, fs);
  }
}
