/*
 * Adds one configuration entry to a lazy list: three single-line text fields for sheet width,
 * sheet height and pieces per sheet, a save button, and a line showing the internal meter values.
 * The fields only write raw text into the caller's MutableState holders. No text is parsed here,
 * so the numeric arguments reflect edits only when the caller recomputes them.
 */
package com.galvivio.materiales.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.galvivio.materiales.ui.components.SectionCard
import com.galvivio.materiales.ui.theme.Dimens
import com.galvivio.materiales.util.Format

// Bloque: Configuración (cm)
internal fun LazyListScope.jobTabConfigItem(
    fwCmText: MutableState<String>,
    flCmText: MutableState<String>,
    cpText: MutableState<String>,
    fwCm: Double,
    flCm: Double,
    cpI: Int,
    onSaveCfg: (Double, Double, Int) -> Unit,
    fwM: Double,
    flM: Double,
) {
    // The whole card is wrapped in one item call, so it is a single list entry.
    item {
        SectionCard("Configuración (cm)") {
            Column(verticalArrangement = Arrangement.spacedBy(Dimens.sm)) {
                // Each field writes every keystroke straight into its MutableState with no
                // filtering, so non-numeric text can be stored.
                OutlinedTextField(
                    value = fwCmText.value,
                    onValueChange = { fwCmText.value = it },
                    label = { Text("Ancho lámina (cm)") },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true
                )
                OutlinedTextField(
                    value = flCmText.value,
                    onValueChange = { flCmText.value = it },
                    label = { Text("Alto lámina (cm)") },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true
                )
                OutlinedTextField(
                    value = cpText.value,
                    onValueChange = { cpText.value = it },
                    label = { Text("Piezas por lámina") },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true
                )
                // The enabled check uses the centimeter values and cpI, but the click sends the
                // meter values fwM and flM; for example, fwCm of 0.0 disables the button whatever
                // fwM holds.
                Button(
                    onClick = { onSaveCfg(fwM, flM, cpI) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = (fwCm > 0.0 && flCm > 0.0 && cpI > 0)
                ) { Text("Guardar configuración") }
                // Shows fwM and flM, the same values the save button sends.
                Text(
                    "Interno: ${Format.d2(fwM)} m × ${Format.d2(flM)} m",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}
