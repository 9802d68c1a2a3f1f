/*
 * Builds the admin screen as one scrolling list: a settings card, a create-machine card, then one
 * card per machine from the view model's machine flow. Each machine card can be expanded, and only
 * one can be open at a time because the screen tracks a single expanded machine id. Deletion sets
 * a pending machine, which opens a confirmation dialog, and only the dialog calls the view model.
 * Density rows keep their own text draft, copy each edit to the view model, and save only text
 * that parses as a number.
 */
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
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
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
import com.galvivio.materiales.domain.model.Machine
import com.galvivio.materiales.ui.vm.AdminViewModel
import com.galvivio.materiales.util.Format

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AdminScreen(
    onBack: () -> Unit,
    vm: AdminViewModel = hiltViewModel()
) {
    // The initial empty list means the "no machines" message shows until the flow first emits;
    // threshold and mermaThresholdPct are collected without an initial value, so they must already
    // hold a current value.
    val machines by vm.machineList.collectAsState(emptyList())
    val threshold by vm.threshold.collectAsState()
    val mermaThresholdPct by vm.mermaThresholdPct.collectAsState()

    // remember has no key, so these drafts are formatted once from the first collected values and
    // later threshold changes do not overwrite text the user is editing.
    val thresholdDraft = remember { mutableStateOf(Format.d2(threshold)) }
    val mermaThresholdDraft = remember { mutableStateOf(Format.d2(mermaThresholdPct)) }

    val newName = remember { mutableStateOf("") }
    val newEsp = remember { mutableStateOf("") }

    // The raw MutableState holders are kept so they can be handed to ToggleMachineExpanded and
    // AdminMachineCardContent, which write to them. The delegated vars below read and write the
    // same state.
    val expandedMachineIdState = remember { mutableStateOf<String?>(null) }
    val confirmDeleteState = remember { mutableStateOf<Machine?>(null) }
    var expandedMachineId by expandedMachineIdState
    var confirmDelete by confirmDeleteState

    // While confirmDelete holds a machine, the dialog is shown. Confirming deletes it, clears the
    // expanded id if it pointed at that machine so no stale id remains, and then closes the
    // dialog.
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
                text = { Text("Vas a eliminar: ${m.name}. ¿Seguro?") }
            )
        }

        LazyColumn(
            modifier = Modifier
                .padding(pad)
                .fillMaxSize()
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {

            // The draft holders are passed in, not their values, so the card edits state that
            // lives in this screen's composition.
            item { with(AdminCardItem(vm, thresholdDraft, mermaThresholdDraft)) { Content() } }

            item { with(CreateMachineItem(vm, newName, newEsp)) { Content() } }

            // This message is added below the two fixed cards, not in place of them.
            if (machines.isEmpty()) {
                item {
                    Text(
                        "No hay máquinas registradas todavía.",
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }

            // Keying by id keeps each card's remembered state attached to its machine when the
            // list reorders or shrinks. LazyColumn requires these keys to be unique.
            items(machines, key = { it.id }) { m ->
                val open = expandedMachineId == m.id

                Card {
                    Column(Modifier.padding(12.dp)) {

                        Row(
                            Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.End,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The click handler is built from the current open flag and the shared
                            // expanded-id state, so a click acts on what this card showed when it
                            // was drawn.
                            TextButton(
                                onClick = ToggleMachineExpanded(open, m, expandedMachineIdState)
                            ) { Text(if (open) "Cerrar" else "Abrir") }
                        }

                        // Sections are composed only while this card is expanded. Their local
                        // state is dropped when the card closes.
                        AdminMachineCardContent(m, open, vm, confirmDeleteState)
                    }
                }
            }
        }
    }
}

@Composable
internal fun CardHeader(
    title: String,
    icon: ImageVector
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The icon is decorative, so a null description lets screen readers announce only the
        // title.
        Icon(icon, contentDescription = null)
        Spacer(Modifier.width(8.dp))
        Text(title, style = MaterialTheme.typography.titleSmall)
    }
}

@Composable
internal fun DensityRow(
    machineId: String,
    ch: com.galvivio.materiales.domain.model.InkChannel,
    label: String,
    vm: AdminViewModel
) {
    // The draft is read from the view model only when this row is first composed. Each edit then
    // updates both the local draft and the view model, so they stay in step.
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

    // Commas become dots, so "1,25" saves as 1.25. Empty or non-numeric text gives null and is
    // silently ignored, and no error is shown.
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
