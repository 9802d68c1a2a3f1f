/*
 * Use case that delegates to MachinesRepository.observeMachine and yields a Flow<Machine?> for one
 * machine id.
 */
package com.galvivio.materiales.domain.usecase

import com.galvivio.materiales.domain.repo.MachinesRepository
import javax.inject.Inject

class ObserveMachine @Inject constructor(private val repo: MachinesRepository) {
    operator fun invoke(id: String) = repo.observeMachine(id)
}
