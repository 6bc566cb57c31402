/*
 * Same fields as TransferToCardRequest, except contactId takes the place of recipientCard.
 */
package com.example.devalery.data.model

data class TransferToContactRequest(
    val selectedCard: String,
    val contactId: String,
    val amount: Double,
    val description: String
)
