package com.galvivio.materiales.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.galvivio.materiales.ui.theme.AppColors
import com.galvivio.materiales.ui.theme.Dimens
import com.galvivio.materiales.util.Format

/** Cifra con título y nota; el tono solo tiñe el fondo. */
@Composable
internal fun StatTile(
    title: String,
    value: String,
    subtitle: String? = null,
    tone: StatTone = StatTone.Neutral,
    modifier: Modifier = Modifier
) {
    val container = when (tone) {
        StatTone.Neutral -> MaterialTheme.colorScheme.surfaceVariant
        StatTone.Good -> AppColors.Ok.copy(alpha = 0.18f)
        StatTone.Warn -> AppColors.Warn.copy(alpha = 0.18f)
        StatTone.Bad -> AppColors.Bad.copy(alpha = 0.18f)
    }
    Surface(modifier = modifier, shape = MaterialTheme.shapes.large, color = container) {
        Column(Modifier.padding(Dimens.md)) {
            Text(title, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(value, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            subtitle?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant) }
        }
    }
}

/** Barra de rollos a la vez: de 1 a los rollos activos del material. */
@Composable
internal fun JobTabRollsSurfaceContent(rollsSimultaneous: MutableIntState, maxRollsAllowed: Int) {
    Column(Modifier.fillMaxWidth().padding(Dimens.md)) {
        Text("Rollos a la vez: ${rollsSimultaneous.intValue} de $maxRollsAllowed", style = MaterialTheme.typography.labelLarge)
        if (maxRollsAllowed > 1) {
            Slider(
                value = rollsSimultaneous.intValue.toFloat(),
                onValueChange = { rollsSimultaneous.intValue = Math.round(it).coerceIn(1, maxRollsAllowed) },
                valueRange = 1f..maxRollsAllowed.toFloat(),
                steps = maxRollsAllowed - 2
            )
        }
    }
}

@Composable
internal fun JobTabDetailsLabel(showDetails: MutableState<Boolean>) {
    Text(if (showDetails.value) "Ocultar detalles" else "Ver detalles")
}

@Composable
internal fun JobTabDetailsContent(plan: LayoutOption?, rollsN: Int) {
    Column(verticalArrangement = Arrangement.spacedBy(Dimens.xs)) {
        if (plan == null) {
            Text("La lámina no cabe en el rollo elegido.", color = MaterialTheme.colorScheme.error)
        } else {
            Text("Arte: ${Format.d2(plan.artWm)} m × ${Format.d2(plan.artHm)} m (${plan.name})")
            Text("A lo ancho: ${plan.across}")
            Text("A lo largo: ${plan.down}")
            Text("Por rollo: ${plan.perRoll}")
            Text("Rollos a la vez: $rollsN")
        }
    }
}
