/*
 * Email and password for the sign-in call, sent without any Authorization header.
 */
package com.example.devalery.data.model

data class LoginRequest(
    val email: String,
    val password: String
)
