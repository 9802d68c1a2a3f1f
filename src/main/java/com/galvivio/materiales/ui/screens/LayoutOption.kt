package com.galvivio.materiales.ui.screens

/**
 * This class is private, so only code in this file can use it.
 */
private data class LayoutOption(
  val name: String,
  val across: Int,
  val down: Int,
  val perRoll: Int,
  val artWm: Double,
  val artHm: Double
)
