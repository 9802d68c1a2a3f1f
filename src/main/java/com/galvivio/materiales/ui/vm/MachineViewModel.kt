/*
 * Holds the screen state for one machine and the actions that change it. bind subscribes to the
 * repository streams for that machine and copies each emission into a state flow. It also starts a
 * loop that polls the ESP32 every five seconds, and reads the merma threshold and the pending-push
 * flag once. The write actions take the bound id and the latest job config and consumption values
 * from those flows, so they do nothing until bind has run and the streams have emitted. A job run
 * stores the meter total when it starts and again when it ends, and the merma is worked out from
 * the difference.
 */
package com.galvivio.materiales.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galvivio.materiales.domain.model.ConsumptionRecord
import com.galvivio.materiales.domain.model.InkTank
import com.galvivio.materiales.domain.model.JobConfig
import com.galvivio.materiales.domain.model.JobRun
import com.galvivio.materiales.domain.model.Machine
import com.galvivio.materiales.domain.model.MaterialRoll
import com.galvivio.materiales.domain.repo.AdminRepository
import com.galvivio.materiales.domain.repo.MachinesRepository
import com.galvivio.materiales.domain.repo.ReadingsRepository
import com.galvivio.materiales.util.SettingsStore
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class MachineViewModel @Inject constructor(
    private val machinesRepo: MachinesRepository,
    private val readRepo: ReadingsRepository,
    private val adminRepo: AdminRepository,
    private val settings: SettingsStore
) : ViewModel() {

    /**
     * Null until bind runs; every write action that needs a machine id returns early while it is
     * null.
     */
    private var boundId: String? = null
    private var pollJob: Job? = null
    private var bindJob: Job? = null

    /**
     * These hold the latest emission of each stream for the bound machine. After a rebind they
     * keep the previous machine's values until the new streams emit.
     */
    val machine = MutableStateFlow<Machine?>(null)
    val inks = MutableStateFlow<List<InkTank>>(emptyList())
    val materials = MutableStateFlow<List<MaterialRoll>>(emptyList())
    val jobConfig = MutableStateFlow<JobConfig?>(null)
    val lastConsumption = MutableStateFlow<ConsumptionRecord?>(null)
    val jobRuns = MutableStateFlow<List<JobRun>>(emptyList())

    /**
     * Derived from jobRuns in bind: the first run with status "RUNNING", or null when there is
     * none.
     */
    private val _runningJob = MutableStateFlow<JobRun?>(null)
    val runningJob: StateFlow<JobRun?> = _runningJob.asStateFlow()

    private val _espOnline = MutableStateFlow(false)
    val espOnline: StateFlow<Boolean> = _espOnline.asStateFlow()

    private val _lastPollError = MutableStateFlow<String?>(null)
    val lastPollError: StateFlow<String?> = _lastPollError.asStateFlow()

    private val _busy = MutableStateFlow(false)
    val busy: StateFlow<Boolean> = _busy.asStateFlow()

    // true si hay push pendiente
    private val _pendingSync = MutableStateFlow(false)
    val pendingSync: StateFlow<Boolean> = _pendingSync.asStateFlow()

    /**
     * Defaults to 5.0, and keeps that value if the admin repository call fails.
     */
    private val _mermaThresholdPct = MutableStateFlow(5.0)
    val mermaThresholdPct: StateFlow<Double> = _mermaThresholdPct.asStateFlow()

    fun bind(machineId: String) {
        // Calling bind again with the same id does nothing, so the collectors and the loop are not
        // restarted.
        if (boundId == machineId) return
        boundId = machineId

        // The collectors are children of one job, so binding another machine cancels those of the
        // machine bound before; startPollingLoop replaces the loop itself.
        bindJob?.cancel()
        // Its parent is the viewModelScope job, so clearing the view model also cancels these
        // children.
        val job = Job(viewModelScope.coroutineContext[Job]).also { bindJob = it }
        viewModelScope.launch(job) { machinesRepo.observeMachine(machineId).collect { machine.value = it } }
        viewModelScope.launch(job) { readRepo.observeInkTanks(machineId).collect { inks.value = it } }
        viewModelScope.launch(job) { readRepo.observeMaterials(machineId).collect { materials.value = it } }
        viewModelScope.launch(job) { readRepo.observeJob(machineId).collect { jobConfig.value = it } }
        viewModelScope.launch(job) { readRepo.observeLastConsumption(machineId).collect { lastConsumption.value = it } }

        viewModelScope.launch(job) {
            readRepo.observeJobRuns(machineId).collect { list ->
                jobRuns.value = list
                // If several runs are RUNNING, the first one in list order wins.
                _runningJob.value = list.firstOrNull { it.status == "RUNNING" }
            }
        }

        // Regla admin: umbral mermas 5%
        viewModelScope.launch(job) {
            // runCatching swallows any failure and leaves the current threshold in place.
            runCatching { _mermaThresholdPct.value = adminRepo.getMermaThresholdPct() }
        }

        // Poll automático cada 5s (cuando hay IP)
        viewModelScope.launch(job) {
            // The loop runs in its own viewModelScope coroutine, not under this child, so
            // cancelling bindJob does not stop it.
            startPollingLoop()
        }

        // UX: indicador pendiente
        viewModelScope.launch(job) {
            // Read once at bind time; this class does not refresh it later.
            _pendingSync.value = settings.hasPendingPush()
        }
    }

    /**
     * Unlike the loop, this does not check espBaseUrl. If it runs at the same time as the loop,
     * whichever finishes last sets espOnline and lastPollError.
     */
    fun pollEsp32Now() {
        val m = machine.value ?: return
        viewModelScope.launch {
            _busy.value = true
            val res = readRepo.pollEsp32AndStore(m)
            _busy.value = false

            _espOnline.value = res.isSuccess
            // A successful poll sets this to null, which clears the previous error.
            _lastPollError.value = res.exceptionOrNull()?.message
        }
    }

    private fun startPollingLoop() {
        pollJob?.cancel()
        pollJob = viewModelScope.launch {
            while (true) {
                // Read on every pass, so a machine that gains a URL is polled on the next tick
                // without restarting the loop.
                val m = machine.value
                if (m == null || m.espBaseUrl.isNullOrBlank()) {
                    // lastPollError keeps its old value in this branch.
                    _espOnline.value = false
                } else {
                    val res = readRepo.pollEsp32AndStore(m)
                    _espOnline.value = res.isSuccess
                    _lastPollError.value = res.exceptionOrNull()?.message
                }
                // The delay starts after the poll finishes, so each cycle is 5 s plus the poll's
                // duration.
                delay(5_000)
            }
        }
    }

    fun upsertMaterialRoll(type: String, widthM: Double, lengthM: Double, activeRolls: Int) {
        val mid = boundId ?: return
        viewModelScope.launch {
            val now = System.currentTimeMillis()
            // The id is built from the trimmed, lowercased type, so "Vinyl " and "vinyl" on
            // machine "m1" both give "m1_vinyl" and the upsert overwrites the same row. The stored
            // type keeps its original case.
            val key = type.trim().lowercase()
            val r = MaterialRoll(
                id = "${mid}_$key",
                machineId = mid,
                type = type.trim(),
                widthM = widthM,
                lengthM = lengthM,
                activeRolls = activeRolls.coerceAtLeast(1),
                updatedAt = now
            )
            readRepo.upsertMaterial(r)
        }
    }

    fun deleteMaterialRoll(materialId: String) {
        viewModelScope.launch { readRepo.deleteMaterial(materialId) }
    }

    fun saveJobConfig(fileWidthM: Double, fileLengthM: Double, copies: Int) {
        val mid = boundId ?: return
        viewModelScope.launch {
            val now = System.currentTimeMillis()
            val j = JobConfig(
                id = "${mid}_job",
                machineId = mid,
                fileWidthM = fileWidthM,
                fileLengthM = fileLengthM,
                copies = copies.coerceAtLeast(0),
                updatedAt = now
            )
            readRepo.upsertJob(j)
        }
    }

    fun startJob(materialType: String) {
        val mid = boundId ?: return
        // startJob needs both a config and a consumption reading; if either is missing it returns
        // without doing anything.
        val cfg = jobConfig.value ?: return
        val cons = lastConsumption.value ?: return

        viewModelScope.launch {
            val now = System.currentTimeMillis()
            // For example, fileLengthM 2.5 with 4 copies gives 10.0 m theoretical.
            val meters = cfg.fileLengthM * cfg.copies

            // 1 trabajo RUNNING por máquina (si existe, lo cerramos primero)
            val running = readRepo.getRunningJob(mid)
            if (running != null) {
                finishJobInternal(running, cons.metersTotal)
            }

            val job = JobRun(
                id = UUID.randomUUID().toString(),
                machineId = mid,
                materialType = materialType,
                fileWidthM = cfg.fileWidthM,
                fileLengthM = cfg.fileLengthM,
                copies = cfg.copies,
                metersTheoretical = meters,
                startMetersTotal = cons.metersTotal,
                endMetersTotal = null,
                metersReal = null,
                mermaM = null,
                mermaPct = null,
                startedAt = now,
                endedAt = null,
                status = "RUNNING",
                updatedAt = now
            )
            readRepo.upsertJobRun(job)
        }
    }

    fun finishJob() {
        val running = _runningJob.value ?: return
        val cons = lastConsumption.value ?: return
        viewModelScope.launch { finishJobInternal(running, cons.metersTotal) }
    }

    private suspend fun finishJobInternal(running: JobRun, endMetersTotal: Double) {
        val now = System.currentTimeMillis()
        // For example, start 100.0, end 112.0 and theoretical 10.0 give real 12.0, merma 2.0 and
        // pct 20.0. A counter that went backwards gives real 0, and using less than the
        // theoretical length gives merma 0.
        val real = (endMetersTotal - running.startMetersTotal).coerceAtLeast(0.0)
        val merma = (real - running.metersTheoretical).coerceAtLeast(0.0)
        // When the theoretical length is 0, pct is set to 0 rather than dividing by zero.
        val pct = if (running.metersTheoretical > 0.0) (merma / running.metersTheoretical) * 100.0 else 0.0

        val finished = running.copy(
            endMetersTotal = endMetersTotal,
            metersReal = real,
            mermaM = merma,
            mermaPct = pct,
            endedAt = now,
            status = "FINISHED",
            updatedAt = now
        )
        readRepo.upsertJobRun(finished)
    }

    override fun onCleared() {
        super.onCleared()
        pollJob?.cancel()
    }
}
