/*
 * Immutable notification entry for one machine, stamped with tsMs.
 */
package com.galvivio.materiales.domain.model

data class NotificationLog(
    val id: String,
    val machineId: String,
    val title: String,
    val message: String,
    val tsMs: Long
)
