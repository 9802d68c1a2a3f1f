/*
 * Renders the single caption line under a machine row: the machine's ESP base URL, or a fixed
 * warning shown in the error-container color.
 */
package com.galvivio.materiales.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.galvivio.materiales.domain.model.Machine

@Composable
internal fun MachineRowEspUrlText(hasUrl: Boolean, machine: Machine) {
    // hasUrl comes from the caller and is not checked here. If it is true while espBaseUrl is
    // null, the text shows empty rather than the warning.
    Text(
        text = if (hasUrl) (machine.espBaseUrl ?: "") else "ESP32: falta URL (Admin)",
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        style = MaterialTheme.typography.bodySmall,
        color = if (hasUrl) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.onErrorContainer,
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
    )
}
