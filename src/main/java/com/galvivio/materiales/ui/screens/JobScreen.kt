/*
 * Compose screen that reads a file length in meters, a copy count and the meters actually
 * consumed, and shows theoretical consumption, real consumption and waste, each to two decimals.
 * The three inputs live as remembered text state. On every recomposition they are parsed to
 * numbers, and the results are derived from them. Navigation back is left to the caller through
 * onBack.
 */
package com.galvivio.materiales.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galvivio.materiales.ui.components.SectionCard

@Composable
fun JobScreen(onBack: () -> Unit) {
    // Inputs are held as raw strings so partial entries such as "1." can be typed; remember keeps
    // them across recompositions of this screen.
    var fileLength by remember { mutableStateOf("1.0") }
    var copies by remember { mutableStateOf("100") }
    var real by remember { mutableStateOf("0.0") }
    // Empty or unparseable text falls back to zero, so entering "abc" as copies gives 0 and a
    // theoretical value of 0.00.
    val fileLenD = fileLength.toDoubleOrNull() ?: 0.0
    val copiesI = copies.toIntOrNull() ?: 0
    val realD = real.toDoubleOrNull() ?: 0.0
    // Expected consumption for all copies and the difference to what was actually used
    val teorico = fileLenD * copiesI
    // A positive merma means more was used than expected. With 1.0 m × 100 copies the theoretical
    // value is 100.0, so a real value of 105 gives 5.00 and the default 0.0 gives -100.00.
    val merma = realD - teorico

    Surface {
        Column(
            Modifier.fillMaxSize().padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text("Trabajo", style = MaterialTheme.typography.headlineSmall)
            Spacer(Modifier.height(12.dp))

            SectionCard("Entrada") {
                OutlinedTextField(
                    value = fileLength,
                    onValueChange = { fileLength = it },
                    label = { Text("Largo archivo (m)") },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true
                )
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    value = copies,
                    onValueChange = { copies = it },
                    label = { Text("Copias") },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true
                )
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    value = real,
                    onValueChange = { real = it },
                    label = { Text("Consumo real (m)") },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true
                )
            }

            Spacer(Modifier.height(12.dp))
            SectionCard("Resultado") {
                // Values are recomputed from the current text on each keystroke, so no explicit
                // calculate action is needed.
                Text("Teórico: %.2f".format(teorico))
                Text("Real: %.2f".format(realD))
                Text("Merma: %.2f".format(merma))
            }

            Spacer(Modifier.height(16.dp))
            // The screen performs no navigation itself and only invokes the caller's callback.
            OutlinedButton(onClick = onBack) { Text("Volver") }
        }
    }
}
