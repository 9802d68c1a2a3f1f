/*
 * Builds the home screen's scrolling list from an observed list of machines. It shows a header,
 * then either a single empty-state card or one row per machine, then a footer. Tapping a row
 * reports that machine's id through onOpenMachine.
 */
package com.galvivio.materiales.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.galvivio.materiales.domain.model.Machine
import com.galvivio.materiales.ui.theme.Dimens

@Composable
internal fun HomeScreenListContent(
    machines: State<List<Machine>>,
    onOpenAdminUnlock: () -> Unit,
    onOpenMachine: (String) -> Unit,
) {
    val machineList by machines
    // The lambda is remembered per State object and callbacks. It reads the list through the
    // delegate only when LazyColumn runs it, so it sees the latest machines without being rebuilt.
    val content: LazyListScope.() -> Unit = remember(machines, onOpenAdminUnlock, onOpenMachine) {
        {
            item { HomeHeader() }
            // With no machines configured, offer the way into the admin area instead of the list.
            if (machineList.isEmpty()) {
                item { EmptyMachinesCard(onOpenAdminUnlock = onOpenAdminUnlock) }
            } else {
                // Keys use the machine id, so ids must be unique, because LazyColumn rejects
                // repeated keys.
                items(machineList, key = { it.id }) { m ->
                    MachineRowCard(machine = m, onClick = { onOpenMachine(m.id) })
                }
            }
            item { HomeFooter() }
        }
    }
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(Dimens.screenPad),
        verticalArrangement = Arrangement.spacedBy(Dimens.md),
        content = content,
    )
}
