/*
 * Wraps ReadingsRepository.observeMaterials so callers depend on one injectable function object;
 * the Flow comes back as is, with no filtering or mapping.
 */
package com.galvivio.materiales.domain.usecase

import com.galvivio.materiales.domain.model.MaterialRoll
import com.galvivio.materiales.domain.repo.ReadingsRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class ObserveMaterials @Inject constructor(
    private val repo: ReadingsRepository
) {
    operator fun invoke(machineId: String): Flow<List<MaterialRoll>> =
        repo.observeMaterials(machineId)
}
