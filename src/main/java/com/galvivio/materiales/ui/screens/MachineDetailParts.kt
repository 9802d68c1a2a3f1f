package com.galvivio.materiales.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.galvivio.materiales.ui.theme.Dimens

// ---- Tintas ----
@Composable
internal fun InkMetricTile(label: String, value: String, modifier: Modifier = Modifier) {
    Surface(modifier = modifier, shape = MaterialTheme.shapes.large, color = MaterialTheme.colorScheme.surfaceVariant) {
        Column(Modifier.padding(Dimens.md)) {
            Text(label, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(value, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
        }
    }
}

// ---- Materiales ----
@Composable
internal fun Notice(text: String, modifier: Modifier = Modifier) {
    Text(text, modifier = modifier, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
}

@Composable
internal fun MaterialMetricTile(label: String, value: String, hint: String, modifier: Modifier = Modifier) {
    Surface(modifier = modifier, shape = MaterialTheme.shapes.large, color = MaterialTheme.colorScheme.surfaceVariant) {
        Column(Modifier.padding(Dimens.md)) {
            Text(label, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(value, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            Text(hint, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

@Composable
internal fun MaterialAreaCard(label: String, hint: String, value: String) {
    Surface(modifier = Modifier.fillMaxWidth(), shape = MaterialTheme.shapes.large, color = MaterialTheme.colorScheme.secondaryContainer) {
        Column(Modifier.padding(Dimens.md)) {
            Text(label, style = MaterialTheme.typography.labelLarge)
            Text(value, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.SemiBold)
            Text(hint, style = MaterialTheme.typography.bodySmall)
        }
    }
}

@Composable
internal fun MaterialsTabButtonContent(typeState: MutableState<String>) {
    Text(if (typeState.value.isBlank()) "Guardar rollo" else "Guardar ${typeState.value.trim()}")
}

// ---- Estado ----
@Composable
internal fun MachineUrlContent(machineUrl: String) {
    Column(Modifier.padding(Dimens.md)) {
        Text("URL ESP32", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(machineUrl, style = MaterialTheme.typography.bodyMedium)
    }
}

@Composable
internal fun ErrorContent(errorText: String?) {
    Surface(modifier = Modifier.fillMaxWidth(), shape = MaterialTheme.shapes.large, color = MaterialTheme.colorScheme.errorContainer) {
        Text(
            "Error: ${errorText.orEmpty()}",
            modifier = Modifier.padding(Dimens.md),
            color = MaterialTheme.colorScheme.onErrorContainer,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

@Composable
internal fun LastTextContent(lastText: String) {
    Column(Modifier.padding(Dimens.md)) {
        Text("Última lectura", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(lastText, style = MaterialTheme.typography.bodyMedium)
    }
}

@Composable
internal fun StatusTabChipLabel(online: Boolean, statusOnContainer: Color) {
    Text(if (online) "En línea" else "Sin señal", color = statusOnContainer)
}
