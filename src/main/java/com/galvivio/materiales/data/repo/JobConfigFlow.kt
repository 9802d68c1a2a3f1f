package com.galvivio.materiales.data.repo

import com.galvivio.materiales.data.local.entity.JobConfigEntity
import com.galvivio.materiales.domain.model.JobConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

class JobConfigFlow(
    private val upstream: Flow<JobConfigEntity?>,
    private val repository: RepositoriesImpl
) : Flow<JobConfig?> {
    override suspend fun collect(collector: FlowCollector<JobConfig?>) {
        // Nulls are emitted, not filtered, so collectors also see when there is no value.
        upstream.collect { entity -> collector.emit(entity?.let { with(repository) { it.toDomain() } }) }
    }
}
