/*
 * Starts the application process: it logs the launch, registers the "ink_events" notification
 * channel, and gives WorkManager a configuration built on the injected worker factory, so workers
 * can receive injected dependencies.
 */
package com.galvivio.materiales

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import com.galvivio.materiales.util.Logger
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp(Application::class)
class MKApp : Hilt_MKApp(), Configuration.Provider {
    // WorkerFactory de Hilt para los @HiltWorker
    @Inject lateinit var workerFactory: HiltWorkerFactory

    override fun onCreate() {
        // This call must stay first, because the base onCreate performs the field injection that
        // fills workerFactory, which workManagerConfiguration reads; reading it earlier throws.
        super.onCreate()
        Logger.i("MKApp", "App started")

        // Canal de notificaciones para eventos de tinta
        val nm = getSystemService(NotificationManager::class.java)
        val ch = NotificationChannel("ink_events", "Eventos de tinta", NotificationManager.IMPORTANCE_DEFAULT)
        nm.createNotificationChannel(ch)
    }

    // WorkManager usa este WorkerFactory
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()
}
