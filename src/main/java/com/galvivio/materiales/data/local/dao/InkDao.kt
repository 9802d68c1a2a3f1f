/*
 * Keeps ink tank rows, found by machine alone or by machine plus channel, and written by id.
 */
package com.galvivio.materiales.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galvivio.materiales.data.local.entity.InkTankEntity
import kotlinx.coroutines.flow.Flow

@Dao interface InkDao {
    /**
     * Channel is text, so the order is alphabetical, not numeric.
     */
    @Query("SELECT * FROM ink_tanks WHERE machineId = :machineId ORDER BY channel ASC")
    fun observeByMachine(machineId: String): Flow<List<InkTankEntity>>

    /**
     * Returns null when no tank matches; only id is the key, so if two rows share machine and
     * channel, any one of them may come back.
     */
    @Query("SELECT * FROM ink_tanks WHERE machineId = :machineId AND channel = :channel LIMIT 1")
    suspend fun get(machineId: String, channel: String): InkTankEntity?

    @Query("SELECT * FROM ink_tanks")
    suspend fun getAll(): List<InkTankEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(e: InkTankEntity)

    // Borrar tanques de una impresora
    @Query("DELETE FROM ink_tanks WHERE machineId = :machineId")
    suspend fun deleteByMachine(machineId: String)
}
