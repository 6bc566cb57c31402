package com.example.devalery.data.repository

import com.example.devalery.data.model.LoginResponse

/** Resultado tipado de la operación de login */
sealed class AuthResult {
    /**
     * Only built from a 2xx response with a non-null body.
     */
    data class Success(val data: LoginResponse) : AuthResult()
    data class Error(val message: String) : AuthResult()
}
