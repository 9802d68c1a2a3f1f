package com.galvivio.materiales.ui.theme

import androidx.compose.ui.unit.dp

/**
 * Tokens de espaciado y “radius”.
 * Base 4dp.
 */
object Dimens {
  /**
   * Spacing grows in 4dp steps up to xl, then jumps by 8dp.
   */
  val xs = 4.dp
  val sm = 8.dp
  val md = 12.dp
  val lg = 16.dp
  val xl = 20.dp
  val xxl = 28.dp

  val radius1 = 12.dp
  val radius2 = 18.dp
  val radius3 = 24.dp

  // Defaults de layout
  val cardPad = 16.dp
  val screenPad = 18.dp
}
