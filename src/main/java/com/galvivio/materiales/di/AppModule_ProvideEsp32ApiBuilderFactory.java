/*
 * Supplies a function that maps a String to an Esp32Api, built by AppModule.provideEsp32ApiBuilder
 * from an OkHttpClient and a Moshi instance taken from their providers.
 */
package com.galvivio.materiales.di;

import com.galvivio.materiales.data.network.Esp32Api;
import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlin.jvm.functions.Function1;

import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideEsp32ApiBuilderFactory implements Factory<Function1<String, Esp32Api>> {
  private final Provider<OkHttpClient> okProvider;

  private final Provider<Moshi> moshiProvider;

  public AppModule_ProvideEsp32ApiBuilderFactory(Provider<OkHttpClient> okProvider,
      Provider<Moshi> moshiProvider) {
    this.okProvider = okProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public Function1<String, Esp32Api> get() {
    // Resolves the client and Moshi providers on every call before delegating to the static
    // method.
    return provideEsp32ApiBuilder(okProvider.get(), moshiProvider.get());
  }

  public static AppModule_ProvideEsp32ApiBuilderFactory create(Provider<OkHttpClient> okProvider,
      Provider<Moshi> moshiProvider) {
    return new AppModule_ProvideEsp32ApiBuilderFactory(okProvider, moshiProvider);
  }

  public static Function1<String, Esp32Api> provideEsp32ApiBuilder(OkHttpClient ok, Moshi moshi) {
    // A null from the module method throws here instead of reaching callers.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideEsp32ApiBuilder(ok, moshi));
  }
}
