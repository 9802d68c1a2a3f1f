/*
 * A no-argument callback that stores its machine in the shared confirmDelete state, replacing any
 * machine already pending there.
 */
package com.galvivio.materiales.ui.screens

import androidx.compose.runtime.MutableState
import com.galvivio.materiales.domain.model.Machine

/** Sets the pending-delete marker for this machine. */
internal class ConfirmDeleteMachine(
    private val m: Machine,
    private val confirmDelete: MutableState<Machine?>,
) : () -> Unit {
    override fun invoke()
    {
        confirmDelete.value = m
    }
}
