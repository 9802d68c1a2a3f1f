/*
 * Fixed ARGB color constants, grouped for brand, status, CMYK ink and waste use.
 */
package com.galvivio.materiales.ui.theme

import androidx.compose.ui.graphics.Color

/** Paleta principal. */
object AppColors {
  /**
   * Brand is primary in the light scheme and secondary in the dark one, Brand2 the reverse.
   */
  val Brand = Color(0xFF3B82F6)
  val Brand2 = Color(0xFF60A5FA)

  // Semánticos
  val Ok = Color(0xFF22C55E)
  val Warn = Color(0xFFF59E0B)
  val Bad = Color(0xFFEF4444)

  // Métricos CMYK
  val Cyan = Color(0xFF06B6D4)
  val Magenta = Color(0xFFEC4899)
  val Yellow = Color(0xFFFBBF24)
  val BlackInk = Color(0xFF111827)

  // Waste
  val Waste = Color(0xFF8B5CF6)
}
