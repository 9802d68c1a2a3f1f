package com.galvivio.materiales.data.local.entity

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Timestamps are epoch milliseconds per the tsMs name; indexes support filtering by machine and
 * ordering by time.
 */
@Entity(tableName = "notifications", indices = [Index("machineId"), Index("tsMs")])
data class NotificationLogEntity(
    @PrimaryKey val id: String,
    val machineId: String,
    val title: String,
    val message: String,
    val tsMs: Long
) {
    // Firestore's toObject builds the entity through a constructor without arguments, then sets
    // each field from the document.
    @Ignore constructor() : this("", "", "", "", 0)
}
