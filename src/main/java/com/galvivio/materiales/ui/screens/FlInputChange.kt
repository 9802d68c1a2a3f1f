package com.galvivio.materiales.ui.screens

import androidx.compose.runtime.MutableState

/** Writes the edited text into [flDelegate]. */
internal class FlInputChange(
    private val flDelegate: MutableState<String>,
) : (String) -> kotlin.Unit {
    override fun invoke(it: String)
    {
        // The raw text is stored unparsed; SaveMachineJob converts comma decimals later.
        flDelegate.value = it
    }
}
