/*
 * Parses the three text fields into numbers and passes them with the machine id to upsertJob.
 */
package com.galvivio.materiales.ui.screens

import androidx.compose.runtime.MutableState
import com.galvivio.materiales.domain.model.Machine
import com.galvivio.materiales.ui.vm.AdminViewModel

/** Commits this machine's job params via [AdminViewModel.upsertJob]. */
internal class SaveMachineJob(
    private val vm: AdminViewModel,
    private val m: Machine,
    private val fileWidth: MutableState<String>,
    private val fileLength: MutableState<String>,
    private val copies: MutableState<String>,
) : () -> Unit {
    override fun invoke()
    {
        // Commas become dots, so "1,5" parses as 1.5; unparseable or empty text falls back to 0.0.
        val w = fileWidth.value.replace(",", ".").toDoubleOrNull() ?: 0.0
        val l = fileLength.value.replace(",", ".").toDoubleOrNull() ?: 0.0
        // Copies accept no decimal separator.
        val c = copies.value.toIntOrNull() ?: 0
        vm.upsertJob(m.id, w, l, c)
    }
}
