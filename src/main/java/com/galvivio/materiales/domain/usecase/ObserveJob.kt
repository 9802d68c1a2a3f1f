/*
 * Use case that forwards a machineId to ReadingsRepository.observeJob; its return type is inferred
 * as Flow<JobConfig?>.
 */
package com.galvivio.materiales.domain.usecase

import com.galvivio.materiales.domain.repo.ReadingsRepository
import javax.inject.Inject

class ObserveJob @Inject constructor(
    private val repo: ReadingsRepository
) {
    operator fun invoke(machineId: String) = repo.observeJob(machineId)
}
