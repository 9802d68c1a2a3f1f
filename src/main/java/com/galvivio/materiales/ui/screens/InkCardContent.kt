/*
 * Renders the body of one ink channel's card from values the caller has already computed, so it
 * keeps no state of its own. A header row shows a colored dot, the title, density and reading,
 * plus a status chip. A second row shows two equal tiles for liters and milliliters. The single
 * densityOk flag drives the chip's label and color, and whether a warning line appears at the
 * bottom.
 */
package com.galvivio.materiales.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galvivio.materiales.ui.theme.Dimens
import com.galvivio.materiales.util.Format

/** Contenido de la tarjeta de un canal de tinta: cabecera con estado de densidad, litros/mililitros y aviso. */
@Composable
internal fun InkCardContent(
    densityOk: Boolean,
    dotColor: Color,
    title: String,
    density: Double,
    kgSafe: Double,
    liters: Double,
    ml: Double
) {
    // Dimens.sm sets the gap between the header row, the metrics row and the optional warning, so
    // hiding the warning leaves no trailing gap.
    Column(Modifier.fillMaxWidth().padding(Dimens.lg), verticalArrangement = Arrangement.spacedBy(Dimens.sm)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A 12dp marker filled with dotColor and clipped to the theme's small shape.
            Box(Modifier.size(12.dp).background(dotColor, MaterialTheme.shapes.small))
            Spacer(Modifier.width(Dimens.md))
            // weight(1f) lets the text column take all leftover width, which pushes the chip to
            // the row's end.
            Column(Modifier.weight(1f)) {
                Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                Text("Densidad: ${Format.d2(density)} kg/L", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Text("Lectura: ${Format.d2(kgSafe)} kg", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // onClick is empty, so the chip only shows status. When densityOk is true it reads
            // "OK" on secondaryContainer, otherwise "Densidad inválida" on errorContainer.
            AssistChip(
                onClick = {},
                label = { Text(if (densityOk) "OK" else "Densidad inválida") },
                colors = AssistChipDefaults.assistChipColors(
                    containerColor = if (densityOk) MaterialTheme.colorScheme.secondaryContainer else MaterialTheme.colorScheme.errorContainer
                )
            )
        }

        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Dimens.sm),
            verticalAlignment = Alignment.Top
        ) {
            // Both tiles get weight 1f, so they split the row width evenly. Top alignment lines up
            // their tops if their heights differ.
            InkMetricTile("Litros", "${Format.d2(liters)} L", Modifier.weight(1f))
            InkMetricTile("Mililitros", "${Format.d2(ml)} ml", Modifier.weight(1f))
        }

        // This check uses the same flag as the chip, so the warning appears exactly when the chip
        // shows the error state.
        if (!densityOk) {
            Text(
                "Configura densidad > 0 en Admin para este canal.",
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
