/*
 * Immutable machine record holding its name, an optional espBaseUrl and creation and update times.
 */
package com.galvivio.materiales.domain.model

data class Machine(
    val id: String,
    val name: String,
    val espBaseUrl: String?,
    val createdAt: Long,
    val updatedAt: Long
)
