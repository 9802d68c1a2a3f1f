/*
 * Draws a connection status line with a coloured dot, a heading, a "Conectado" or "Desconectado"
 * value and a trailing chip. The caller supplies every colour and the online flag, and the chip
 * label comes from StatusTabChipLabel with the same flag and text colour, so the text and chip
 * change together.
 */
package com.galvivio.materiales.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.material3.AssistChip
import androidx.compose.ui.unit.dp

// Connection status row shown inside the status card of the machine detail screen.
@Composable
internal fun ColumnScope.StatusTabContent(
    statusColor: Color,
    statusOnContainer: Color,
    online: Boolean
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp)
    ) {
        // A 12dp circle filled with statusColor serves as the status light. Only the caller-chosen
        // colour distinguishes states here.
        Box(
            modifier = Modifier.size(12.dp)
                .background(color = statusColor, shape = CircleShape)
        )
        Spacer(Modifier.width(10.dp))
        // weight(1f) gives this column all width left after the dot, spacer and chip, which pushes
        // the chip to the row's right edge.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.weight(1f),
        ) {
            Text("Conexión", style = MaterialTheme.typography.labelLarge, color = statusOnContainer)
            // The online flag alone picks the value text: true shows "Conectado" and false shows
            // "Desconectado".
            Text(
                if (online) "Conectado" else "Desconectado",
                style = MaterialTheme.typography.titleMedium,
                color = statusOnContainer,
                fontWeight = FontWeight.SemiBold
            )
        }
        // The empty onClick makes the chip display-only. Its transparent container lets the card
        // background show through, and its border uses statusOnContainer at 35% alpha.
        AssistChip(
            onClick = {},
            label = { StatusTabChipLabel(online, statusOnContainer) },
            border = AssistChipDefaults.assistChipBorder(true, statusOnContainer.copy(alpha = .35f)),
            colors = AssistChipDefaults.assistChipColors(
                containerColor = Color.Transparent,
                labelColor = statusOnContainer
            ))
    }
}
