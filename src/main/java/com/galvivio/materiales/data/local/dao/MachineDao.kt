/*
 * Reads and writes machines by id, listing them sorted by name either once or as a live stream.
 */
package com.galvivio.materiales.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galvivio.materiales.data.local.entity.MachineEntity
import kotlinx.coroutines.flow.Flow

@Dao interface MachineDao {
    @Query("SELECT * FROM machines ORDER BY name ASC")
    fun observeMachines(): Flow<List<MachineEntity>>

    /**
     * This runs the same query as observeMachine, but reads once; it returns null for an unknown
     * id.
     */
    @Query("SELECT * FROM machines WHERE id = :id LIMIT 1")
    suspend fun get(id: String): MachineEntity?

    @Query("SELECT * FROM machines WHERE id = :id LIMIT 1")
    fun observeMachine(id: String): Flow<MachineEntity?>

    /**
     * SQLite's default binary comparison sorts uppercase names before lowercase ones.
     */
    @Query("SELECT * FROM machines ORDER BY name ASC")
    suspend fun getAll(): List<MachineEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(e: MachineEntity)

    // Borrar impresora por id
    @Query("DELETE FROM machines WHERE id = :id")
    suspend fun delete(id: String)
}
