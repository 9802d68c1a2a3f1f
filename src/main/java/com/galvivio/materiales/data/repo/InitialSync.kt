/*
 * Starts realtime listeners, then periodic sync; any Exception is only logged, and an early
 * failure skips scheduling.
 */
package com.galvivio.materiales.data.repo

import com.galvivio.materiales.util.Logger

suspend fun initialSync(repository: RepositoriesImpl) {
    try {
        repository.startRealtimeListeners()
        repository.schedulePeriodicSync()
    } catch (e: Exception) {
        Logger.e("Auth", "Init sync failed: ${e.message}")
    }
}
