/*
 * Provides the SettingsStore that AppModule.provideSettings builds from an Android Context, with a
 * null result rejected by checkNotNullFromProvides.
 */
package com.galvivio.materiales.di;

import android.content.Context;

import com.galvivio.materiales.util.SettingsStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideSettingsFactory implements Factory<SettingsStore> {
  private final Provider<Context> ctxProvider;

  public AppModule_ProvideSettingsFactory(Provider<Context> ctxProvider) {
    this.ctxProvider = ctxProvider;
  }

  @Override
  public SettingsStore get() {
    // The Context is looked up on each get() and passed straight to the static method, which
    // callers already holding a Context can also use directly.
    return provideSettings(ctxProvider.get());
  }

  public static AppModule_ProvideSettingsFactory create(Provider<Context> ctxProvider) {
    return new AppModule_ProvideSettingsFactory(ctxProvider);
  }

  public static SettingsStore provideSettings(Context ctx) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideSettings(ctx));
  }
}
