/*
 * Stores consumption records and reads them newest first by tsMs, either the latest one per
 * machine or all of them.
 */
package com.galvivio.materiales.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galvivio.materiales.data.local.entity.ConsumptionRecordEntity
import kotlinx.coroutines.flow.Flow

@Dao interface ConsumptionDao {
    /**
     * A record with an existing id overwrites the stored row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(e: ConsumptionRecordEntity)

    /**
     * Emits null while the machine has no records, then re-emits on every change to the table.
     */
    @Query("SELECT * FROM consumption_records WHERE machineId = :machineId ORDER BY tsMs DESC LIMIT 1")
    fun observeLast(machineId: String): Flow<ConsumptionRecordEntity?>

    @Query("SELECT * FROM consumption_records ORDER BY tsMs DESC")
    suspend fun getAll(): List<ConsumptionRecordEntity>

    // Borrar histórico de una impresora
    @Query("DELETE FROM consumption_records WHERE machineId = :machineId")
    suspend fun deleteByMachine(machineId: String)
}
