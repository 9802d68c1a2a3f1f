/*
 * Immutable ink tank state for one machine and channel, with density and current kilograms.
 */
package com.galvivio.materiales.domain.model

data class InkTank(
    val id: String,
    val machineId: String,
    val channel: InkChannel,
    val densityKgPerL: Double,
    val currentKg: Double,
    val updatedAt: Long,
)
