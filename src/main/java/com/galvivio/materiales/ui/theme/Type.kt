package com.galvivio.materiales.ui.theme

import androidx.compose.material3.Typography

// Tipografía Material 3 por defecto.
val appTypography = Typography()
