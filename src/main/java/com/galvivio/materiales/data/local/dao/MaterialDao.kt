/*
 * Manages material rolls tied to machines by machineId, which can be removed all at once per
 * machine or one at a time by id.
 */
package com.galvivio.materiales.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galvivio.materiales.data.local.entity.MaterialRollEntity
import kotlinx.coroutines.flow.Flow

@Dao interface MaterialDao {
    /**
     * Without ORDER BY, the row order is unspecified and may differ between emissions.
     */
    @Query("SELECT * FROM material_rolls WHERE machineId = :machineId")
    fun observeByMachine(machineId: String): Flow<List<MaterialRollEntity>>

    @Query("SELECT * FROM material_rolls")
    suspend fun getAll(): List<MaterialRollEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(e: MaterialRollEntity)

    // Borrar rollos por impresora y por id
    @Query("DELETE FROM material_rolls WHERE machineId = :machineId")
    suspend fun deleteByMachine(machineId: String)

    /**
     * An unknown id deletes nothing and raises no error.
     */
    @Query("DELETE FROM material_rolls WHERE id = :id")
    suspend fun delete(id: String)
}
