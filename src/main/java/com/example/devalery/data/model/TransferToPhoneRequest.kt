/*
 * Same fields as TransferToCardRequest, except recipientPhone takes the place of recipientCard.
 */
package com.example.devalery.data.model

data class TransferToPhoneRequest(
    val selectedCard: String,
    val recipientPhone: String,
    val amount: Double,
    val description: String
)
