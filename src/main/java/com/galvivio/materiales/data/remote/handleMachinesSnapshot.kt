/*
 * Converts the machines in a Firestore query snapshot into MachineEntity objects and passes them
 * to FirestoreSync.
 */
package com.galvivio.materiales.data.remote

import com.google.firebase.firestore.QuerySnapshot
import com.galvivio.materiales.data.local.entity.MachineEntity

suspend fun handleMachinesSnapshot(sync: FirestoreSync, snap: QuerySnapshot){
    // Any document that toObject maps to null is left out.
    val list = snap.documents.mapNotNull { it.toObject(MachineEntity::class.java) }
    sync.applyMachinesSnapshot(list)
}
