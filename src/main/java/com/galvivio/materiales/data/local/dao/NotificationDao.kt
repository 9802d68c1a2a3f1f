/*
 * Appends notification log entries, reads them newest first by tsMs, and clears them per machine.
 */
package com.galvivio.materiales.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.galvivio.materiales.data.local.entity.NotificationLogEntity

@Dao interface NotificationDao {
    /**
     * With no conflict strategy, a duplicate primary key aborts the insert and the call throws.
     */
    @Insert
    suspend fun insert(e: NotificationLogEntity)

    @Query("SELECT * FROM notifications ORDER BY tsMs DESC")
    suspend fun getAll(): List<NotificationLogEntity>

    // Borrar eventos/notificaciones de una impresora
    @Query("DELETE FROM notifications WHERE machineId = :machineId")
    suspend fun deleteByMachine(machineId: String)
}
