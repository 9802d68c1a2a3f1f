/*
 * Room row for one job run on a machine: its planned file size and copies, start and optional end
 * meter counters, measured results, timing and a status.
 */
package com.galvivio.materiales.data.local.entity

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Indexes on machineId and startedAt let queries that filter by machine or order by start time
 * avoid full table scans.
 */
@Entity(
    tableName = "job_runs",
    indices = [Index("machineId"), Index("startedAt")]
)
/**
 * The end counter, real meters, both merma values and endedAt are nullable, so a row can exist
 * without them; the no-argument constructor sets them all to null.
 */
data class JobRunEntity(
    @PrimaryKey val id: String,            // runId
    val machineId: String,
    val materialType: String?,
    val fileWidthM: Double,
    val fileLengthM: Double,
    val copies: Int,
    val metersTheoretical: Double,
    val startMetersTotal: Double,
    val endMetersTotal: Double?,
    val metersReal: Double?,
    val mermaM: Double?,
    val mermaPct: Double?,
    val startedAt: Long,
    val endedAt: Long?,
    val status: String,
    val updatedAt: Long
) {
    // For Firestore's toObject, which needs a constructor without arguments.
    @Ignore constructor() : this("", "", null, 0.0, 0.0, 0, 0.0, 0.0, null, null, null, null, 0, null, "", 0)
}
