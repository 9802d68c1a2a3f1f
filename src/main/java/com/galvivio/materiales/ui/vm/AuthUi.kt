/*
 * Immutable sign-in screen state: progress flag, login status and last error message.
 */
package com.galvivio.materiales.ui.vm

data class AuthUi(
    val loading: Boolean = false,
    val isLoggedIn: Boolean = false,
    val error: String? = null
)
