package com.example.devalery.data.model

/**
 * The body of a rejected transfer: {"message": ...}.
 */
data class ErrorResponse(
    val message: String
)
