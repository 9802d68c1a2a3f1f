package com.galvivio.materiales.data.repo

import com.galvivio.materiales.data.local.entity.JobRunEntity
import com.galvivio.materiales.domain.model.JobRun
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

class JobRunsFlow(
    private val upstream: Flow<List<JobRunEntity>>,
    private val repository: RepositoriesImpl
) : Flow<List<JobRun>> {
    override suspend fun collect(collector: FlowCollector<List<JobRun>>) {
        // Each call to collect starts a fresh collection of upstream, so this flow is as cold as
        // its source.
        upstream.collect { entities -> collector.emit(entities.map { with(repository) { it.toDomain() } }) }
    }
}
