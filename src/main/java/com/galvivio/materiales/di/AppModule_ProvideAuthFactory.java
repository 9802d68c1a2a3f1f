/*
 * Hands out the FirebaseAuth that AppModule.provideAuth returns, rejecting a null result through
 * Preconditions.checkNotNullFromProvides.
 */
package com.galvivio.materiales.di;

import com.google.firebase.auth.FirebaseAuth;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideAuthFactory implements Factory<FirebaseAuth> {
  @Override
  public FirebaseAuth get() {
    return provideAuth();
  }

  public static AppModule_ProvideAuthFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseAuth provideAuth() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAuth());
  }

  // The holder class delays creating the single factory until create() first touches it; the
  // factory keeps no state, so one instance serves all callers.
  private static final class InstanceHolder {
    private static final AppModule_ProvideAuthFactory INSTANCE = new AppModule_ProvideAuthFactory();
  }
}
