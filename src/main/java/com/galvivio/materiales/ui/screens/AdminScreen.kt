package com.galvivio.materiales.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.galvivio.materiales.domain.model.InkChannel
import com.galvivio.materiales.domain.model.Machine
import com.galvivio.materiales.ui.vm.AdminViewModel
import com.galvivio.materiales.util.Format

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AdminScreen(
    onBack: () -> Unit,
    vm: AdminViewModel = hiltViewModel()
) {
    // The list starts empty until the flow's first emission. Until then the "no machines" message
    // can show briefly.
    val machines by vm.machineList.collectAsState(emptyList())
    val threshold by vm.threshold.collectAsState()
    val mermaThresholdPct by vm.mermaThresholdPct.collectAsState()

    // These drafts are seeded once from the threshold values present at first composition. Later
    // emissions from the view model do not overwrite what the user is typing.
    var thDraft by remember { mutableStateOf(Format.d2(threshold)) }
    var mermaThDraft by remember { mutableStateOf(Format.d2(mermaThresholdPct)) }

    var newName by remember { mutableStateOf("") }
    var newEsp by remember { mutableStateOf("") }

    // Only one machine card can be expanded at a time. Opening another card replaces this id, and
    // tapping "Cerrar" sets it back to null.
    var expandedMachineId by remember { mutableStateOf<String?>(null) }
    // A non-null value is the machine awaiting delete confirmation and makes the dialog show.
    // Confirming also collapses that machine's card if it was the expanded one, so no id of a
    // deleted machine stays expanded.
    var confirmDelete by remember { mutableStateOf<Machine?>(null) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Panel Admin") },
                navigationIcon = {
                    TextButton(onClick = onBack) { Text("Volver") }
                }
            )
        }
    ) { pad ->

        confirmDelete?.let { m ->
            AlertDialog(
                onDismissRequest = { confirmDelete = null },
                confirmButton = {
                    TextButton(
                        onClick = {
                            vm.deleteMachine(m.id)
                            if (expandedMachineId == m.id) expandedMachineId = null
                            confirmDelete = null
                        }
                    ) { Text("Eliminar") }
                },
                dismissButton = {
                    TextButton(onClick = { confirmDelete = null }) { Text("Cancelar") }
                },
                title = { Text("Eliminar máquina") },
                text = { Text("Vas a eliminar: ${m.nombre} (especialidad: ${m.especialidad}). ¿Seguro?") }
            )
        }

        LazyColumn(
            modifier = Modifier
                .padding(pad)
                .fillMaxSize()
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {

            item {
                Card {
                    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        Text("OldPrint", style = MaterialTheme.typography.titleMedium)

                        Text("Umbral consumo", style = MaterialTheme.typography.titleSmall)
                        OutlinedTextField(
                            value = thDraft,
                            onValueChange = { thDraft = it },
                            label = { Text("Umbral (0–1) o %") },
                            singleLine = true,
                            modifier = Modifier.fillMaxWidth()
                        )

                        // A comma is accepted as the decimal separator, so "0,35" parses as 0.35.
                        // Text that still fails to parse is ignored without any message, and the
                        // previous threshold stays.
                        Button(
                            onClick = {
                                val n = thDraft.replace(",", ".").toDoubleOrNull()
                                if (n != null) vm.saveThreshold(n)
                            },
                            modifier = Modifier.fillMaxWidth()
                        ) { Text("Guardar umbral") }

                        Text("Umbral merma", style = MaterialTheme.typography.titleSmall)
                        OutlinedTextField(
                            value = mermaThDraft,
                            onValueChange = { mermaThDraft = it },
                            label = { Text("Umbral (0–1) o %") },
                            singleLine = true,
                            modifier = Modifier.fillMaxWidth()
                        )

                        // Uses the same parsing as the consumption threshold: "12,5" becomes 12.5,
                        // and unparseable text is silently dropped.
                        Button(
                            onClick = {
                                val n = mermaThDraft.replace(",", ".").toDoubleOrNull()
                                if (n != null) vm.saveMermaThresholdPct(n)
                            },
                            modifier = Modifier.fillMaxWidth()
                        ) { Text("Guardar umbral merma") }
                    }
                }
            }

            item {
                Card {
                    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        Text("Máquinas", style = MaterialTheme.typography.titleMedium)

                        OutlinedTextField(
                            value = newName,
                            onValueChange = { newName = it },
                            label = { Text("Nombre máquina") },
                            singleLine = true,
                            modifier = Modifier.fillMaxWidth()
                        )

                        OutlinedTextField(
                            value = newEsp,
                            onValueChange = { newEsp = it },
                            label = { Text("Especialidad (ID)") },
                            singleLine = true,
                            modifier = Modifier.fillMaxWidth()
                        )

                        // Enabled only when both fields contain non-blank text. Both fields are
                        // cleared right after the call, so a second tap cannot add the same pair
                        // again without retyping.
                        Button(
                            onClick = {
                                vm.addMachine(newName, newEsp)
                                newName = ""
                                newEsp = ""
                            },
                            enabled = newName.trim().isNotEmpty() && newEsp.trim().isNotEmpty(),
                            modifier = Modifier.fillMaxWidth()
                        ) { Text("Agregar máquina") }
                    }
                }
            }

            // Shown as an extra item so the threshold and add-machine cards stay visible even when
            // the list is empty.
            if (machines.isEmpty()) {
                item {
                    Text(
                        "No hay máquinas registradas todavía.",
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }

            items(machines) { m ->
                val open = expandedMachineId == m.id

                Card {
                    Column(Modifier.padding(12.dp)) {

                        Row(
                            Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Column(Modifier.weight(1f)) {
                                Text(
                                    m.nombre,
                                    style = MaterialTheme.typography.titleMedium
                                )
                                Text(
                                    "Especialidad: ${m.especialidad}",
                                    style = MaterialTheme.typography.bodySmall
                                )
                                Text(
                                    text = if (m.activo) "Activo" else "Inactivo",
                                    style = MaterialTheme.typography.bodySmall
                                )
                            }

                            TextButton(
                                onClick = {
                                    expandedMachineId = if (open) null else m.id
                                }
                            ) { Text(if (open) "Cerrar" else "Abrir") }
                        }

                        Spacer(Modifier.height(10.dp))

                        Row(
                            Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceEvenly,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text("Activo")
                            // The callback ignores the new checked value and passes the whole
                            // machine. The switch reflects m.activo only after the list emits the
                            // updated machine.
                            Switch(
                                checked = m.activo,
                                onCheckedChange = { vm.toggleMachine(m) }
                            )
                        }

                        if (open) {
                            Spacer(Modifier.height(10.dp))

                            // The field shows the saved name until the view model holds a draft
                            // for this machine id. The save button below stays disabled until the
                            // user edits, because it checks only the draft and not the displayed
                            // fallback.
                            OutlinedTextField(
                                value = vm.editNombreDraft[m.id] ?: m.nombre,
                                onValueChange = { vm.editNombreDraft[m.id] = it },
                                label = { Text("Nuevo nombre") },
                                singleLine = true,
                                modifier = Modifier.fillMaxWidth()
                            )

                            // A blank or whitespace-only draft never reaches updateMachineName.
                            // The trimmed value is what gets saved, so "  Roland  " becomes
                            // "Roland".
                            Button(
                                onClick = {
                                    val nuevo = vm.editNombreDraft[m.id]?.trim().orEmpty()
                                    if (nuevo.isNotEmpty()) vm.updateMachineName(m.id, nuevo)
                                },
                                enabled = (vm.editNombreDraft[m.id]?.trim().orEmpty()).isNotEmpty(),
                                modifier = Modifier.fillMaxWidth()
                            ) { Text("Guardar nombre") }

                            Spacer(Modifier.height(10.dp))

                            Button(
                                colors = ButtonDefaults.buttonColors(
                                    MaterialTheme.colorScheme.error
                                ),
                                onClick = { confirmDelete = m },
                                modifier = Modifier.fillMaxWidth()
                            ) { Text("Eliminar máquina") }

                            // Printer configuration and densities are composed only while this
                            // card is expanded. Their local state is dropped when the card closes.
                            PrinterConfigSection(machineId = m.id)

                            Spacer(Modifier.height(10.dp))
                            Text("Densidades (kg/L)", style = MaterialTheme.typography.titleSmall)

                            // There is one row per ink channel, and each row saves independently
                            // of the others.
                            DensityRow(m.id, InkChannel.NEGRO, "Negro", vm)
                            DensityRow(m.id, InkChannel.CIAN, "Cian", vm)
                            DensityRow(m.id, InkChannel.MAGENTA, "Magenta", vm)
                            DensityRow(m.id, InkChannel.AMARILLO, "Amarillo", vm)
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun CardHeader(
    title: String,
    icon: ImageVector
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, contentDescription = null)
        Spacer(Modifier.width(8.dp))
        Text(title, style = MaterialTheme.typography.titleSmall)
    }
}

@Composable
private fun DensityRow(
    machineId: String,
    ch: com.galvivio.materiales.domain.model.InkChannel,
    label: String,
    vm: AdminViewModel
) {
    // Seeded only on first composition of this row. Each keystroke is also copied into the view
    // model, because this state is lost when the card closes and the row leaves composition.
    // Reopening the card restores the text from the view model's draft.
    var draft by remember {
        mutableStateOf(vm.getDensityDraft(machineId, ch))
    }

    Spacer(Modifier.height(8.dp))

    OutlinedTextField(
        value = draft,
        onValueChange = {
            draft = it
            vm.setDensityDraft(machineId, ch, it)
        },
        label = { Text("$label (kg/L)") },
        modifier = Modifier.fillMaxWidth(),
        singleLine = true
    )

    Spacer(Modifier.height(6.dp))

    // Uses the same comma-to-dot parsing as the thresholds, so "1,05" is saved as 1.05. Invalid
    // text leaves the stored density unchanged.
    Button(
        onClick = {
            val n = draft.replace(",", ".").toDoubleOrNull()
            if (n != null) vm.saveDensity(machineId, ch, n)
        },
        modifier = Modifier.fillMaxWidth()
    ) {
        Text("Guardar $label")
    }
}
