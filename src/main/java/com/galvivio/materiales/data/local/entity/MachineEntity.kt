package com.galvivio.materiales.data.local.entity

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * The machine id is the primary key, so inserting an existing id conflicts; espBaseUrl may be
 * null.
 */
@Entity(tableName = "machines")
data class MachineEntity(
    @PrimaryKey val id: String,        // machineId
    val name: String,
    val espBaseUrl: String?,
    val createdAt: Long,
    val updatedAt: Long
) {
    // For Firestore's toObject, which needs a constructor without arguments.
    @Ignore constructor() : this("", "", null, 0, 0)
}
