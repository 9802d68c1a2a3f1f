/*
 * Records job runs: a machine's runs are observed newest first by startedAt, one run is fetched by
 * id, and getRunning returns the most recently started run whose status is 'RUNNING', or null.
 */
package com.galvivio.materiales.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galvivio.materiales.data.local.entity.JobRunEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface JobRunDao {

    /**
     * Re-emits the whole list on every change to job_runs.
     */
    @Query("SELECT * FROM job_runs WHERE machineId = :machineId ORDER BY startedAt DESC")
    fun observeByMachine(machineId: String): Flow<List<JobRunEntity>>

    @Query("SELECT * FROM job_runs")
    suspend fun getAll(): List<JobRunEntity>

    /**
     * Returns null for an unknown id.
     */
    @Query("SELECT * FROM job_runs WHERE id = :id LIMIT 1")
    suspend fun get(id: String): JobRunEntity?

    // Corrida en curso (status = 'RUNNING')
    @Query("SELECT * FROM job_runs WHERE machineId = :machineId AND status = 'RUNNING' ORDER BY startedAt DESC LIMIT 1")
    suspend fun getRunning(machineId: String): JobRunEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(e: JobRunEntity)

    // Borrar corridas de una impresora
    @Query("DELETE FROM job_runs WHERE machineId = :machineId")
    suspend fun deleteByMachine(machineId: String)
}
