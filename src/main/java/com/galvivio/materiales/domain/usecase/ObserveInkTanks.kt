/*
 * Use case that passes a machineId straight to ReadingsRepository.observeInkTanks and returns its
 * Flow unchanged, injected through javax.inject.
 */
package com.galvivio.materiales.domain.usecase

import com.galvivio.materiales.domain.model.InkTank
import com.galvivio.materiales.domain.repo.ReadingsRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class ObserveInkTanks @Inject constructor(
    private val repo: ReadingsRepository
) {
    operator fun invoke(machineId: String): Flow<List<InkTank>> =
        repo.observeInkTanks(machineId)
}
