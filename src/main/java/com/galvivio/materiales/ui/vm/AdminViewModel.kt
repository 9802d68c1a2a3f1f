/*
 * Backs an admin screen: it exposes the machine list and two threshold settings as state flows,
 * checks an admin PIN, and passes edits of machines, ESP base URLs, ink densities, material rolls
 * and jobs to the injected repositories. Every write runs as a coroutine in viewModelScope, so
 * calls return at once. Thresholds load in init: the ink threshold follows a repository flow,
 * while the merma percentage is read once. ESP URL and density drafts live in plain in-memory
 * maps, not flows, so nothing observes them and they vanish with the view model.
 */
package com.galvivio.materiales.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galvivio.materiales.domain.model.InkChannel
import com.galvivio.materiales.domain.model.JobConfig
import com.galvivio.materiales.domain.model.Machine
import com.galvivio.materiales.domain.model.MaterialRoll
import com.galvivio.materiales.domain.repo.AdminRepository
import com.galvivio.materiales.domain.repo.MachinesRepository
import com.galvivio.materiales.domain.repo.ReadingsRepository
import com.galvivio.materiales.domain.repo.SyncRepository
import com.galvivio.materiales.util.SettingsStore
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class AdminViewModel @Inject constructor(
    private val machinesRepo: MachinesRepository,
    private val adminRepo: AdminRepository,
    private val readRepo: ReadingsRepository,
    private val syncRepo: SyncRepository,

    // === Ajustes / PINs ===
    private val settings: SettingsStore
) : ViewModel() {

    // ===== Flujos =====
    val machineList = machinesRepo.observeMachines()

    /**
     * Starts at 0.2 kg until the repository flow emits. setThreshold never writes this flow, so a
     * new value appears only when that flow emits it.
     */
    private val _threshold = MutableStateFlow(0.2)   // kg
    val threshold = _threshold.asStateFlow()
    /**
     * Keeps 5.0 until the one-time read in init returns, and keeps it if that read throws.
     */
    private val _mermaThresholdPct = MutableStateFlow(5.0)
    val mermaThresholdPct = _mermaThresholdPct.asStateFlow()

    // ===== Estado de acceso Admin (PIN) =====
    private val _adminUnlocked = MutableStateFlow(false)
    /**
     * Each PIN check overwrites this, so a wrong PIN after a right one locks again.
     */
    val adminUnlocked = _adminUnlocked.asStateFlow()

    private val _adminError = MutableStateFlow<String?>(null)
    val adminError = _adminError.asStateFlow()

    init {
        viewModelScope.launch {
            // runCatching wraps the whole collect, so an exception from the flow stops collection
            // for good and the last value stays.
            runCatching { adminRepo.observeInkAddThresholdKg().collect { _threshold.value = it } }
        }
        viewModelScope.launch {
            runCatching { _mermaThresholdPct.value = adminRepo.getMermaThresholdPct() }
        }
    }

    // ===== Admin protegido por PIN =====
    fun unlockAdmin(pin: String) {
        viewModelScope.launch {
            // The result sets the unlocked flag and the error text in turn: true with null, or
            // false with the message.
            val ok = settings.checkAdminPin(pin)
            _adminUnlocked.value = ok
            _adminError.value = if (ok) null else "PIN incorrecto"
        }
    }
    fun setAdminPin(pin: String) {
        viewModelScope.launch { settings.setAdminPin(pin) }
    }

    // ===== Umbral refill =====
    fun setThreshold(v: Double) {
        viewModelScope.launch {
            // The repository refuses a negative threshold; the refusal is dropped, so nothing is
            // saved.
            runCatching { adminRepo.setInkAddThresholdKg(v) }
        }
    }
    fun setMermaThresholdPct(v: Double) {
        viewModelScope.launch {
            // The local value is set only after the repository call returns; if that call throws
            // (a negative percentage is refused), the flow keeps its old value.
            runCatching { adminRepo.setMermaThresholdPct(v) }
                .onSuccess { _mermaThresholdPct.value = v }
        }
    }

    // ===== Forzar sync manual =====
    fun forceSyncNow() {
        // Pull runs before push, each in its own runCatching, so a failed pull still lets the push
        // run and no failure reaches the UI.
        viewModelScope.launch {
            runCatching { syncRepo.pullRemoteToLocalOnce() }
            runCatching { syncRepo.pushLocalToFirestore() }
        }
    }

    // ===== Reset historial por máquina =====
    fun resetLocalHistory(machineId: String) {
        viewModelScope.launch {
            adminRepo.resetLocalHistory(machineId)
        }
    }

    // ===== Máquinas =====
    fun createMachine(name: String, espUrl: String) {
        viewModelScope.launch {
            val now = System.currentTimeMillis()
            // Each call draws a new random id, so the same name twice gives two machines; a blank
            // URL is stored as null.
            val m = Machine(
                id = UUID.randomUUID().toString(),
                name = name,
                espBaseUrl = espUrl.ifBlank { null },
                createdAt = now,
                updatedAt = now
            )
            machinesRepo.upsertMachine(m)
        }
    }
    fun deleteMachine(machineId: String) {
        viewModelScope.launch {
            machinesRepo.deleteMachine(machineId)
        }
    }

    // ===== IP (ESP) =====
    private val espDraft = mutableMapOf<String, String>() // machineId -> draft
    /**
     * A saved draft wins over the current value, even if the draft is empty; with neither, the
     * result is "".
     */
    fun getEspDraft(machineId: String, current: String?): String =
        espDraft[machineId] ?: (current ?: "")
    fun setEspDraft(machineId: String, v: String) { espDraft[machineId] = v }
    fun saveEspBaseUrl(machineId: String, baseUrl: String) {
        viewModelScope.launch {
            // Only the trimmed argument is saved; espDraft is neither read nor cleared here.
            adminRepo.setEspBaseUrl(machineId, baseUrl.trim())
        }
    }
    // Densidades
    private val densityDraft = mutableMapOf<String, String>() // key machineId + "_" + ch.name
    /**
     * With no draft the text is "1.00" whatever density is stored; the key is machine id, "_" and
     * channel name.
     */
    fun getDensityDraft(machineId: String, ch: InkChannel): String =
        densityDraft[machineId + "_" + ch.name] ?: "1.00"
    fun setDensityDraft(machineId: String, ch: InkChannel, v: String) {
        densityDraft[machineId + "_" + ch.name] = v
    }
    fun saveDensity(machineId: String, ch: InkChannel, v: Double) {
        viewModelScope.launch {
            // The repository refuses a density <= 0; the refusal is dropped, so nothing is saved.
            runCatching { adminRepo.setInkDensity(machineId, ch, v) }
        }
    }

    // Materiales
    fun observeMaterials(machineId: String) = readRepo.observeMaterials(machineId)
    fun upsertMaterialRoll(machineId: String, type: String, widthM: Double, lengthM: Double, activeRolls: Int) {
        viewModelScope.launch {
            val now = System.currentTimeMillis()
            // The id uses the trimmed, lower-cased type, so "Vinilo " and "vinilo" on machine m1
            // both give "m1_vinilo" and replace each other; activeRolls below 1 becomes 1.
            val m = MaterialRoll(
                id = "${machineId}_${type.trim().lowercase()}",
                machineId = machineId,
                type = type.trim(),
                widthM = widthM,
                lengthM = lengthM,
                activeRolls = activeRolls.coerceAtLeast(1),
                updatedAt = now
            )
            readRepo.upsertMaterial(m)
        }
    }
    // Job
    fun observeJob(machineId: String) = readRepo.observeJob(machineId)
    fun upsertJob(machineId: String, fileWidthM: Double, fileLengthM: Double, copies: Int) {
        viewModelScope.launch {
            val now = System.currentTimeMillis()
            // The id is always machineId plus "_job", so each machine has one job that every call
            // overwrites; negative copies become 0.
            readRepo.upsertJob(
                JobConfig(
                    id = "${machineId}_job",
                    machineId = machineId,
                    fileWidthM = fileWidthM,
                    fileLengthM = fileLengthM,
                    copies = copies.coerceAtLeast(0),
                    updatedAt = now
                )
            )
        }
    }

}
