/*
 * Contract for machine storage, offering live Flows of all machines or of one by id, the latter
 * typed nullable.
 */
package com.galvivio.materiales.domain.repo

import com.galvivio.materiales.domain.model.Machine
import kotlinx.coroutines.flow.Flow

interface MachinesRepository {
    fun observeMachines(): Flow<List<Machine>>
    fun observeMachine(id: String): Flow<Machine?>
    suspend fun upsertMachine(m: Machine)

    suspend fun deleteMachine(machineId: String)
}
