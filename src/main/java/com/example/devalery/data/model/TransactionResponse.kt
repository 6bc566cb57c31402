/*
 * Carries one card transaction: a numeric amount beside its text form, an isCredit flag for
 * direction, card currency and last four digits; description and reference may be null.
 */
package com.example.devalery.data.model

data class TransactionResponse(
    val membershipCardTransactionID: String,
    val membershipCardID: String, 
    val amount: Double,
    val amountString: String,
    val transactionType: String,
    val isCredit: Boolean, 
    val transactionDate: String,
    val status: String,
    val description: String?,
    val reference: String?,
    val cardCurrency: String,
    val cardCurrencySymbol: String,
    val cardLast4Digits: String
)
