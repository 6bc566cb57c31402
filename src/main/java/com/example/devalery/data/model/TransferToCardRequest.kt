/*
 * Request sending an amount with a description from selectedCard to recipientCard.
 */
package com.example.devalery.data.model

data class TransferToCardRequest(
    val selectedCard: String,
    val recipientCard: String,
    val amount: Double,
    val description: String
)
