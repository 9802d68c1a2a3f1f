package com.galvivio.materiales.di

import android.content.Context
import com.galvivio.materiales.data.local.AppDatabase
import com.galvivio.materiales.data.network.Esp32Api
import com.galvivio.materiales.data.remote.FirestoreSync
import com.galvivio.materiales.data.repo.RepositoriesImpl
import com.galvivio.materiales.domain.repo.AdminRepository
import com.galvivio.materiales.domain.repo.AuthRepository
import com.galvivio.materiales.domain.repo.MachinesRepository
import com.galvivio.materiales.domain.repo.ReadingsRepository
import com.galvivio.materiales.domain.repo.SyncRepository
import com.galvivio.materiales.util.SettingsStore
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Grafo de la app: Room, Firebase, red del ESP32 y los repositorios (todos en RepositoriesImpl).
 */
@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    @Provides @Singleton
    fun provideDatabase(@ApplicationContext ctx: Context): AppDatabase = AppDatabase.build(ctx)

    @Provides @Singleton
    fun provideAuth(): FirebaseAuth = FirebaseAuth.getInstance()

    @Provides @Singleton
    fun provideFirestore(): FirebaseFirestore = FirebaseFirestore.getInstance()

    @Provides @Singleton
    fun provideFirestoreSync(db: AppDatabase, fs: FirebaseFirestore): FirestoreSync = FirestoreSync(db, fs)

    @Provides @Singleton
    fun provideSettings(@ApplicationContext ctx: Context): SettingsStore = SettingsStore(ctx)

    @Provides @Singleton
    fun provideOkHttp(): OkHttpClient = OkHttpClient()

    @Provides @Singleton
    fun provideMoshi(): Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    /** Cada máquina tiene su propia URL base, por eso se entrega un constructor de Esp32Api. */
    @Provides
    fun provideEsp32ApiBuilder(ok: OkHttpClient, moshi: Moshi): (String) -> Esp32Api = { baseUrl ->
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(ok)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(Esp32Api::class.java)
    }

    @Provides fun provideAuthRepository(impl: RepositoriesImpl): AuthRepository = impl
    @Provides fun provideMachinesRepository(impl: RepositoriesImpl): MachinesRepository = impl
    @Provides fun provideReadingsRepository(impl: RepositoriesImpl): ReadingsRepository = impl
    @Provides fun provideAdminRepository(impl: RepositoriesImpl): AdminRepository = impl
    @Provides fun provideSyncRepository(impl: RepositoriesImpl): SyncRepository = impl
}
