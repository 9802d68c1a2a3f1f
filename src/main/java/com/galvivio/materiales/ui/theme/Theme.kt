/*
 * Builds the Material 3 theme: MaterialesTheme picks one of two fixed color schemes by darkTheme
 * and wraps content with it and appTypography. Both schemes share Cyan as tertiary and Bad as
 * error.
 */
package com.galvivio.materiales.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * darkTheme defaults to the system setting; passing it explicitly forces either scheme.
 */
@Composable
fun MaterialesTheme(
  darkTheme: Boolean = isSystemInDarkTheme(),
  content: @Composable () -> Unit
) {
  // Both schemes are top-level vals, built once rather than on every recomposition.
  val colors = if (darkTheme) DarkColors else LightColors
  MaterialTheme(
    colorScheme = colors,
    typography = appTypography,
    content = content
  )
}

/**
 * Roles not set here keep the lightColorScheme defaults.
 */
private val LightColors: ColorScheme = lightColorScheme(
  primary = AppColors.Brand,
  onPrimary = Color.White,
  secondary = AppColors.Brand2,
  onSecondary = Color.White,
  tertiary = AppColors.Cyan,
  background = Color(0xFFF7F8FB),
  surface = Color(0xFFFFFFFF),
  surfaceVariant = Color(0xFFF1F3F9),
  onBackground = Color(0xFF0B1220),
  onSurface = Color(0xFF0B1220),
  onSurfaceVariant = Color(0xFF4B5563),
  outline = Color(0xFFE5E7EB),
  error = AppColors.Bad,
)

/**
 * onPrimary and onSecondary reuse the background color, so content on brand fills matches the page
 * tone.
 */
private val DarkColors: ColorScheme = darkColorScheme(
  primary = AppColors.Brand2,
  onPrimary = Color(0xFF0B1220),
  secondary = AppColors.Brand,
  onSecondary = Color(0xFF0B1220),
  tertiary = AppColors.Cyan,
  background = Color(0xFF0B1220),
  surface = Color(0xFF0F172A),
  surfaceVariant = Color(0xFF111C33),
  onBackground = Color(0xFFE5E7EB),
  onSurface = Color(0xFFE5E7EB),
  onSurfaceVariant = Color(0xFFA1A1AA),
  outline = Color(0xFF22304D),
  error = AppColors.Bad,
)
