/*
 * Firestore path segment names, held as compile-time constants so every path is built from the
 * same strings.
 */
package com.galvivio.materiales.data.remote

object FirestorePaths {
    const val MACHINES = "machines"
    const val MATERIALS = "materials"
    const val INKS = "inks"
    const val CONSUMPTION = "consumption"
    const val NOTIFICATIONS = "notifications"
    const val JOB = "job"
    const val SETTINGS = "settings"
}
