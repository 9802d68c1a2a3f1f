/*
 * Exposes LoginScreen as an entry point that passes its callback unchanged to AuthScreen.
 */
package com.galvivio.materiales.ui.screens

import androidx.compose.runtime.Composable

/**
 * Delega en AuthScreen.
 */
@Composable
fun LoginScreen(onAuthed: () -> Unit) {
  AuthScreen(onAuthed = onAuthed)
}
