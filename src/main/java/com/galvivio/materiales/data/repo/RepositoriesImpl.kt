/*
 * Implements the auth, machine, readings, admin and sync repository interfaces in one singleton
 * over a local Room-style database, Firebase Auth, Firestore and WorkManager. Reads are Flows
 * mapped from local entities to domain models. Most local writes end in markDirtyAndEnqueuePush,
 * which raises a pending-push flag in SettingsStore and enqueues a single network-bound
 * SyncWorker. Remote work goes through FirestoreSync, and most of its failures are logged rather
 * than thrown. pollEsp32AndStore reads an ESP32 device, stores a consumption record and ink
 * levels, and raises a notification when a tank's level rises by at least the configured
 * threshold.
 */
package com.galvivio.materiales.data.repo

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.galvivio.materiales.data.local.AppDatabase
import com.galvivio.materiales.data.local.entity.ConsumptionRecordEntity
import com.galvivio.materiales.data.local.entity.InkTankEntity
import com.galvivio.materiales.data.local.entity.JobConfigEntity
import com.galvivio.materiales.data.local.entity.JobRunEntity
import com.galvivio.materiales.data.local.entity.MachineEntity
import com.galvivio.materiales.data.local.entity.MaterialRollEntity
import com.galvivio.materiales.data.local.entity.NotificationLogEntity
import com.galvivio.materiales.data.network.Esp32Api
import com.galvivio.materiales.data.network.Esp32Data
import com.galvivio.materiales.data.remote.FirestoreSync
import com.galvivio.materiales.domain.model.ConsumptionRecord
import com.galvivio.materiales.domain.model.InkChannel
import com.galvivio.materiales.domain.model.InkTank
import com.galvivio.materiales.domain.model.JobConfig
import com.galvivio.materiales.domain.model.JobRun
import com.galvivio.materiales.domain.model.Machine
import com.galvivio.materiales.domain.model.MaterialRoll
import com.galvivio.materiales.domain.model.NotificationLog
import com.galvivio.materiales.domain.repo.AdminRepository
import com.galvivio.materiales.domain.repo.AuthRepository
import com.galvivio.materiales.domain.repo.MachinesRepository
import com.galvivio.materiales.domain.repo.ReadingsRepository
import com.galvivio.materiales.domain.repo.SyncRepository
import com.galvivio.materiales.util.Logger
import com.galvivio.materiales.util.Notifier
import com.galvivio.materiales.util.SettingsStore
import com.galvivio.materiales.work.SyncWorker
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.tasks.await

/**
 * One instance backs all five repository interfaces, so the scope, the auth listeners and the
 * WorkManager names below are shared by every caller.
 */
@Singleton
class RepositoriesImpl @Inject constructor(
    @ApplicationContext private val ctx: Context,
    private val db: AppDatabase,
    private val fs: FirebaseFirestore,
    private val auth: FirebaseAuth,
    private val sync: FirestoreSync,
    private val settings: SettingsStore,
    private val apiBuilder: @JvmSuppressWildcards (String) -> Esp32Api
) : AuthRepository, MachinesRepository, ReadingsRepository, AdminRepository, SyncRepository {

    /**
     * SupervisorJob lets one failed background launch (a pull or the initial sync) fail without
     * cancelling the others started on this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Runs at construction on the IO scope, so it does not block injection.
     */
    init {
        // A session kept from an earlier start does not pass through login/register.
        if (auth.currentUser != null) scope.launch { initialSync(this@RepositoriesImpl) }
    }

    // -------- Auth --------
    override fun getCurrentUid(): String? = auth.currentUser?.uid
    /**
     * Emits the current uid, or null when signed out, on every auth change. Each non-null emission
     * also starts a one-off pull on the shared scope, which may repeat pulls for the same user.
     */
    override fun authState(): Flow<String?> = callbackFlow {
        val l = FirebaseAuth.AuthStateListener {
            val uid = it.currentUser?.uid
            trySend(uid)
            if (uid != null) {
                scope.launch {
                    // Pull único para asegurar datos locales
                    pullRemoteToLocalOnce()
                }
            }
        }
        auth.addAuthStateListener(l)
        // Sends the current uid right after registration, so a collector gets a value even before
        // the listener fires.
        trySend(auth.currentUser?.uid)
        // Removes the listener when the collector cancels, so no callbacks outlive the flow.
        awaitClose { auth.removeAuthStateListener(l) }
    }

    /**
     * The Result fails only if sign-in itself throws. startRealtimeListeners logs and swallows its
     * own errors.
     */
    override suspend fun login(email: String, pass: String): Result<Unit> = runCatching {
        auth.signInWithEmailAndPassword(email, pass).await()
        Logger.i("Auth", "login ok uid=${auth.currentUser?.uid}")
        startRealtimeListeners()
        schedulePeriodicSync()
    }

    /**
     * Same flow as login, plus seeding the ink threshold with 0.200, the same value the threshold
     * readers fall back to.
     */
    override suspend fun register(email: String, pass: String): Result<Unit> = runCatching {
        auth.createUserWithEmailAndPassword(email, pass).await()
        Logger.i("Auth", "register ok uid=${auth.currentUser?.uid}")
        startRealtimeListeners()
        schedulePeriodicSync()
        // Inicializa umbral de tinta; un fallo se ignora
        runCatching { setInkAddThresholdKg(0.200) }
    }

    /**
     * Listeners are stopped while the user is still signed in. A failure there is ignored so that
     * signOut always runs.
     */
    override suspend fun logout() {
        runCatching { stopRealtimeListeners() }
        auth.signOut()
    }

    // -------- Machines --------
    override fun observeMachines(): Flow<List<Machine>> =
        db.machines().observeMachines().map { it.map { e -> e.toDomain() } }

    /**
     * Emits null while no machine with this id exists locally.
     */
    override fun observeMachine(id: String): Flow<Machine?> =
        db.machines().observeMachine(id).map { it?.toDomain() }

    override suspend fun upsertMachine(m: Machine) = withContext(Dispatchers.IO) {
        db.machines().upsert(m.toEntity())
        markDirtyAndEnqueuePush()
    }

    /**
     * Remote data is deleted first and any failure is only logged, so the local cascade below
     * always runs. Rows for the machine are removed from every related table before the machine
     * row itself.
     */
    override suspend fun deleteMachine(machineId: String) = withContext(Dispatchers.IO) {
        runCatching { deleteRemoteMachineData(machineId) }
            .onFailure { Logger.e("Machines", "deleteRemoteMachineData failed: ${it.message}") }
        db.inks().deleteByMachine(machineId)
        db.materials().deleteByMachine(machineId)
        db.jobs().deleteByMachine(machineId)
        db.consumption().deleteByMachine(machineId)
        db.notifications().deleteByMachine(machineId)
        db.jobRuns().deleteByMachine(machineId)
        db.machines().delete(machineId)
        markDirtyAndEnqueuePush()
    }

    // -------- Machine related --------
    override fun observeInkTanks(machineId: String): Flow<List<InkTank>> =
        db.inks().observeByMachine(machineId).map { it.map { e -> e.toDomain() } }

    override fun observeMaterials(machineId: String): Flow<List<MaterialRoll>> =
        db.materials().observeByMachine(machineId).map { it.map { e -> e.toDomain() } }

    override fun observeJob(machineId: String): Flow<JobConfig?> =
        db.jobs().observeJob(machineId).map { it?.toDomain() }

    override fun observeLastConsumption(machineId: String): Flow<ConsumptionRecord?> =
        db.consumption().observeLast(machineId).map { it?.toDomain() }

    override fun observeJobRuns(machineId: String): Flow<List<JobRun>> =
        db.jobRuns().observeByMachine(machineId).map { it.map { e -> e.toDomain() } }

    /**
     * Returns the machine's running job run as stored locally, or null if none is found.
     */
    override suspend fun getRunningJob(machineId: String): JobRun? = withContext(Dispatchers.IO) {
        db.jobRuns().getRunning(machineId)?.toDomain()
    }

    override suspend fun upsertInkTank(t: InkTank) = withContext(Dispatchers.IO) {
        db.inks().upsert(t.toEntity())
        markDirtyAndEnqueuePush()
    }

    override suspend fun upsertMaterial(r: MaterialRoll) = withContext(Dispatchers.IO) {
        db.materials().upsert(r.toEntity())
        markDirtyAndEnqueuePush()
    }

    /**
     * Deletes locally first. The remote delete is tried only when signed in, and a failure is
     * logged, not thrown.
     */
    override suspend fun deleteMaterial(materialId: String) = withContext(Dispatchers.IO) {
        db.materials().delete(materialId)
        runCatching {
            if (auth.currentUser != null) {
                sync.deleteMaterial(materialId)
            }
        }.onFailure {
            Logger.e("Materials", "delete remote failed: ${it.message}")
        }
        markDirtyAndEnqueuePush()
    }

    override suspend fun upsertJob(j: JobConfig) = withContext(Dispatchers.IO) {
        db.jobs().upsert(j.toEntity())
        markDirtyAndEnqueuePush()
    }

    /**
     * Does not mark a pending push. pollEsp32AndStore makes that call after it finishes, and other
     * callers get the record synced only by a later push.
     */
    override suspend fun insertConsumption(r: ConsumptionRecord) = withContext(Dispatchers.IO) {
        db.consumption().insert(r.toEntity())
    }

    /**
     * Like insertConsumption, does not enqueue a push by itself.
     */
    override suspend fun insertNotification(n: NotificationLog) = withContext(Dispatchers.IO) {
        db.notifications().insert(n.toEntity())
    }

    override suspend fun upsertJobRun(r: JobRun) = withContext(Dispatchers.IO) {
        db.jobRuns().upsert(r.toEntity())
        markDirtyAndEnqueuePush()
    }

    /**
     * The density check runs before any IO, so a bad value throws IllegalArgumentException and
     * nothing is written.
     */
    override suspend fun setInkDensity(machineId: String, ch: InkChannel, densityKgPerL: Double) {
        require(densityKgPerL > 0.0) { "density must be > 0" }
        withContext(Dispatchers.IO) {
            val now = System.currentTimeMillis()
            val existing = db.inks().get(machineId, ch.name)
            // Keeps the stored id and current level. A new tank gets an id built from machine and
            // channel, e.g. "m1_C", and starts at 0.0 kg.
            val tank = InkTank(
                id = existing?.id ?: "${machineId}_${ch.name}",
                machineId = machineId,
                channel = ch,
                densityKgPerL = densityKgPerL,
                currentKg = existing?.currentKg ?: 0.0,
                updatedAt = now
            )
            db.inks().upsert(tank.toEntity())
            markDirtyAndEnqueuePush()
        }
    }

    override suspend fun setEspBaseUrl(machineId: String, baseUrl: String) = withContext(Dispatchers.IO) {
        val m = db.machines().get(machineId) ?: return@withContext
        val now = System.currentTimeMillis()
        db.machines().upsert(m.copy(espBaseUrl = normalizeBaseUrl(baseUrl), updatedAt = now))
        markDirtyAndEnqueuePush()
    }

    // -------- Admin / Sync --------
    override suspend fun setInkAddThresholdKg(th: Double) {
        // Negative thresholds throw before reaching Firestore.
        require(th >= 0.0)
        sync.setInkAddThresholdKg(th)
    }

    /**
     * Emits a single value and then stays open without further updates. If the read fails it emits
     * 0.200.
     */
    override fun observeInkAddThresholdKg(): Flow<Double> = callbackFlow {
        val v = runCatching { sync.getInkAddThresholdKg() }.getOrDefault(0.200)
        trySend(v)
        awaitClose { }
    }

    override suspend fun setMermaThresholdPct(pct: Double) {
        require(pct >= 0.0)
        sync.setMermaThresholdPct(pct)
    }

    /**
     * Unlike the setter, errors from the read propagate to the caller.
     */
    override suspend fun getMermaThresholdPct(): Double = sync.getMermaThresholdPct()

    /**
     * Clears consumption, notifications and job runs, but keeps the machine, tanks, materials and
     * job config.
     */
    override suspend fun resetLocalHistory(machineId: String) = withContext(Dispatchers.IO) {
        db.consumption().deleteByMachine(machineId)
        db.notifications().deleteByMachine(machineId)
        db.jobRuns().deleteByMachine(machineId)
        markDirtyAndEnqueuePush()
    }

    /**
     * A failure is logged and rethrown, so SyncWorker keeps the pending flag and asks for a retry.
     */
    override suspend fun pushLocalToFirestore() {
        withContext(Dispatchers.IO) {
            runCatching { sync.pushLocalToFirestore() }
                .onFailure { Logger.e("Sync", "pushLocalToFirestore failed: ${it.message}") }
                .getOrThrow()
        }
    }

    /**
     * Failures are logged and swallowed, so callers such as authState never see them.
     */
    override suspend fun pullRemoteToLocalOnce() {
        withContext(Dispatchers.IO) {
            runCatching { sync.pullRemoteToLocalOnce() }
                .onFailure { Logger.e("Sync", "pullRemoteToLocalOnce failed: ${it.message}") }
        }
    }

    override suspend fun startRealtimeListeners() {
        withContext(Dispatchers.IO) {
            runCatching { sync.startRealtimeListeners() }
                .onFailure { Logger.e("Sync", "startRealtimeListeners failed: ${it.message}") }
        }
    }

    override suspend fun stopRealtimeListeners() {
        withContext(Dispatchers.IO) {
            runCatching { sync.stopRealtimeListeners() }
                .onFailure { Logger.e("Sync", "stopRealtimeListeners failed: ${it.message}") }
        }
    }

    /**
     * Every failure, including a missing URL, comes back as a failed Result instead of a throw.
     */
    override suspend fun pollEsp32AndStore(machine: Machine): Result<Unit> = runCatching {
        val base = machine.espBaseUrl ?: error("Machine has no ESP32 baseUrl configured")
        val api = apiBuilder(normalizeBaseUrl(base))

        Logger.i("ESP32", "Polling ${machine.name} -> ${normalizeBaseUrl(base)}data")
        val data: Esp32Data = api.getData()

        val now = System.currentTimeMillis()
        val cons = ConsumptionRecord(
            id = UUID.randomUUID().toString(),
            machineId = machine.id,
            metersTotal = data.meters_total,
            metersDelta = data.meters_delta,
            speedMMin = data.speed_m_min,
            tsMs = if (data.ts_ms > 0) data.ts_ms else now
        )
        insertConsumption(cons)

        // Read once per poll and shared by all channels. If the read fails, 0.200 is used.
        val threshold = runCatching { sync.getInkAddThresholdKg() }.getOrDefault(0.200)

        for ((chStr, ink) in data.inks) {
            // Channel keys that are not InkChannel names are skipped, and nothing is stored for
            // them.
            val ch = runCatching { InkChannel.valueOf(chStr) }.getOrNull() ?: continue
            val existing = db.inks().get(machine.id, chStr)
            // A stored density is kept, so the device only changes the level. New tanks take the
            // default density.
            val d = existing?.densityKgPerL ?: defaultDensityFor(chStr)
            val prevKg = existing?.currentKg ?: 0.0
            val newKg = ink.kg

            val tank = InkTank(
                id = existing?.id ?: "${machine.id}_$chStr",
                machineId = machine.id,
                channel = ch,
                densityKgPerL = d,
                currentKg = newKg,
                updatedAt = now
            )
            // upsertInkTank already marks a pending push for each channel. Because of the REPLACE
            // policy, the repeated enqueues collapse into one request.
            upsertInkTank(tank)

            // Example: prevKg 1.000, newKg 1.250, threshold 0.200 gives delta 0.250, which
            // notifies. A drop gives a negative delta and never notifies. A new tank starts from
            // 0.0, so its first reading notifies if ok and at or above the threshold.
            val delta = newKg - prevKg
            if (ink.ok && delta >= threshold) {
                val title = "Tinta agregada"
                val msg = "Aumento ${"%.3f".format(delta)} kg en ${ch.name} (Máquina: ${machine.name})"
                val log = NotificationLog(
                    id = UUID.randomUUID().toString(),
                    machineId = machine.id,
                    title = title,
                    message = msg,
                    tsMs = now
                )
                insertNotification(log)
                Notifier.showInkEvent(ctx, title, msg)
                Logger.i("INK_EVENT", msg)
            }
        }
        // Also covers the consumption record and notifications, which do not mark a push
        // themselves.
        markDirtyAndEnqueuePush()
    }.onFailure { e ->
        if (e !is CancellationException) Logger.e("ESP32", "poll failed: ${e.message}")
    }

    // -------- Helpers --------
    private suspend fun markDirtyAndEnqueuePush() {
        // The flag is set before enqueuing, so the worker finds it raised when it runs.
        settings.setHasPendingPush(true)
        enqueuePushWorker()
    }

    /**
     * Runs only with network. REPLACE cancels any unfinished "push_now" work, so a burst of edits
     * leaves a single pending push.
     */
    private fun enqueuePushWorker() {
        val req = OneTimeWorkRequestBuilder<SyncWorker>()
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .addTag("push_now")
            .build()
        WorkManager.getInstance(ctx).enqueueUniqueWork(
            "push_now",
            ExistingWorkPolicy.REPLACE,
            req
        )
    }

    /**
     * 15 minutes is WorkManager's minimum periodic interval. UPDATE keeps an existing schedule and
     * applies the new request to it.
     */
    internal fun schedulePeriodicSync() {
        val req = PeriodicWorkRequestBuilder<SyncWorker>(15, TimeUnit.MINUTES)
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .addTag("sync_periodic")
            .build()
        WorkManager.getInstance(ctx).enqueueUniquePeriodicWork(
            "sync_periodic",
            ExistingPeriodicWorkPolicy.UPDATE,
            req
        )
    }

    /**
     * Not signed in means nothing remote is touched. A failed delete of the machine document is
     * ignored, but a failed query or batch commit throws to deleteMachine, which logs it.
     */
    private suspend fun deleteRemoteMachineData(machineId: String) {
        if (auth.currentUser == null) return
        runCatching { fs.collection("machines").document(machineId).delete().await() }
        val collections = listOf("ink_tanks", "materials", "jobs", "job_runs", "consumption", "notifications")
        val refs = mutableListOf<DocumentReference>()
        collections.forEach { col ->
            val snap = fs.collection(col).whereEqualTo("machineId", machineId).get().await()
            snap.documents.forEach { refs.add(it.reference) }
        }
        // Borrado por lotes para no superar el límite de escrituras por batch
        val chunkSize = 450
        var idx = 0
        while (idx < refs.size) {
            val batch = fs.batch()
            val end = min(idx + chunkSize, refs.size)
            refs.subList(idx, end).forEach { batch.delete(it) }
            // Batches commit one after another. If one fails, the later ones are not sent, but
            // those already committed stay deleted.
            batch.commit().await()
            idx = end
        }
    }

    /**
     * Appends "/" only when it is missing after trimming, so applying it twice changes nothing.
     */
    private fun normalizeBaseUrl(url: String): String {
        val t = url.trim()
        return if (t.endsWith("/")) t else "$t/"
    }

    /**
     * C, M, Y and K get 1.05, and any other channel gets 1.00.
     */
    private fun defaultDensityFor(ch: String): Double = when (ch) {
        "C", "M", "Y", "K" -> 1.05
        else -> 1.00
    }

    // ---- Mappers ----
    internal fun MachineEntity.toDomain() =
        Machine(id, name, espBaseUrl, createdAt, updatedAt)

    private fun Machine.toEntity() =
        MachineEntity(id, name, espBaseUrl, createdAt, updatedAt)

    /**
     * InkChannel.valueOf throws on an unknown stored channel string, which would fail the mapping
     * of the whole list being observed.
     */
    internal fun InkTankEntity.toDomain() =
        InkTank(id, machineId, InkChannel.valueOf(channel), densityKgPerL, currentKg, updatedAt)

    private fun InkTank.toEntity() =
        InkTankEntity(id, machineId, channel.name, densityKgPerL, currentKg, updatedAt)

    internal fun MaterialRollEntity.toDomain() =
        MaterialRoll(id, machineId, type, widthM, lengthM, activeRolls, updatedAt)

    private fun MaterialRoll.toEntity() =
        MaterialRollEntity(id, machineId, type, widthM, lengthM, activeRolls, updatedAt)

    internal fun JobConfigEntity.toDomain() =
        JobConfig(id, machineId, fileWidthM, fileLengthM, copies, updatedAt)

    private fun JobConfig.toEntity() =
        JobConfigEntity(id, machineId, fileWidthM, fileLengthM, copies, updatedAt)

    internal fun ConsumptionRecordEntity.toDomain() =
        ConsumptionRecord(id, machineId, metersTotal, metersDelta, speedMMin, tsMs)

    private fun ConsumptionRecord.toEntity() =
        ConsumptionRecordEntity(id, machineId, metersTotal, metersDelta, speedMMin, tsMs)

    private fun NotificationLog.toEntity() =
        NotificationLogEntity(id, machineId, title, message, tsMs)

    /**
     * Arguments are positional, so these two mappers must follow the field order of JobRun and
     * JobRunEntity.
     */
    internal fun JobRunEntity.toDomain() =
        JobRun(id, machineId, materialType, fileWidthM, fileLengthM, copies, metersTheoretical, startMetersTotal, endMetersTotal, metersReal, mermaM, mermaPct, startedAt, endedAt, status, updatedAt)

    private fun JobRun.toEntity() =
        JobRunEntity(id, machineId, materialType, fileWidthM, fileLengthM, copies, metersTheoretical, startMetersTotal, endMetersTotal, metersReal, mermaM, mermaPct, startedAt, endedAt, status, updatedAt)
}
