/*
 * Holds sign-in state for the UI and passes login and registration to the injected repository.
 * Every change writes a copy of the current AuthUi into one MutableStateFlow, which both the
 * authState collector and the two actions update.
 */
package com.galvivio.materiales.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galvivio.materiales.domain.repo.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class AuthViewModel @Inject constructor(
    private val authRepo: AuthRepository
) : ViewModel() {

    /**
     * Seeded at once from the current uid, so the first value is right before authState emits.
     */
    private val _ui = MutableStateFlow(AuthUi(isLoggedIn = authRepo.getCurrentUid() != null))
    val ui: StateFlow<AuthUi> = _ui.asStateFlow()

    init {
        viewModelScope.launch {
            authRepo.authState().collect { uid ->
                _ui.value = _ui.value.copy(isLoggedIn = uid != null)
            }
        }
    }

    fun login(email: String, pass: String) {
        viewModelScope.launch {
            _ui.value = _ui.value.copy(loading = true, error = null)
            val res = authRepo.login(email, pass)
            // A failed Result sets isLoggedIn to false and error to its exception message, which
            // may be null.
            _ui.value = _ui.value.copy(
                loading = false,
                isLoggedIn = res.isSuccess,
                error = res.exceptionOrNull()?.message
            )
        }
    }

    fun register(email: String, pass: String) {
        viewModelScope.launch {
            _ui.value = _ui.value.copy(loading = true, error = null)
            val res = authRepo.register(email, pass)
            _ui.value = _ui.value.copy(
                loading = false,
                isLoggedIn = res.isSuccess,
                error = res.exceptionOrNull()?.message
            )
        }
    }
}
