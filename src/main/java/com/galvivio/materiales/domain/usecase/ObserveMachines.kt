/*
 * Use case with no arguments that returns the repository's Flow of all machines.
 */
package com.galvivio.materiales.domain.usecase

import com.galvivio.materiales.domain.repo.MachinesRepository
import javax.inject.Inject

class ObserveMachines @Inject constructor(private val repo: MachinesRepository) {
    operator fun invoke() = repo.observeMachines()
}
