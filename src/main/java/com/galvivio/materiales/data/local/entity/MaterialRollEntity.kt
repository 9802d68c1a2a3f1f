/*
 * Room row describing a stock of one material type for a machine: roll width, length and how many
 * rolls are active.
 */
package com.galvivio.materiales.data.local.entity

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The composite index on machineId and type serves lookups by both columns, and the single index
 * serves machine-only filters.
 */
@Entity(
    tableName = "material_rolls",
    indices = [Index("machineId"), Index("machineId", "type")]
)
data class MaterialRollEntity(
    @PrimaryKey val id: String,
    val machineId: String,
    val type: String,
    val widthM: Double,
    val lengthM: Double,
    val activeRolls: Int,
    val updatedAt: Long
) {
    // For Firestore's toObject, which needs a constructor without arguments.
    @Ignore constructor() : this("", "", "", 0.0, 0.0, 0, 0)
}
