package com.galvivio.materiales

import androidx.compose.runtime.Composable
import com.galvivio.materiales.ui.nav.AppNav
import com.galvivio.materiales.ui.theme.MaterialesTheme

/** Raíz de la UI: tema de la app y navegación. */
@Composable
fun MainApp() {
    MaterialesTheme { AppNav() }
}
