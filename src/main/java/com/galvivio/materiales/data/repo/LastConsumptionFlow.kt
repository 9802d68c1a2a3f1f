/*
 * Wraps a flow of a nullable consumption record entity and re-emits it as a nullable domain
 * record, converting through the repository only when the value is non-null.
 */
package com.galvivio.materiales.data.repo

import com.galvivio.materiales.data.local.entity.ConsumptionRecordEntity
import com.galvivio.materiales.domain.model.ConsumptionRecord
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

class LastConsumptionFlow(
    private val upstream: Flow<ConsumptionRecordEntity?>,
    private val repository: RepositoriesImpl
) : Flow<ConsumptionRecord?> {
    override suspend fun collect(collector: FlowCollector<ConsumptionRecord?>) {
        // Each collect starts its own upstream collection, and each conversion runs inline before
        // downstream emit returns.
        upstream.collect { entity -> collector.emit(entity?.let { with(repository) { it.toDomain() } }) }
    }
}
