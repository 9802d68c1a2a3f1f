/*
 * Response model that Esp32Api.getData returns, with readings per ink keyed by string in inks.
 * Every field has a default, so it can be built with no arguments.
 */
package com.galvivio.materiales.data.network

data class Esp32Data(
    val deviceId: String? = null,
    val ts_ms: Long = 0L,
    val meters_total: Double = 0.0,
    val meters_delta: Double = 0.0,
    val speed_m_min: Double = 0.0,
    val state: String? = null,
    val since_last_pulse_ms: Long? = null,
    val mpp: Double? = null,
    val inks: Map<String, Esp32Ink> = emptyMap()
)
