/*
 * Defines the Room row for job_config: keyed by id and tied to a machine, holding fileWidthM,
 * fileLengthM, copies and an update time.
 */
package com.galvivio.materiales.data.local.entity

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "job_config")
data class JobConfigEntity(
    @PrimaryKey val id: String,
    val machineId: String,
    val fileWidthM: Double,
    val fileLengthM: Double,
    val copies: Int,
    val updatedAt: Long
) {
    // For Firestore's toObject, which needs a constructor without arguments.
    @Ignore constructor() : this("", "", 0.0, 0.0, 0, 0)
}
