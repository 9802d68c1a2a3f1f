package com.galvivio.materiales.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Writes the edited text into [cpDelegate]; it is parsed as an integer only on save.
 */
internal class CpInputChange(
    private val cpDelegate: MutableState<String>,
) : (String) -> kotlin.Unit {
    override fun invoke(it: String)
    {
        cpDelegate.value = it
    }
}
