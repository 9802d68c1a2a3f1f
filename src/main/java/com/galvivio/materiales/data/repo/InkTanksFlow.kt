package com.galvivio.materiales.data.repo

import com.galvivio.materiales.data.local.entity.InkTankEntity
import com.galvivio.materiales.domain.model.InkTank
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

class InkTanksFlow(
    private val upstream: Flow<List<InkTankEntity>>,
    private val repository: RepositoriesImpl
) : Flow<List<InkTank>> {
    override suspend fun collect(collector: FlowCollector<List<InkTank>>) {
        // Order and size are kept, and an empty list emits an empty list.
        upstream.collect { entities -> collector.emit(entities.map { with(repository) { it.toDomain() } }) }
    }
}
