/*
 * Contract for syncing local data with a remote store, either through listeners or through
 * one-shot transfers.
 */
package com.galvivio.materiales.domain.repo

interface SyncRepository {
    suspend fun startRealtimeListeners()
    suspend fun stopRealtimeListeners()
    suspend fun pushLocalToFirestore()
    suspend fun pullRemoteToLocalOnce()
}
