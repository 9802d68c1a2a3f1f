/*
 * Renders a settings card for use as a lazy-list item, with two numeric fields, one save button
 * under each and a sync button. Both text fields read and write draft states that the caller owns
 * and passes in. A save button parses its draft and hands the number to the view model, and the
 * last button asks the view model to sync at once.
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galvivio.materiales.ui.vm.AdminViewModel

/**
 * Holds no state of its own, so the caller's drafts keep whatever the user typed.
 */
internal class AdminCardItem(
    private val vm: AdminViewModel,
    private val thresholdDraft: MutableState<String>,
    private val mermaThresholdDraft: MutableState<String>
) {
    @Composable
    fun LazyItemScope.Content() {
        ElevatedCard(modifier = Modifier.fillMaxWidth()) {
            Column(Modifier.padding(16.dp)) {
                Text("Parámetros", style = MaterialTheme.typography.titleMedium)
                Spacer(Modifier.height(10.dp))
                // Every keystroke is written straight into the draft, and nothing is checked until
                // save is pressed.
                OutlinedTextField(
                    value = thresholdDraft.value,
                    onValueChange = { thresholdDraft.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { thresholdLabel() },
                    singleLine = true
                )
                Spacer(Modifier.height(8.dp))
                // "12,5" becomes "12.5" and then 12.5. "1,234.5" becomes "1.234.5", which fails to
                // parse. On a failed parse the tap does nothing and shows no message.
                Button(
                    onClick = {
                        // Accept a comma as decimal separator
                        val d = thresholdDraft.value.replace(",", ".").toDoubleOrNull()
                        if (d != null) vm.setThreshold(d)
                    },
                    modifier = Modifier.fillMaxWidth()
                ) { saveThresholdLabel() }

                Spacer(Modifier.height(12.dp))
                OutlinedTextField(
                    value = mermaThresholdDraft.value,
                    onValueChange = { mermaThresholdDraft.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { mermaLabel() },
                    singleLine = true
                )

                Spacer(Modifier.height(8.dp))
                // Parses the same way as the threshold field, so "3,5" gives 3.5 and text that is
                // not a number is ignored.
                Button(
                    onClick = {
                        val d = mermaThresholdDraft.value.replace(",", ".").toDoubleOrNull()
                        if (d != null) vm.setMermaThresholdPct(d)
                    },
                    modifier = Modifier.fillMaxWidth()
                ) { saveMermaLabel() }

                Spacer(Modifier.height(12.dp))
                // Each tap calls forceSyncNow, with no guard against repeated taps.
                Button(
                    onClick = { vm.forceSyncNow() },
                    modifier = Modifier.fillMaxWidth()
                ) { syncLabel() }
            }
        }
    }

    /**
     * The label texts are fixed strings, each wrapped in its own small composable.
     */
    @Composable
    private fun thresholdLabel() = Text("Threshold")

    @Composable
    private fun saveThresholdLabel() = Text("Guardar Threshold")

    @Composable
    private fun mermaLabel() = Text("% Merma default (global)")

    @Composable
    private fun saveMermaLabel() = Text("Guardar % Merma")

    @Composable
    private fun syncLabel() = Text("Force Sync Now (SYNC all + FLUSH all)")
}
