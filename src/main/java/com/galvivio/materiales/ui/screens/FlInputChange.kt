package com.galvivio.materiales.ui.screens

import androidx.compose.runtime.MutableState

/** Writes the edited text into [fileLength]. */
internal class FlInputChange(
    private val fileLength: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String)
    {
        // The raw text is stored unparsed; SaveMachineJob converts comma decimals later.
        fileLength.value = it
    }
}
