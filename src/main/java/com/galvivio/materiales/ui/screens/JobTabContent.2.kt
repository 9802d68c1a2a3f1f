package com.galvivio.materiales.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galvivio.materiales.domain.model.ConsumptionRecord
import com.galvivio.materiales.domain.model.JobRun
import com.galvivio.materiales.ui.theme.Dimens
import com.galvivio.materiales.util.Format

/**
 * Stateless display. Every figure is computed by the caller, and the only state touched is the
 * selected material.
 */
@Composable
private fun JobTabContent(
    running: JobRun?,
    mermaBad: Boolean,
    mermaMachineM: Double,
    mermaMachinePct: Double,
    mermaThresholdPct: Double,
    lastCons: ConsumptionRecord?,
    theoreticalMachineM: Double,
    onStart: (materialId: String) -> Unit,
    onFinish: () -> Unit,
    realMachineM: Double,
    selectedMaterial: MutableState<String>,
    realPerRollM: Double,
    rollsN: Int,
    theoreticalPerRollM: Double
) {
    Column(verticalArrangement = Arrangement.spacedBy(Dimens.sm)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Dimens.sm),
            verticalAlignment = Alignment.Top
        ) {
            StatTile(
                label = "Teórico (máquina)",
                value = Format.d2(theoreticalMachineM) + " m",
                modifier = Modifier.weight(1f),
                supporting = "avance esperado"
            )
            StatTile(
                label = "Real (máquina)",
                value = Format.d2(realMachineM) + " m",
                modifier = Modifier.weight(1f),
                supporting = if (running != null) "medido por sensor" else "sin trabajo activo"
            )
        }

        // With no active job the tile stays Neutral, whatever mermaBad says. The bad/good tone
        // only applies while a run exists.
        StatTile(
            label = "Merma (máquina)",
            value = Format.d2(mermaMachineM) + " m  (" + Format.d2(mermaMachinePct) + "%)",
            modifier = Modifier.fillMaxWidth(),
            supporting = "umbral " + Format.d2(mermaThresholdPct) + "%",
            tone = if (running == null) StatTone.Neutral else (if (mermaBad) StatTone.Bad else StatTone.Good)
        )

        Divider(color = MaterialTheme.colorScheme.outline.copy(alpha = 0.2f))

        if (running == null) {
            // The missing-reading warning appears only while idle. During a run a null lastCons
            // shows nothing here.
            if (lastCons == null) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The icon has no content description because the adjacent text carries the
                    // message.
                    Icon(
                        imageVector = Icons.Default.Warning,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.error
                    )
                    Spacer(Modifier.width(8.dp))
                    Text(
                        text = "Sin lectura de metros. Verifica conexión Microcontrolador.",
                        color = MaterialTheme.colorScheme.error
                    )
                }
            }

            // Start is enabled only with a meter reading and a positive theoretical advance. The
            // material ID is read from the state when clicked, so a selection changed after
            // composition is still the one sent.
            Button(
                onClick = { onStart(selectedMaterial.value) },
                enabled = lastCons != null && theoreticalMachineM > 0.0,
                modifier = Modifier.fillMaxWidth()
            ) { Text("Iniciar toma de tiempos") }
        } else {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(Dimens.sm),
                verticalAlignment = Alignment.Top
            ) {
                // The per-roll figures arrive already divided. rollsN is only displayed, so a zero
                // roll count must be handled by the caller.
                StatTile(
                    label = "Por rollo (real)",
                    value = Format.d2(realPerRollM) + " m",
                    modifier = Modifier.weight(1f),
                    supporting = "÷ $rollsN rollo(s)"
                )
                StatTile(
                    label = "Por rollo (teórico)",
                    value = Format.d2(theoreticalPerRollM) + " m",
                    modifier = Modifier.weight(1f),
                    supporting = "÷ $rollsN rollo(s)"
                )
            }

            // Finish has no enabled condition. It can always end a running job, even without
            // readings.
            Button(
                onClick = onFinish,
                modifier = Modifier.fillMaxWidth()
            ) { Text("Terminar toma") }
        }
    }
}
