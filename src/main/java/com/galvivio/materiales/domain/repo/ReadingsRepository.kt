/*
 * Contract for per-machine production data, grouped by the section headers below. Reads take a
 * machineId and return Flows for live display, while writes are suspend calls. pollEsp32AndStore
 * combines a device read with storing the result, and reports its outcome as a Result<Unit> rather
 * than returning data.
 */
package com.galvivio.materiales.domain.repo

import com.galvivio.materiales.domain.model.ConsumptionRecord
import com.galvivio.materiales.domain.model.InkTank
import com.galvivio.materiales.domain.model.JobConfig
import com.galvivio.materiales.domain.model.JobRun
import com.galvivio.materiales.domain.model.Machine
import com.galvivio.materiales.domain.model.MaterialRoll
import com.galvivio.materiales.domain.model.NotificationLog
import kotlinx.coroutines.flow.Flow

interface ReadingsRepository {

    // -----------------------------
    // Consumo / lecturas
    // -----------------------------
    suspend fun insertConsumption(r: ConsumptionRecord)
    /**
     * Typed nullable, so collectors must handle a null emission.
     */
    fun observeLastConsumption(machineId: String): Flow<ConsumptionRecord?>

    // -----------------------------
    // ESP32
    // -----------------------------
    suspend fun pollEsp32AndStore(machine: Machine): Result<Unit>

    // -----------------------------
    // Notificaciones
    // -----------------------------
    suspend fun insertNotification(n: NotificationLog)

    // -----------------------------
    // Materiales (rollos)
    // -----------------------------
    fun observeMaterials(machineId: String): Flow<List<MaterialRoll>>
    /**
     * Upsert takes the whole MaterialRoll, but delete below takes only its id, with no machineId.
     */
    suspend fun upsertMaterial(r: MaterialRoll)
    suspend fun deleteMaterial(materialId: String)

    // -----------------------------
    // Tintas (tanques)
    // -----------------------------
    fun observeInkTanks(machineId: String): Flow<List<InkTank>>
    suspend fun upsertInkTank(t: InkTank)

    // -----------------------------
    // Tareas (job config + historial)
    // -----------------------------
    fun observeJob(machineId: String): Flow<JobConfig?>
    suspend fun upsertJob(j: JobConfig)

    /**
     * A one-shot read rather than a Flow, so callers see only the state at call time and must
     * handle null.
     */
    suspend fun getRunningJob(machineId: String): JobRun?
    fun observeJobRuns(machineId: String): Flow<List<JobRun>>
    /**
     * A run obtained from getRunningJob can be passed back here after it changes.
     */
    suspend fun upsertJobRun(r: JobRun)
}
