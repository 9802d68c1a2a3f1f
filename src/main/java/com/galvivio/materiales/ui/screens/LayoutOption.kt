package com.galvivio.materiales.ui.screens

import kotlin.math.floor

internal data class LayoutOption(
  val name: String,
  val across: Int,
  val down: Int,
  val perRoll: Int,
  val artWm: Double,
  val artHm: Double
)

/**
 * La mejor de las dos orientaciones de la lámina en el rollo ("Normal" y "Rotado"); null cuando no
 * cabe ninguna copia. En empate gana "Normal".
 */
internal fun bestLayout(rollWidthM: Double, rollLengthM: Double, artWm: Double, artHm: Double): LayoutOption? =
    listOf(
        layoutOf("Normal", rollWidthM, rollLengthM, artWm, artHm),
        layoutOf("Rotado", rollWidthM, rollLengthM, artHm, artWm)
    ).filter { it.perRoll > 0 }.maxByOrNull { it.perRoll }

private fun layoutOf(name: String, rollWidthM: Double, rollLengthM: Double, artWm: Double, artHm: Double): LayoutOption {
    val across = if (artWm > 0) floor(rollWidthM / artWm).toInt() else 0
    val down = if (artHm > 0) floor(rollLengthM / artHm).toInt() else 0
    return LayoutOption(name, across, down, across * down, artWm, artHm)
}
