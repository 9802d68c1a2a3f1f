/*
 * Renders one lazy-list item that shows the microcontroller's state as a titled section card with
 * four stacked blocks: the machine URL, an online status card, an error block, and a last-text
 * block. The caller supplies all data and colors through the constructor, then invokes the
 * instance; nothing here holds or changes state.
 */
package com.galvivio.materiales.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.lazy.LazyItemScope
import com.galvivio.materiales.ui.components.SectionCard
import com.galvivio.materiales.ui.theme.Dimens

internal class StatusItemContent(
    private val statusContainer: Color,
    private val statusOnContainer: Color,
    private val statusColor: Color,
    private val online: Boolean,
    private val machineUrl: String,
    private val err: String?,
    private val lastText: String,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        SectionCard(title = "MicroControlador") {
            Column(
                verticalArrangement = Arrangement.spacedBy(Dimens.sm),
            ) {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = MaterialTheme.shapes.large,
                    color = MaterialTheme.colorScheme.surfaceVariant,
                ) {
                    MachineUrlContent(machineUrl = machineUrl)
                }

                // The card background comes from statusContainer, while statusColor and
                // statusOnContainer are passed on for the content drawn inside it.
                ElevatedCard(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.elevatedCardColors(
                        containerColor = statusContainer
                    ),
                ) {
                    StatusTabContent(
                        statusColor = statusColor,
                        statusOnContainer = statusOnContainer,
                        online = online,
                    )
                }

                // Null, empty and whitespace-only errors all hide this block; it animates in once
                // err becomes non-blank and animates out when it is cleared.
                AnimatedVisibility(visible = !err.isNullOrBlank()) {
                    ErrorContent(errorText = err)
                }

                // This uses the same shape and surfaceVariant color as the URL surface, so the two
                // informational blocks look alike.
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = MaterialTheme.shapes.large,
                    color = MaterialTheme.colorScheme.surfaceVariant,
                ) {
                    LastTextContent(lastText = lastText)
                }
            }
        }
    }
}
