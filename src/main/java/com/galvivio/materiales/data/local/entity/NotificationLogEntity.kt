/*
 * Room row for one logged notification: a title and message tied to a machine and a millisecond
 * timestamp.
 */
package com.galvivio.materiales.data.local.entity

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Indexes on machineId and tsMs support filtering a machine's entries and ordering them by time.
 */
@Entity(tableName = "notifications", indices = [Index("machineId"), Index("tsMs")])
data class NotificationLogEntity(
    @PrimaryKey val id: String,
    val machineId: String,
    val title: String,
    val message: String,
    val tsMs: Long
) {
    // For Firestore's toObject, which needs a constructor without arguments.
    @Ignore constructor() : this("", "", "", "", 0)
}
