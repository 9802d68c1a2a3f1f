/*
 * Retrofit GET of "data"; the ts query defaults to the current time in milliseconds.
 */
package com.galvivio.materiales.data.network

import retrofit2.http.GET
import retrofit2.http.Query

interface Esp32Api {
    @GET("data")
    suspend fun getData(@Query("ts") ts: Long = System.currentTimeMillis()): Esp32Data
}
