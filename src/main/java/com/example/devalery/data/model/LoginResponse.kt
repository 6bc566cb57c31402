/*
 * Token with expiry plus user profile; only profileImageUrl is nullable.
 */
package com.example.devalery.data.model

data class LoginResponse(
    val token: String,
    val expiresAt: String,
    val userId: String,
    val fullName: String,
    val email: String,
    val profileImageUrl: String?
)
