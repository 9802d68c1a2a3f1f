package com.galvivio.materiales.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Writes the edited text into [copies]; it is parsed as an integer only on save.
 */
internal class CpInputChange(
    private val copies: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String)
    {
        copies.value = it
    }
}
