/*
 * Drives the operations tab end to end. It checks that the history lists the newest entry first
 * and pages further entries in through "Cargar más" until none remain. It then makes a transfer
 * directly through the repository and checks that a refresh picks it up and shows its detail. The
 * second test checks that a load failing while the backend is stopped shows an error, which
 * "Reintentar" clears once the backend is back.
 */
package com.example.devalery

import androidx.compose.ui.test.*
import com.example.devalery.data.model.TransferToCardRequest
import com.example.devalery.data.network.RetrofitClient
import com.example.devalery.data.repository.MembershipRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TransactionsTest : AppTestBase() {

    @Test
    fun historyComesNewestFirstPageByPageAndRefreshes() {
        val token = signIn()
        launch()
        openTab("Operaciones")
        waitForText("Operación 15")
        val shown = rule.onAllNodesWithText("Operación ", substring = true).fetchSemanticsNodes()
        // Newest-first order is checked on the first node in semantics-tree order that contains
        // "Operación ", not on its position on screen.
        assertEquals("Operación 15", shown.first().config[androidx.compose.ui.semantics.SemanticsProperties.Text][0].text)
        scrollTo("Cargar más")
        rule.onNodeWithText("Operación 6").assertExists()
        // Finding 6 but not 5 means the first page ends at 6 and holds 15 down to 6 until more are
        // loaded.
        rule.onNodeWithText("Operación 5").assertDoesNotExist()
        rule.onNodeWithText("Cargar más").performClick()
        scrollTo("Operación 1")
        // After the second page the button must be gone, so scrolling to it has to fail;
        // runCatching turns that failure into a value the test can assert.
        assertTrue(runCatching { rule.onNode(hasScrollAction()).performScrollToNode(hasText("Cargar más")) }.isFailure)

        // The transfer bypasses the UI and uses the token from signIn, so it is the refresh below
        // that has to bring it into the list.
        runBlocking {
            MembershipRepository(RetrofitClient.membershipApiService).transferToCard(
                token, TransferToCardRequest("1234567812345055", "4000123412341234", 3.0, "Pago nuevo")
            )
        }
        rule.onNodeWithContentDescription("Refrescar").performClick()
        scrollTo("Pago nuevo")
        rule.onNodeWithText("Pago nuevo").performClick()
        rule.onNodeWithText("Detalle de Operación").assertExists()
        // The 3.0 left the listed source card, so the detail shows it as a debit with a minus
        // sign.
        rule.onNodeWithText("Monto: -$3.00").assertExists()
        rule.onNodeWithText("Cerrar").performClick()
        waitForNoText("Detalle de Operación")
    }

    @Test
    fun failedLoadShowsTheErrorAndRetryLoadsAgain() {
        signIn()
        launch()
        TestBackend.stop()
        openTab("Operaciones")
        waitForText("Error de conexión")
        TestBackend.restart()
        // A fresh sign-in follows the restart, so the retry runs with a token issued after the
        // backend came back.
        signIn()
        rule.onNodeWithText("Reintentar").performClick()
        waitForText("Operación 15")
        waitForNoText("Error de conexión")
    }
}
