/*
 * Immutable print settings for a machine: file width and length in meters plus copy count.
 */
package com.galvivio.materiales.domain.model

data class JobConfig(
    val id: String,
    val machineId: String,
    val fileWidthM: Double,
    val fileLengthM: Double,
    val copies: Int,
    val updatedAt: Long
)
