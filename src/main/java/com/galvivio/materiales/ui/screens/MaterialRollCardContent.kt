/*
 * Renders one material roll as a card and relays the user's actions back to the caller through
 * state holders the caller owns. The header shows the roll's type and dimensions next to three
 * buttons. Edit copies the roll into the form strings, restore clears them, and delete marks the
 * roll for removal. Below the header are dimension chips, a card with the area the caller passed
 * in, and a short note on how that area is derived. The card never changes the roll itself; it
 * only writes to the four MutableState parameters.
 */
package com.galvivio.materiales.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Restore
import androidx.compose.material3.AssistChip
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galvivio.materiales.domain.model.MaterialRoll
import com.galvivio.materiales.ui.theme.Dimens
import com.galvivio.materiales.util.Format

/**
 * The roll is only read for display. The caller supplies area already computed, and the three
 * string states plus pendingDeleteState are written from the button callbacks.
 */
@Composable
internal fun MaterialRollCard(
    roll: MaterialRoll,
    area: Double,
    typeState: MutableState<String>,
    widthState: MutableState<String>,
    lengthState: MutableState<String>,
    pendingDeleteState: MutableState<MaterialRoll?>,
) {
    ElevatedCard {
        Column(
            modifier = Modifier.fillMaxWidth().padding(Dimens.lg),
            verticalArrangement = Arrangement.spacedBy(Dimens.md),
        ) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // Small tertiary-colored circle that marks the start of the header row.
                Box(modifier = Modifier.size(14.dp).background(MaterialTheme.colorScheme.tertiary, CircleShape))
                Spacer(Modifier.width(10.dp))
                // weight(1f) lets the title column take the leftover width, which keeps the button
                // row pushed to the right edge.
                Column(modifier = Modifier.weight(1f)) {
                    Text(roll.type, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                    Text("${Format.d2(roll.widthM)} m × ${Format.d2(roll.lengthM)} m", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The values are copied with toString rather than the display formatter, so a
                    // width of 2.0 puts the text "2.0" into widthState.
                    FilledTonalIconButton(onClick = {
                        typeState.value = roll.type
                        widthState.value = roll.widthM.toString()
                        lengthState.value = roll.lengthM.toString()
                    }) { Icon(Icons.Default.Edit, contentDescription = "Editar") }
                    Spacer(Modifier.width(4.dp))
                    // Sets all three form fields to empty strings whatever the roll holds, so
                    // pressing it on any card clears the shared form.
                    FilledTonalIconButton(onClick = {
                        typeState.value = ""
                        widthState.value = ""
                        lengthState.value = ""
                    }) { Icon(Icons.Default.Restore, contentDescription = "Restablecer") }
                    Spacer(Modifier.width(4.dp))
                    // Nothing is deleted here. The roll is stored in pendingDeleteState so the
                    // caller can act on it, for example by asking for confirmation first. The
                    // error color marks the action as destructive.
                    IconButton(onClick = { pendingDeleteState.value = roll }, colors = IconButtonDefaults.iconButtonColors(contentColor = MaterialTheme.colorScheme.error)) {
                        Icon(Icons.Default.Delete, contentDescription = "Eliminar")
                    }
                }
            }
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // onClick does nothing, so both chips only display the dimensions.
                AssistChip(onClick = {}, label = { Text("Ancho: ${Format.d2(roll.widthM)} m") })
                AssistChip(onClick = {}, label = { Text("Largo: ${Format.d2(roll.lengthM)} m") })
            }
            // Shows the area parameter as given. The card does not compute it from widthM and
            // lengthM itself.
            MaterialAreaCard("Superficie total", "Área útil estimada del rollo configurado", "${Format.d2(area)} m²")
            Surface(modifier = Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.surfaceVariant, shape = MaterialTheme.shapes.large) {
                Column(modifier = Modifier.padding(horizontal = Dimens.md, vertical = Dimens.sm)) {
                    Text("Método base", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelLarge)
                    Spacer(Modifier.height(6.dp))
                    // This describes the formula as width × length, but the displayed value is
                    // whatever the caller passed as area.
                    Text("La superficie se calcula con ancho × largo para cada rollo.", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
    }
}
