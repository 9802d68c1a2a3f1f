package com.galvivio.materiales.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Both sizes are in meters; copies multiplies the file length for a run.
 */
@Entity(tableName = "job_config")
data class JobConfigEntity(
    @PrimaryKey val id: String,
    val machineId: String,
    val fileWidthM: Double,
    val fileLengthM: Double,
    val copies: Int,
    val updatedAt: Long
)
