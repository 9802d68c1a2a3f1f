/*
 * Use case that forwards to observeLastConsumption, so it keeps the repository's nullable Flow of
 * ConsumptionRecord.
 */
package com.galvivio.materiales.domain.usecase

import com.galvivio.materiales.domain.repo.ReadingsRepository
import javax.inject.Inject

class ObserveLastConsumption @Inject constructor(
    private val repo: ReadingsRepository
) {
    operator fun invoke(machineId: String) = repo.observeLastConsumption(machineId)
}
