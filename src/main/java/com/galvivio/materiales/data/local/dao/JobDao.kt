/*
 * Holds job settings per machine, observed as a single row and replaced by id.
 */
package com.galvivio.materiales.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galvivio.materiales.data.local.entity.JobConfigEntity
import kotlinx.coroutines.flow.Flow

@Dao interface JobDao {
    /**
     * Emits null until a config exists; if a machine ever has several rows, LIMIT 1 returns any
     * one of them.
     */
    @Query("SELECT * FROM job_config WHERE machineId = :machineId LIMIT 1")
    fun observeJob(machineId: String): Flow<JobConfigEntity?>

    @Query("SELECT * FROM job_config")
    suspend fun getAll(): List<JobConfigEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(e: JobConfigEntity)

    // Borrar job config de una impresora
    @Query("DELETE FROM job_config WHERE machineId = :machineId")
    suspend fun deleteByMachine(machineId: String)
}
