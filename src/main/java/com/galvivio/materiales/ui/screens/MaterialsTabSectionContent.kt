/*
 * Renders the form section for entering a material roll: a notice, a type field, width and length
 * fields, read-only tiles that echo the width, length and estimated area, and a save button. The
 * three text fields write straight into MutableState objects owned by the caller. The numbers, the
 * area and the save flag come in fixed through the constructor, so the tiles and the button only
 * change when the caller builds a new instance with fresh values. Saving passes the trimmed type,
 * width, length and a fixed count of 1 to onSave, then clears only the type field.
 */
package com.galvivio.materiales.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.galvivio.materiales.ui.theme.Dimens
import com.galvivio.materiales.util.Format

/**
 * widthD, lengthD, estimatedArea and canSave are used as given and never recomputed from the text
 * states here, so they can differ from what the fields show until the caller supplies new values.
 */
internal class MaterialsTabSectionContent(
    private val fieldColors: TextFieldColors,
    private val estimatedArea: Double,
    private val onSave: (String, Double, Double, Int) -> Unit,
    private val widthD: Double,
    private val lengthD: Double,
    private val canSave: Boolean,
    private val typeState: MutableState<String>,
    private val widthState: MutableState<String>,
    private val lengthState: MutableState<String>,
) {
    @Composable
    operator fun invoke(sectionCard: ColumnScope) = sectionCard.run {
        Column(verticalArrangement = Arrangement.spacedBy(Dimens.md)) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = MaterialTheme.shapes.large,
            color = MaterialTheme.colorScheme.surfaceVariant
        ) {
            Notice(
                text = "Cada rollo muestra materia prima disponible y referencia visual de uso. " +
                    "El consumo real sigue yendo por planeacion; aqui no se descuenta inventario.",
                modifier = Modifier.padding(Dimens.md)
            )
        }
        OutlinedTextField(
            value = typeState.value,
            onValueChange = { typeState.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Tipo") },
            placeholder = { Text("Bond 75g / Bopp 60um") },
            singleLine = true,
            colors = fieldColors
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Dimens.sm),
            verticalAlignment = Alignment.Top
        ) {
            OutlinedTextField(
                value = widthState.value,
                onValueChange = { widthState.value = it },
                modifier = Modifier.weight(1f),
                label = { Text("Ancho (m)") },
                placeholder = { Text("0.91") },
                singleLine = true,
                colors = fieldColors
            )
            OutlinedTextField(
                value = lengthState.value,
                onValueChange = { lengthState.value = it },
                modifier = Modifier.weight(1f),
                label = { Text("Largo (m)") },
                placeholder = { Text("750") },
                singleLine = true,
                colors = fieldColors
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Dimens.sm),
            verticalAlignment = Alignment.Top
        ) {
            // Any value of zero or below shows a dash instead of a number; for example, widthD
            // 0.91 is formatted by Format.d2 and shown as "0.91 m".
            MaterialMetricTile(
                label = "Ancho",
                value = if (widthD > 0) "${Format.d2(widthD)} m" else "—",
                hint = "Valor del formulario",
                modifier = Modifier.weight(1f)
            )
            MaterialMetricTile(
                label = "Largo",
                value = if (lengthD > 0) "${Format.d2(lengthD)} m" else "—",
                hint = "Valor del formulario",
                modifier = Modifier.weight(1f)
            )
        }
        // Uses the same rule as the tiles, so an area of 0 shows a dash rather than "0.00 m²".
        MaterialAreaCard(
            label = "Superficie estimada",
            hint = "Referencia visual del rollo configurado",
            value = if (estimatedArea > 0) "${Format.d2(estimatedArea)} m²" else "—"
        )
        // Clicking sends the type without surrounding spaces, so "  Bond 75g " becomes "Bond 75g".
        // Only the type is reset after onSave returns, and the width and length text stays for the
        // next entry.
        Button(
            onClick = {
                onSave(typeState.value.trim(), widthD, lengthD, 1)
                typeState.value = ""
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = canSave
        ) {
            MaterialsTabButtonContent(typeState)
        }
        // The hint is shown whenever the button is disabled, so it follows canSave exactly and
        // does not check the fields itself.
        if (!canSave) {
            Text("Completa Tipo, Ancho y Largo.", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
        }
    }
}
