/*
 * Holds a card's display data: balance, currency, number, holder and gradient colours.
 */
package com.example.devalery

import androidx.compose.ui.graphics.Color

data class MembershipCard(
    val id: String,
    val balance: String,
    val currency: String,
    val number: String,
    val holderName: String,
    val gradientColors: List<Color>
)
