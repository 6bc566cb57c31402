/*
 * Transfer result message, with a transaction id that stays null unless supplied.
 */
package com.example.devalery.data.model

data class TransferResponse(
    val message: String,
    val transactionId: String? = null
)
