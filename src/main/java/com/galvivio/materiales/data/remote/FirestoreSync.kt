/*
 * Keeps the Room tables and the Firestore collections of the same names in step.
 * pushLocalToFirestore writes every local row upward in batches. pullRemoteToLocalOnce reads each
 * collection once and hands it to the apply methods. startRealtimeListeners feeds the apply
 * methods from snapshot listeners for five collections, and their registrations are kept in regs
 * until stopRealtimeListeners removes them. The apply methods decide per row whether the remote
 * copy replaces the local one. The class also reads and writes the settings document
 * config/threshold.
 */
package com.galvivio.materiales.data.remote

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.SetOptions
import com.galvivio.materiales.data.local.AppDatabase
import com.galvivio.materiales.data.local.entity.ConsumptionRecordEntity
import com.galvivio.materiales.data.local.entity.InkTankEntity
import com.galvivio.materiales.data.local.entity.JobConfigEntity
import com.galvivio.materiales.data.local.entity.JobRunEntity
import com.galvivio.materiales.data.local.entity.MachineEntity
import com.galvivio.materiales.data.local.entity.MaterialRollEntity
import com.galvivio.materiales.data.local.entity.NotificationLogEntity
import com.galvivio.materiales.util.Logger
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Sincroniza Firestore <-> Room con dos modos:
 *
 * 1) pullRemoteToLocalOnce():
 *    - Lee toda la nube (1 vez) y la aplica a Room con regla “último escrito gana”.
 *
 * 2) startRealtimeListeners():
 *    - Listeners en vivo: cada cambio remoto se aplica inmediatamente a Room.
 *    - Se pueden detener con stopRealtimeListeners().
 *
 * Regla de merge:
 *   - Se compara updatedAt. Si remoto.updatedAt >= local.updatedAt, se acepta.
 *   - Los materiales remotos se aceptan siempre.
 */
@Singleton
class FirestoreSync @Inject constructor(
  private val db: AppDatabase,
  private val fs: FirebaseFirestore
) {
  /**
   * Listener callbacks launch their Room writes here on the IO dispatcher. Because of the
   * SupervisorJob, one failed apply coroutine does not cancel the scope or the other launches.
   */
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
  /**
   * Holds one registration per listener added by startRealtimeListeners. stopRealtimeListeners
   * removes them and empties the list.
   */
  private val regs = mutableListOf<ListenerRegistration>()

  // --------- PUSH ----------
  suspend fun pushLocalToFirestore() {
    Logger.i("SYNC", "Push Room -> Firestore (batch)")
    // All seven tables are read before any write is queued, so the push sends the rows as they
    // stood at this point.
    val machines = db.machines().getAll()
    val inks = db.inks().getAll()
    val materials = db.materials().getAll()
    val jobs = db.jobs().getAll()
    val runs = db.jobRuns().getAll()
    val consumption = db.consumption().getAll()
    val notes = db.notifications().getAll()

    // A batch takes at most 500 writes, so a full one is committed and a new one begun. Each batch
    // commits all or nothing; after a failed commit the next push sets every row again. Each set
    // replaces the whole document, keyed by the local id.
    var batch = fs.batch()
    // Counts the writes in the current batch only; it is reset each time a full batch is
    // committed.
    var writes = 0
    // The limit is checked before the new write is added, so the write that would be the 501st
    // opens a fresh batch. With 1000 rows, one batch of 500 is committed here and the last 500 go
    // out in the final commit after the loops.
    suspend fun put(ref: DocumentReference, e: Any) {
      if (writes == 500) { batch.commit().await(); batch = fs.batch(); writes = 0 }
      batch.set(ref, e)
      writes++
    }
    // Collections are written in this fixed order. A commit that fails partway leaves the earlier
    // batches already stored in Firestore.
    machines.forEach { e -> put(fs.collection("machines").document(e.id), e) }
    inks.forEach { e -> put(fs.collection("ink_tanks").document(e.id), e) }
    materials.forEach { m -> put(fs.collection("materials").document(m.id), m) }
    jobs.forEach { j -> put(fs.collection("jobs").document(j.id), j) }
    runs.forEach { r -> put(fs.collection("job_runs").document(r.id), r) }
    consumption.forEach { c -> put(fs.collection("consumption").document(c.id), c) }
    notes.forEach { n -> put(fs.collection("notifications").document(n.id), n) }
    batch.commit().await()
    Logger.i("SYNC", "Push complete")
  }

  // --------- PULL + MERGE UNA VEZ ----------
  suspend fun pullRemoteToLocalOnce() {
    Logger.i("SYNC", "Pull Firestore -> Room (once)")
    // The collections are pulled one after another. An exception from any await stops the
    // remaining pulls, while the collections already applied stay in Room.
    pullCollectionMachines()
    pullCollectionInkTanks()
    pullCollectionMaterials()
    pullCollectionJobs()
    pullCollectionJobRuns()
    pullCollectionConsumption()
    pullCollectionNotifications()
    Logger.i("SYNC", "Pull complete")
  }

  // --------- REALTIME LISTENERS (LIVE) ----------
  /**
   * Inicia tiempo real: cada snapshot se aplica a Room inmediatamente.
   */
  suspend fun startRealtimeListeners() {
    // Removing any earlier registrations first means calling start twice does not leave two
    // listeners on the same collection.
    stopRealtimeListeners()
    Logger.i("SYNC", "Starting realtime listeners...")

    // machines
    regs += fs.collection("machines").addSnapshotListener { snap, err ->
      if (err != null) { Logger.e("SYNC", "machines listener error: ${err.message}"); return@addSnapshotListener }
      // A snapshot and an error are not both delivered, so a null snapshot without an error is
      // just ignored.
      if (snap == null) return@addSnapshotListener
      // snap.documents holds the whole query result, not only the changed documents. Each event
      // therefore passes the full collection to the apply method, which filters by updatedAt.
      scope.launch {
        // Documents for which toObject yields null are dropped by mapNotNull.
        val remotes = snap.documents.mapNotNull { it.toObject(MachineEntity::class.java) }
        applyMachinesSnapshot(remotes)
      }
    }

    // ink_tanks
    regs += fs.collection("ink_tanks").addSnapshotListener { snap, err ->
      if (err != null) { Logger.e("SYNC", "ink_tanks listener error: ${err.message}"); return@addSnapshotListener }
      if (snap == null) return@addSnapshotListener
      scope.launch {
        val remotes = snap.documents.mapNotNull { it.toObject(InkTankEntity::class.java) }
        applyInkSnapshot(remotes)
      }
    }

    // materials
    regs += fs.collection("materials").addSnapshotListener { snap, err ->
      if (err != null) { Logger.e("SYNC", "materials listener error: ${err.message}"); return@addSnapshotListener }
      if (snap == null) return@addSnapshotListener
      scope.launch {
        val remotes = snap.documents.mapNotNull { it.toObject(MaterialRollEntity::class.java) }
        applyMaterialsSnapshot(remotes)
      }
    }

    // jobs
    regs += fs.collection("jobs").addSnapshotListener { snap, err ->
      if (err != null) { Logger.e("SYNC", "jobs listener error: ${err.message}"); return@addSnapshotListener }
      if (snap == null) return@addSnapshotListener
      scope.launch {
        val remotes = snap.documents.mapNotNull { it.toObject(JobConfigEntity::class.java) }
        applyJobsSnapshot(remotes)
      }
    }

    // job_runs
    regs += fs.collection("job_runs").addSnapshotListener { snap, err ->
      if (err != null) { Logger.e("SYNC", "job_runs listener error: ${err.message}"); return@addSnapshotListener }
      if (snap == null) return@addSnapshotListener
      scope.launch {
        val remotes = snap.documents.mapNotNull { it.toObject(JobRunEntity::class.java) }
        applyJobRunsSnapshot(remotes)
      }
    }

    // Logged once the listeners are registered; the first snapshots may not have arrived yet.
    Logger.i("SYNC", "Realtime listeners started OK")
  }

  suspend fun stopRealtimeListeners() {
    // runCatching lets every registration be removed even if one remove throws. The list is
    // cleared afterwards so the next start begins empty.
    regs.forEach { runCatching { it.remove() } }
    regs.clear()
    Logger.i("SYNC", "Realtime listeners stopped")
  }

  suspend fun setInkAddThresholdKg(value: Double) {
    // The merge option writes only this field, so mermaThresholdPct in the same document is kept.
    fs.collection("config").document("threshold")
      .set(mapOf("inkAddThresholdKg" to value), SetOptions.merge())
      .await()
  }

  suspend fun getInkAddThresholdKg(): Double {
    val doc = fs.collection("config").document("threshold").get().await()
    // getDouble returns null when the document or the field is absent, and 0.2 is returned in that
    // case.
    return doc.getDouble("inkAddThresholdKg") ?: 0.2
  }

  // ---- threshold % de merma
  suspend fun setMermaThresholdPct(value: Double) {
    // The merge option leaves inkAddThresholdKg untouched in the shared threshold document.
    fs.collection("config").document("threshold")
      .set(mapOf("mermaThresholdPct" to value), SetOptions.merge())
      .await()
  }
  suspend fun getMermaThresholdPct(): Double {
    val doc = fs.collection("config").document("threshold").get().await()
    // Falls back to 5.0 when the document or the field is absent.
    return (doc.getDouble("mermaThresholdPct") ?: 5.0)
  }

  // ===========================================================
  // ============== Helpers internos ============================
  // ===========================================================

  // ---------- PULL UNA VEZ ----------
  private suspend fun pullCollectionMachines() {
    // Reads the whole collection in one get and passes it to the same merge used by the listener.
    val snap = fs.collection("machines").get().await()
    val remotes = snap.documents.mapNotNull { it.toObject(MachineEntity::class.java) }
    applyMachinesSnapshot(remotes)
  }

  private suspend fun pullCollectionInkTanks() {
    val snap = fs.collection("ink_tanks").get().await()
    val remotes = snap.documents.mapNotNull { it.toObject(InkTankEntity::class.java) }
    applyInkSnapshot(remotes)
  }

  private suspend fun pullCollectionMaterials() {
    val snap = fs.collection("materials").get().await()
    val remotes = snap.documents.mapNotNull { it.toObject(MaterialRollEntity::class.java) }
    applyMaterialsSnapshot(remotes)
  }

  private suspend fun pullCollectionJobs() {
    val snap = fs.collection("jobs").get().await()
    val remotes = snap.documents.mapNotNull { it.toObject(JobConfigEntity::class.java) }
    applyJobsSnapshot(remotes)
  }

  private suspend fun pullCollectionJobRuns() {
    val snap = fs.collection("job_runs").get().await()
    val remotes = snap.documents.mapNotNull { it.toObject(JobRunEntity::class.java) }
    applyJobRunsSnapshot(remotes)
  }

  // Consumo y notificaciones: inserción directa, sin comparar updatedAt
  private suspend fun pullCollectionConsumption() {
    // Each remote record goes straight to the DAO insert; what happens when the id already exists
    // depends on that insert.
    val snap = fs.collection("consumption").get().await()
    snap.documents.mapNotNull { it.toObject(ConsumptionRecordEntity::class.java) }.forEach { remote ->
      db.consumption().insert(remote)
    }
  }

  private suspend fun pullCollectionNotifications() {
    val snap = fs.collection("notifications").get().await()
    snap.documents.mapNotNull { it.toObject(NotificationLogEntity::class.java) }.forEach { remote ->
      db.notifications().insert(remote)
    }
  }

  // ---------- MERGE (REALTIME & PULL) ----------
  internal suspend fun applyMachinesSnapshot(remotes: List<MachineEntity>) {
    // A row with no local copy is always inserted. Otherwise the comparison is >=, so a tie goes
    // to the remote copy. For example, local 1000 and remote 1000 is overwritten, while local 1001
    // and remote 1000 keeps the local row.
    remotes.forEach { remote ->
      val local = db.machines().get(remote.id)
      if (local == null || remote.updatedAt >= local.updatedAt) {
        db.machines().upsert(remote)
      }
    }
  }

  internal suspend fun applyInkSnapshot(remotes: List<InkTankEntity>) {
    remotes.forEach { remote ->
      val local = db.inks().get(remote.machineId, remote.channel)
      if (local == null || remote.updatedAt >= local.updatedAt) {
        db.inks().upsert(remote)
      }
    }
  }

  internal suspend fun applyMaterialsSnapshot(remotes: List<MaterialRollEntity>) {
    // Regla simple: si viene, se inserta/actualiza
    remotes.forEach { remote ->
      db.materials().upsert(remote)
    }
  }

  internal suspend fun applyJobsSnapshot(remotes: List<JobConfigEntity>) {
    remotes.forEach { remote ->
      // Busca el local por id en la lista completa de trabajos
      val locals = db.jobs().getAll()
      val local = locals.firstOrNull { it.id == remote.id }
      if (local == null || remote.updatedAt >= local.updatedAt) {
        db.jobs().upsert(remote)
      }
    }
  }

  /**
   * Same rule as for machines: the row is upserted when there is no local copy or when remote
   * updatedAt is greater than or equal to local updatedAt.
   */
  internal suspend fun applyJobRunsSnapshot(remotes: List<JobRunEntity>) {
    remotes.forEach { remote ->
      val local = db.jobRuns().get(remote.id)
      if (local == null || remote.updatedAt >= local.updatedAt) {
        db.jobRuns().upsert(remote)
      }
    }
  }
  suspend fun deleteMaterial(materialId: String) {
    // Only the Firestore document is deleted. The apply methods only upsert, so the Room row is
    // not removed by this call or by the materials listener.
    fs.collection("materials").document(materialId).delete().await()
  }

}
