package com.galvivio.materiales.util

/** PIN simple del panel admin. */
object AdminGate {
    /**
     * Compile-time constant; it is separate from the PIN kept by SettingsStore.
     */
    const val ADMIN_PIN = "2580"
}
