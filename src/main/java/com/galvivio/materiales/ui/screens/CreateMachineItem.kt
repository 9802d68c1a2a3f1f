/*
 * Renders a card whose two single-line fields read and write the passed-in state holders, plus a
 * button that sends the trimmed name and model to the view model's createMachine and then clears
 * both fields.
 */
package com.galvivio.materiales.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galvivio.materiales.ui.vm.AdminViewModel

/**
 * Create-machine block of the inventory list. The two text-field state
 * holders are passed in (they wrap lifted state from [AdminScreen]); the
 * name is required, the model is optional.
 */
internal class CreateMachineItem(
    private val vm: AdminViewModel,
    private val newName: MutableState<String>,
    private val newEsp: MutableState<String>,
) {
    @Composable
    fun LazyItemScope.Content()
    {
        ElevatedCard(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.padding(16.dp)) {
                Text("Crear máquina", style = MaterialTheme.typography.titleMedium)
                Spacer(Modifier.height(10.dp))

                OutlinedTextField(
                    value = newName.value,
                    onValueChange = remember { { newName.value = it } },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Nombre") },
                    singleLine = true
                )
                Spacer(Modifier.height(10.dp))
                OutlinedTextField(
                    value = newEsp.value,
                    onValueChange = remember { { newEsp.value = it } },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Especificaciones / modelo (opcional)") },
                    singleLine = true
                )

                Spacer(Modifier.height(12.dp))

                // Blank or whitespace-only names keep the button disabled, so createMachine never
                // gets an empty name from this path; the model may stay empty.
                val enabledCreate = newName.value.isNotBlank()
                // remember(vm) rebuilds the click handler only when the view model changes; the
                // handler reads the field values at click time, not at composition.
                Button(
                    onClick = remember(vm) { {
                        // Both values are trimmed here, so for example "  Plotter 1 " is stored as
                        // "Plotter 1".
                        vm.createMachine(newName.value.trim(), newEsp.value.trim())
                        // Clearing both fields after the call resets the form and makes the name
                        // blank again, which disables the button until new text is typed.
                        newName.value = ""
                        newEsp.value = ""
                    } },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = enabledCreate
                ) { Text("Agregar máquina") }
            }
        }
    }
}
