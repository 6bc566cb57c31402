/*
 * Describes one membership card, carrying the number and balance both raw and in several
 * preformatted string forms, plus currency, status flags and dates kept as strings.
 */
package com.example.devalery.data.model

data class MembershipCardResponse(
    val membershipCardID: String,
    val cardHolder: String,
    val cardNumber: String,
    val maskedCardNumber: String,
    val formattedCardNumber: String,
    val last4Digits: String,
    val currency: String,
    val currencySymbol: String,
    val balance: Double,
    val balanceString: String,
    val status: String,
    val isActive: Boolean,
    val isDefault: Boolean,
    val dateExpired: String,
    val createdAt: String
)
