/*
 * Maps job configuration documents from a Firestore query snapshot to JobConfigEntity objects for
 * FirestoreSync.
 */
package com.galvivio.materiales.data.remote

import com.google.firebase.firestore.QuerySnapshot
import com.galvivio.materiales.data.local.entity.JobConfigEntity

suspend fun handleJobConfigsSnapshot(sync: FirestoreSync, snap: QuerySnapshot){
    // Null conversions are dropped rather than passed on.
    val list = snap.documents.mapNotNull { it.toObject(JobConfigEntity::class.java) }
    sync.applyJobsSnapshot(list)
}
