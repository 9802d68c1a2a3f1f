package com.galvivio.materiales.ui.screens

import com.galvivio.materiales.domain.model.Machine
import com.galvivio.materiales.ui.vm.AdminViewModel

/** Wipes only the local prediction history for the machine row. */
internal class ResetMachineHistory(
    private val vm: AdminViewModel,
    private val m: Machine,
) : () -> Unit {
    override fun invoke()
    {
        // Keyed by this row's machine id, so no other machine's history is touched.
        vm.resetLocalHistory(m.id)
    }
}
