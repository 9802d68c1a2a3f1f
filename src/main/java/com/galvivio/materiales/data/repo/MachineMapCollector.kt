package com.galvivio.materiales.data.repo

import com.galvivio.materiales.data.local.entity.MachineEntity
import com.galvivio.materiales.domain.model.Machine
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps a downstream collector so each entity, or null, is converted before being forwarded.
 */
class MachineMapCollector(
    private val collector: FlowCollector<Machine?>,
    private val repository: RepositoriesImpl
) : FlowCollector<MachineEntity?> {
    override suspend fun emit(value: MachineEntity?) {
        collector.emit(value?.let { with(repository) { it.toDomain() } })
    }
}
