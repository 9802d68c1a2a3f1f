/*
 * Contract for admin settings, some global and some keyed by machineId. Only the ink threshold is
 * a Flow; the merma percentage must be re-read after each set.
 */
package com.galvivio.materiales.domain.repo

import com.galvivio.materiales.domain.model.InkChannel
import kotlinx.coroutines.flow.Flow

interface AdminRepository {
    fun observeInkAddThresholdKg(): Flow<Double>
    suspend fun setInkAddThresholdKg(th: Double)

    suspend fun getMermaThresholdPct(): Double
    suspend fun setMermaThresholdPct(pct: Double)

    suspend fun setEspBaseUrl(machineId: String, baseUrl: String)

    suspend fun setInkDensity(machineId: String, ch: InkChannel, densityKgPerL: Double)

    suspend fun resetLocalHistory(machineId: String)
}
