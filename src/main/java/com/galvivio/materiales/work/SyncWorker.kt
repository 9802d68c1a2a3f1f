package com.galvivio.materiales.work

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.galvivio.materiales.domain.repo.SyncRepository
import com.galvivio.materiales.util.Logger
import com.galvivio.materiales.util.SettingsStore
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

/**
 * Worker de sincronización con las siguientes reglas:
 * - Primero realiza un "pull" (Firestore -> Room); si falla, solo se registra el error.
 * - Luego, si hay cambios locales pendientes (SettingsStore.hasPendingPush == true),
 *   realiza un "push" (Room -> Firestore).
 * - Marca hasPendingPush=false después de un push exitoso.
 */
@HiltWorker
class SyncWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted params: WorkerParameters,
    private val syncRepo: SyncRepository,
    private val settings: SettingsStore
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        return try {
            // 1) Baja cambios remotos
            runCatching { syncRepo.pullRemoteToLocalOnce() }
                .onFailure { Logger.e("SyncWorker", "pullRemoteToLocalOnce failed: ${it.message}") }

            // 2) Sube SOLO si hay pendientes
            val pending = settings.hasPendingPush()
            Logger.i("SyncWorker", "doWork pendingPush=$pending")
            if (pending) {
                // Room -> Firestore
                syncRepo.pushLocalToFirestore()
                // The flag is cleared only after the push returns without throwing. If the push
                // fails, it stays true, so the next run pushes again.
                settings.setHasPendingPush(false)
            }

            // The result is success even when the pull failed, as long as any pending push went
            // through.
            Result.success()
        } catch (t: Throwable) {
            Logger.e("SyncWorker", "doWork error: ${t.message}")
            // Only a push failure or a settings failure reaches this point, because pull errors
            // are caught earlier. Retry lets WorkManager reschedule with backoff.
            Result.retry()
        }
    }
}
