/*
 * Four-level tone scale for grading a statistic, from neutral to bad.
 */
package com.galvivio.materiales.ui.screens

internal enum class StatTone { Neutral, Good, Warn, Bad }
