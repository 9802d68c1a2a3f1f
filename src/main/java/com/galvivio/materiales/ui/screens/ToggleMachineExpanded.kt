package com.galvivio.materiales.ui.screens

import androidx.compose.runtime.MutableState
import com.galvivio.materiales.domain.model.Machine

/** Toggles the per-machine row expansion in the inventory list. */
internal class ToggleMachineExpanded(
    private val expanded: Boolean,
    private val m: Machine,
    private val expandedMachineId: MutableState<String?>,
) : () -> Unit {
    override fun invoke()
    {
        // Only one row is expanded at a time. Tapping the expanded row collapses it, and any other
        // row replaces the current one.
        expandedMachineId.value = if (expanded) null else m.id
    }
}
