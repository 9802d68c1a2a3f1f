/*
 * Converts every document of a Firestore query snapshot into an InkTankEntity and hands the list
 * to FirestoreSync.
 */
package com.galvivio.materiales.data.remote

import com.google.firebase.firestore.QuerySnapshot
import com.galvivio.materiales.data.local.entity.InkTankEntity

suspend fun handleInkTankSnapshot(sync: FirestoreSync, snap: QuerySnapshot){
    // Documents for which toObject returns null are skipped, so the list can be shorter than the
    // snapshot.
    val list = snap.documents.mapNotNull { it.toObject(InkTankEntity::class.java) }
    sync.applyInkSnapshot(list)
}
