/*
 * Immutable value for one material roll, tied to a machine by machineId.
 */
package com.galvivio.materiales.domain.model

data class MaterialRoll(
    val id: String,
    val machineId: String,
    val type: String,
    val widthM: Double,
    val lengthM: Double,
    val activeRolls: Int,
    val updatedAt: Long
)
