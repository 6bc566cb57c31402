package com.example.devalery.data.model

/**
 * Represents the structured error response returned by the backend API.
 */
data class ApiError(
    val type: String?,
    val title: String?,
    val status: Int?,
    val detail: String?
)
