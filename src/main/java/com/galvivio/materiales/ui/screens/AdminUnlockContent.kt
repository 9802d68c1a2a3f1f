/*
 * Builds the body of an admin unlock card inside a Column. A masked single-line field writes every
 * keystroke into the caller's pin state. An error line appears only while err holds a non-null
 * message. The button passes the trimmed PIN to vm.unlockAdmin. The caller owns both states, so
 * this content keeps none of its own.
 */
package com.galvivio.materiales.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.galvivio.materiales.ui.vm.AdminViewModel

/* Contenido de la tarjeta de desbloqueo: campo de PIN, error opcional y botón */
internal val AdminUnlockContent: @Composable ColumnScope.(AdminViewModel, MutableState<String>, State<String?>) -> Unit = { vm, pin, err ->
    OutlinedTextField(
        value = pin.value,
        onValueChange = { v ->
            pin.value = v
        },
        label = { Text("PIN de administrador") },
        singleLine = true,
        visualTransformation = PasswordVisualTransformation(),
        modifier = Modifier.fillMaxWidth()
    )
    val msg = err.value
    if (msg != null) {
        // This spacer sits inside the null check, so no extra gap appears when there is no error.
        Spacer(Modifier.height(10.dp))
        // It shows msg, which was read once above, so the null check and the displayed text use
        // the same value.
        Text(msg, color = MaterialTheme.colorScheme.error)
    }
    Spacer(Modifier.height(12.dp))
    Button(
        onClick = { vm.unlockAdmin(pin.value.trim()) },
        modifier = Modifier.fillMaxWidth()
    ) { Text("Desbloquear") }
    Spacer(Modifier.height(10.dp))
    Text("PIN por defecto: 1234", style = MaterialTheme.typography.bodySmall)
}
