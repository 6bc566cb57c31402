/*
 * Runs a sign-in through AuthRepository in viewModelScope and exposes the loading flag and the
 * last error as StateFlows. AuthResult is matched with a when: success hands its data to the
 * callback, and error publishes its message.
 */
package com.example.devalery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.devalery.data.model.LoginResponse
import com.example.devalery.data.repository.AuthRepository
import com.example.devalery.data.repository.AuthResult

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

// ViewModel para el inicio de sesión
class LoginViewModel : ViewModel() {
    private val repository = AuthRepository()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage

    /**
     * The login response reaches the caller only through onSuccess; a rejection shows as the
     * error message.
     */
    fun login(email: String, password: String, onSuccess: (LoginResponse) -> Unit) {
        viewModelScope.launch {
            // The old error is cleared before each attempt, so a stale message disappears as soon
            // as the user tries again. Loading is reset after either outcome.
            _isLoading.value = true
            _errorMessage.value = null
            when (val result = repository.login(email, password)) {
                is AuthResult.Success -> onSuccess(result.data)
                is AuthResult.Error -> _errorMessage.value = result.message
            }
            _isLoading.value = false
        }
    }
}
