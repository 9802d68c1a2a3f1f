/*
 * Turns each document of a job-runs query snapshot into a JobRunEntity and forwards the list to
 * FirestoreSync.
 */
package com.galvivio.materiales.data.remote

import com.google.firebase.firestore.QuerySnapshot
import com.galvivio.materiales.data.local.entity.JobRunEntity

suspend fun handleJobRunsSnapshot(sync: FirestoreSync, snap: QuerySnapshot){
    val list = snap.documents.mapNotNull { it.toObject(JobRunEntity::class.java) }
    sync.applyJobRunsSnapshot(list)
}
