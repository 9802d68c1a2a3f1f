/*
 * Draws the body of an admin card for one machine. Collapsed, it shows only the name and the ESP32
 * address. Expanded, it adds maintenance buttons, an ESP32 address editor, one density row per ink
 * channel, a material-roll form with the current list, and a job-config form. Form text lives in
 * local Compose state. The private helpers build handlers that read that state through lambdas
 * when clicked and pass parsed values to AdminViewModel.
 */
package com.galvivio.materiales.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galvivio.materiales.domain.model.InkChannel
import com.galvivio.materiales.domain.model.Machine
import com.galvivio.materiales.ui.vm.AdminViewModel
import com.galvivio.materiales.util.Format

/**
 * Extension on ColumnScope, so it has to be called inside a Column. Its own Column adds 14dp
 * padding. The machine, the expanded flag, the view model and the delete-confirmation holder all
 * come from the caller.
 */
@Composable
internal fun ColumnScope.AdminMachineCardContent(
    machine: Machine,
    expanded: Boolean,
    model: AdminViewModel,
    confirmDelete: MutableState<Machine?>
) {
    Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(machine.name, style = MaterialTheme.typography.titleMedium)
        // A null base URL shows the placeholder text instead of an empty line.
        Text(machine.espBaseUrl ?: "ESP32: no configurado")

        // All remembered state and flow collection below exist only while expanded. Collapsing
        // drops the remembered material and job fields, so they reopen at their defaults or the
        // stored job values. The ESP32 text is re-read from the view-model draft.
        if (expanded) {
            Spacer(Modifier.height(14.dp))
            CardHeader("Mantenimiento", Icons.Filled.Refresh)

            Button(
                onClick = ResetMachineHistory(model, machine),
                modifier = Modifier.fillMaxWidth()
            ) { Text("Calcular pre-descuentos") }

            Spacer(Modifier.height(10.dp))
            Button(
                onClick = ConfirmDeleteMachine(machine, confirmDelete),
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
            ) { Text("Eliminar máquina") }

            Spacer(Modifier.height(14.dp))
            CardHeader("ESP32 / Conectividad", Icons.Filled.Cloud)
            // Seeded once from the view model's draft for this machine, with the saved URL also
            // passed in. Because espChangeAction writes every keystroke to that draft, text typed
            // before a collapse comes back when the card reopens.
            var esp by remember { mutableStateOf(model.getEspDraft(machine.id, machine.espBaseUrl)) }
            OutlinedTextField(
                value = esp,
                onValueChange = espChangeAction(model, machine, { esp = it }),
                modifier = Modifier.fillMaxWidth(),
                label = { Text("ESP32 Base URL (http://192.168.x.x)") },
                singleLine = true
            )
            Spacer(Modifier.height(10.dp))
            Button(
                onClick = espSaveAction(model, machine, { esp }),
                modifier = Modifier.fillMaxWidth()
            ) { Text("Guardar ESP32") }

            Spacer(Modifier.height(14.dp))
            CardHeader("Densidades (kg/L)", Icons.Filled.Build)
            // The five calls cover the four ink colours plus waste, each keyed by machine id and
            // channel.
            DensityRow(machine.id, InkChannel.C, "Cyan", model)
            DensityRow(machine.id, InkChannel.M, "Magenta", model)
            DensityRow(machine.id, InkChannel.Y, "Yellow", model)
            DensityRow(machine.id, InkChannel.K, "Black", model)
            DensityRow(machine.id, InkChannel.W, "Waste", model)

            Spacer(Modifier.height(14.dp))
            // Starts as an empty list, so "Sin materiales aún." can show briefly until the first
            // emission arrives.
            val mats by model.observeMaterials(machine.id).collectAsState(initial = emptyList())
            CardHeader("Materiales / Rollos", Icons.Filled.Inventory2)
            var type by remember { mutableStateOf("") }
            // Defaults are width 1.37 m, length 50 m and one roll. Adding a material does not
            // clear these fields, so repeated adds reuse them.
            var width by remember { mutableStateOf("1.37") }
            var length by remember { mutableStateOf("50") }
            var rolls by remember { mutableStateOf("1") }

            OutlinedTextField(
                value = type,
                onValueChange = { type = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Material (Banner 13oz, Vinil...)") },
                singleLine = true
            )
            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                OutlinedTextField(width, onValueChange = { width = it }, modifier = Modifier.weight(1f), label = { Text("Ancho (m)") }, singleLine = true)
                OutlinedTextField(length, onValueChange = { length = it }, modifier = Modifier.weight(1f), label = { Text("Largo (m)") }, singleLine = true)
                OutlinedTextField(rolls, onValueChange = { rolls = it }, modifier = Modifier.weight(0.7f), label = { Text("#Rollos") }, singleLine = true)
            }
            Spacer(Modifier.height(10.dp))
            // Each field is passed as a getter, so materialAddAction parses the values current at
            // click time, not those from when this composition ran.
            Button(
                onClick = materialAddAction(model, machine, { width }, { length }, { rolls }, { type }),
                modifier = Modifier.fillMaxWidth()
            ) { Text("Agregar material") }
            Spacer(Modifier.height(10.dp))

            if (mats.isEmpty()) Text("Sin materiales aún.") else {
                mats.forEach { m ->
                    Text("• ${m.type}  ${Format.d2(m.widthM)}m × ${Format.d2(m.lengthM)}m  (rollos=${m.activeRolls})")
                }
            }

            Spacer(Modifier.height(10.dp))
            // Starts as null, so the fields below fall back to 1.0 for both sizes and 1 copy until
            // the saved config arrives and re-seeds them.
            val jobCfg by model.observeJob(machine.id).collectAsState(initial = null)
            CardHeader("Job config", Icons.Filled.Refresh)
            // Keyed on jobCfg, so every new emission from observeJob rebuilds these three fields
            // from stored values. Any unsaved edits are discarded at that moment.
            val fw = remember(jobCfg) { mutableStateOf(Format.d2(jobCfg?.fileWidthM ?: 1.0)) }
            val fl = remember(jobCfg) { mutableStateOf(Format.d2(jobCfg?.fileLengthM ?: 1.0)) }
            val cp = remember(jobCfg) { mutableStateOf((jobCfg?.copies ?: 1).toString()) }
            OutlinedTextField(fw.value, onValueChange = {fw.value=it}, modifier=Modifier.fillMaxWidth(), label={Text("fileWidthM")}, singleLine = true)
            OutlinedTextField(fl.value, onValueChange = {fl.value=it}, modifier=Modifier.fillMaxWidth(), label={Text("fileLengthM")}, singleLine = true)
            OutlinedTextField(cp.value, onValueChange = {cp.value=it}, modifier=Modifier.fillMaxWidth(), label={Text("copies")}, singleLine = true)
            Spacer(Modifier.height(8.dp))
            // The MutableState holders themselves are passed, so the save handler can read
            // whatever the user has typed into fw, fl and cp.
            Button(onClick = SaveMachineJob(model, machine, fw, fl, cp), modifier = Modifier.fillMaxWidth()) {
                Text("Guardar Job config")
            }
        }
    }
}

// Cada tecla queda en el campo y en el borrador del modelo.
private fun espChangeAction(vm: AdminViewModel, machine: Machine, setLocal: (String) -> Unit): (String) -> Unit = { v ->
    setLocal(v)
    vm.setEspDraft(machine.id, v)
}

/**
 * The text is forwarded as typed, with no trimming or format check here.
 */
private fun espSaveAction(vm: AdminViewModel, machine: Machine, current: () -> String): () -> Unit = {
    vm.saveEspBaseUrl(machine.id, current())
}

// Acepta coma decimal; sin tipo o con medidas que no se leen no se guarda nada.
private fun materialAddAction(
    vm: AdminViewModel,
    machine: Machine,
    width: () -> String,
    length: () -> String,
    rolls: () -> String,
    type: () -> String
): () -> Unit = {
    val w = width().replace(",", ".").toDoubleOrNull()
    val l = length().replace(",", ".").toDoubleOrNull()
    if (type().isNotBlank() && w != null && l != null) {
        // An unreadable roll count falls back to 1. For example, "" or "2.5" both give 1, while
        // "3" gives 3. The type string is passed as typed, without trimming.
        vm.upsertMaterialRoll(machine.id, type(), w, l, rolls().toIntOrNull() ?: 1)
    }
}
