/*
 * Immutable record of one print run, comparing theoretical meters against meters measured from the
 * machine's cumulative counter.
 */
package com.galvivio.materiales.domain.model

/**
 * The end counter, real meters, merma values, endedAt and materialType are nullable, so a run can
 * exist without them; status is free text.
 */
data class JobRun(
    val id: String,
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
)
