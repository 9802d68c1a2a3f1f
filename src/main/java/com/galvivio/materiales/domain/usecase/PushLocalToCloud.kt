/*
 * Use case that runs SyncRepository.pushLocalToFirestore once per call and returns when it
 * finishes.
 */
package com.galvivio.materiales.domain.usecase

import com.galvivio.materiales.domain.repo.SyncRepository
import javax.inject.Inject

class PushLocalToCloud @Inject constructor(
    private val sync: SyncRepository
) {
    suspend operator fun invoke() = sync.pushLocalToFirestore()
}
