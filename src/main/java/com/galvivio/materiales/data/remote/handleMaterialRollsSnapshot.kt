/*
 * Converts material roll documents from a Firestore query snapshot into MaterialRollEntity objects
 * for FirestoreSync.
 */
package com.galvivio.materiales.data.remote

import com.google.firebase.firestore.QuerySnapshot
import com.galvivio.materiales.data.local.entity.MaterialRollEntity

suspend fun handleMaterialRollsSnapshot(sync: FirestoreSync, snap: QuerySnapshot){
    val list = snap.documents.mapNotNull { it.toObject(MaterialRollEntity::class.java) }
    // The converted list goes to applyMaterialsSnapshot.
    sync.applyMaterialsSnapshot(list)
}
