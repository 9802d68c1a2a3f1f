/*
 * Use case that triggers an immediate device poll through ReadingsRepository and hands back its
 * Result, so callers check success or failure themselves.
 */
package com.galvivio.materiales.domain.usecase

import com.galvivio.materiales.domain.model.Machine
import com.galvivio.materiales.domain.repo.ReadingsRepository
import javax.inject.Inject

class PollEsp32Now @Inject constructor(
    private val repo: ReadingsRepository
) {
    suspend operator fun invoke(machine: Machine): Result<Unit> {
        return repo.pollEsp32AndStore(machine)
    }
}
