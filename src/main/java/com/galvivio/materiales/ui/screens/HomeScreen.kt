/*
 * Shows the home screen: it collects the machine list from HomeViewModel and passes it to the top
 * bar title and the body, and it hands the navigation callbacks up to the caller instead of
 * navigating itself. MachineRowCard draws one machine as a tappable card. A single flag, whether
 * the machine has a non-blank espBaseUrl, switches its border, URL label and status pill between a
 * ready look and an error-tinted look that asks the user to configure the machine.
 */
package com.galvivio.materiales.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Factory
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.galvivio.materiales.domain.model.Machine
import com.galvivio.materiales.ui.components.StatusPill
import com.galvivio.materiales.ui.theme.AppColors
import com.galvivio.materiales.ui.theme.Dimens
import com.galvivio.materiales.ui.vm.HomeViewModel

/**
 * The opt-in is needed because TopAppBar is marked experimental in Material3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    onOpenMachine: (String) -> Unit,
    onOpenAdminUnlock: () -> Unit,
    vm: HomeViewModel = hiltViewModel()
) {
    // collectAsState with an initial value treats vm.machines as a Flow. The title and body
    // therefore render at once with an empty list, and they recompose each time the flow emits a
    // new list.
    val machines by vm.machines.collectAsState(initial = emptyList())

    // The Surface below applies the Scaffold's padding so the body is not drawn under the top app
    // bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { HomeTitle(machines) },
                actions = { AdminActions(onOpenAdminUnlock) }
            )
        }
    ) { pad ->
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .padding(pad),
            color = MaterialTheme.colorScheme.surface
        ) {
            // onOpenAdminUnlock goes to both the top bar actions and the body, so either place can
            // start the same admin unlock flow.
            HomeContent(
                machines = machines,
                onOpenAdminUnlock = onOpenAdminUnlock,
                onOpenMachine = onOpenMachine
            )
        }
    }
}

@Composable
internal fun MachineRowCard(machine: Machine, onClick: () -> Unit) {
    val hasUrl = !machine.espBaseUrl.isNullOrBlank()

    // The border uses the same Dimens.radius3 rounded shape as the card so the outline follows its
    // corners. It is a faint outline when a URL is set and a light error color when it is not.
    ElevatedCard(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .border(
                width = 1.dp,
                color = if (hasUrl)
                    MaterialTheme.colorScheme.outline.copy(alpha = 0.18f)
                else
                    MaterialTheme.colorScheme.error.copy(alpha = 0.25f),
                shape = RoundedCornerShape(Dimens.radius3)
            ),
        shape = RoundedCornerShape(Dimens.radius3),
        colors = CardDefaults.elevatedCardColors(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.elevatedCardElevation(defaultElevation = 2.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(Dimens.cardPad),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // "badge" con icono
            Box(
                modifier = Modifier
                    .size(46.dp)
                    .background(
                        MaterialTheme.colorScheme.surfaceVariant,
                        RoundedCornerShape(14.dp)
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The icon is decorative, so contentDescription is null and screen readers skip
                // it.
                Icon(
                    Icons.Default.Factory,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary
                )
            }

            Spacer(Modifier.width(Dimens.md))

            // weight(1f) gives this column all the width left after the badge and the pill. Long
            // names and URLs are then cut with an ellipsis instead of pushing the pill off the
            // card.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp)
            ) {
                // Name is forced onto one line, so a long name ends in an ellipsis and keeps every
                // card the same height.
                Text(
                    machine.name,
                    style = MaterialTheme.typography.titleMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false
                )

                // etiqueta suave "placa"
                Surface(
                    color = if (hasUrl)
                        MaterialTheme.colorScheme.surfaceVariant
                    else
                        MaterialTheme.colorScheme.errorContainer,
                    shape = MaterialTheme.shapes.large
                ) {
                    // A blank espBaseUrl counts as missing, like null, so it shows the hint too.
                    Text(
                        machine.espBaseUrl.takeIf { hasUrl } ?: "Toca para configurar",
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                        style = MaterialTheme.typography.labelSmall,
                        color = if (hasUrl)
                            MaterialTheme.colorScheme.onSurfaceVariant
                        else
                            MaterialTheme.colorScheme.onErrorContainer,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false
                    )
                }
            }

            Spacer(Modifier.width(Dimens.md))

            // This trailing column has no weight, so it takes only the width of its content and
            // stays aligned to the right edge.
            Column(
                horizontalAlignment = Alignment.End,
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The pill repeats the same state as the label in short form, using AppColors.Ok
                // when a URL is set and AppColors.Warn otherwise.
                StatusPill(
                    text = if (hasUrl) "Listo" else "Configurar",
                    color = if (hasUrl) AppColors.Ok else AppColors.Warn
                )
                // The chevron only marks the card as tappable and adds nothing for accessibility.
                Icon(Icons.Default.ChevronRight, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}
