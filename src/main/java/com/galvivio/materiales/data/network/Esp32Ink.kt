/*
 * Reading for one ink in Esp32Data.inks: kg, an ok flag and an optional scale.
 */
package com.galvivio.materiales.data.network

data class Esp32Ink(
    val kg: Double = 0.0,
    val ok: Boolean = false,
    val scale: Double? = null
)
