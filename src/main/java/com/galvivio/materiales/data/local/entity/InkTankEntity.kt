/*
 * Defines the Room row for ink_tanks: one tank per id, tied to a machine and channel, holding
 * densityKgPerL, currentKg and an update time.
 */
package com.galvivio.materiales.data.local.entity

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "ink_tanks")
data class InkTankEntity(
    @PrimaryKey val id: String,
    val machineId: String,
    val channel: String,
    val densityKgPerL: Double,
    val currentKg: Double,
    val updatedAt: Long
) {
    // For Firestore's toObject, which needs a constructor without arguments.
    @Ignore constructor() : this("", "", "", 0.0, 0.0, 0)
}
