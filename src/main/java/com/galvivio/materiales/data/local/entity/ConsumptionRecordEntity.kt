/*
 * Defines the Room row for consumption_records: a reading keyed by id and linked to a machine,
 * holding metersTotal, metersDelta, speedMMin and a tsMs timestamp.
 */
package com.galvivio.materiales.data.local.entity

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "consumption_records")
data class ConsumptionRecordEntity(
    @PrimaryKey val id: String,
    val machineId: String,
    val metersTotal: Double,
    val metersDelta: Double,
    val speedMMin: Double,
    val tsMs: Long
) {
    // For Firestore's toObject, which needs a constructor without arguments.
    @Ignore constructor() : this("", "", 0.0, 0.0, 0.0, 0)
}
