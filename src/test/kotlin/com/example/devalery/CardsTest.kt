/*
 * Checks the wallet's cards both on screen and through CardsViewModel directly. The second test
 * drives the ViewModel with a valid token, then a stale one, then a stopped backend, and uses
 * await to pump the main looper because no composition is observing it. It expects each card's
 * gradient to depend on its currency, a server rejection to leave the loaded cards in place, and a
 * connection failure to give its own message.
 */
package com.example.devalery

import androidx.compose.ui.test.*
import androidx.compose.ui.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test

class CardsTest : AppTestBase() {

    @Test
    fun cardsTabShowsEachCardWithItsBalanceNumberAndHolder() {
        signIn()
        launch()
        waitForText("1,500.00 USD")
        rule.onNodeWithText("400,000.00 CUP").assertExists()
        rule.onNodeWithText("1234567812349161").assertExists()
        // One balance label per card, so two cards give two labels.
        assertEquals(2, rule.onAllNodesWithText("Saldo disponible").fetchSemanticsNodes().size)
        rule.onNodeWithText("Error", substring = true).assertDoesNotExist()
    }

    @Test
    fun gradientFollowsTheCurrencyAndErrorsKeepTheCards() {
        val token = signIn()
        val viewModel = CardsViewModel()
        viewModel.fetchCards(token)
        await { viewModel.cards.value.size == 2 }
        val byCurrency = viewModel.cards.value.associateBy { it.currency }
        assertEquals(Color(0xFFA05195), byCurrency.getValue("USD").gradientColors[0])
        assertEquals(Color(0xFFFF8186), byCurrency.getValue("CUP").gradientColors[0])

        // An unknown token gets a 401. The message combines code and reason, and the earlier cards
        // stay.
        viewModel.fetchCards("stale")
        await { viewModel.errorMessage.value != null }
        assertEquals("Error: 401 Unauthorized", viewModel.errorMessage.value)
        assertEquals(2, viewModel.cards.value.size)

        // With the server down the call throws, which gives the fixed connection message instead
        // of a code.
        TestBackend.stop()
        viewModel.fetchCards(token)
        await { viewModel.errorMessage.value == "Error de conexión" }
    }
}
