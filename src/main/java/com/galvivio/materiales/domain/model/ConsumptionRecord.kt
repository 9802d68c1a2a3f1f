/*
 * Immutable snapshot of one machine reading: cumulative meters, increment, speed and timestamp.
 */
package com.galvivio.materiales.domain.model

data class ConsumptionRecord(
    val id: String,
    val machineId: String,
    val metersTotal: Double,
    val metersDelta: Double,
    val speedMMin: Double,
    val tsMs: Long
)
