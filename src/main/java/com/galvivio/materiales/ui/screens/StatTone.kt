package com.galvivio.materiales.ui.screens

/**
 * This enum is private, so other files in the package cannot use it.
 */
private enum class StatTone { Neutral, Good, Warn, Bad }
