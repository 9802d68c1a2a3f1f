/*
 * Stores an admin PIN and a pending-push flag in a Preferences DataStore. Setters write through
 * edit, and readers suspend until they get the first emitted snapshot.
 */
package com.galvivio.materiales.util

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The delegate is top-level, so every SettingsStore built on the same Context works on one shared
 * store file.
 */
private val Context.ds by preferencesDataStore(name = "galvivio_materiales_settings")

/** PIN de admin y flags simples */
class SettingsStore(private val ctx: Context) {
    private val KEY_ADMIN_PIN = stringPreferencesKey("admin_pin")
    private val KEY_PENDING_PUSH = booleanPreferencesKey("pending_push")

    suspend fun setAdminPin(pin: String) {
        ctx.ds.edit { it[KEY_ADMIN_PIN] = pin }
    }

    suspend fun checkAdminPin(pin: String): Boolean {
        // Until setAdminPin has saved a value, the input is compared against a fixed fallback.
        val stored = ctx.ds.data.map { it[KEY_ADMIN_PIN] ?: "1234" }.first()
        return pin == stored
    }

    suspend fun setHasPendingPush(v: Boolean) {
        ctx.ds.edit { it[KEY_PENDING_PUSH] = v }
    }

    suspend fun hasPendingPush(): Boolean {
        // Returns false until setHasPendingPush has written a value.
        return ctx.ds.data.map { it[KEY_PENDING_PUSH] ?: false }.first()
    }
}
