/*
 * Exercises the transfer tab against a running backend. Each test starts signed in on the tab with
 * the USD card loaded and fills the form. It then goes through the confirm dialog via send, which
 * hands back the Toast text. Results are checked on screen and through balances read from the
 * memberships endpoint, with the sender's token and a fresh login for the recipient. Cases cover
 * card, phone and contact recipients, disabled and rejected form states, and a stopped backend.
 */
package com.example.devalery

import androidx.compose.ui.test.*
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import com.example.devalery.data.network.RetrofitClient
import com.example.devalery.data.repository.AuthRepository
import com.example.devalery.data.repository.AuthResult
import com.example.devalery.data.repository.MembershipRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class TransferTest : AppTestBase() {
    /**
     * Set by openTransfer before every test; it is also the token balance() uses to read the
     * sender's cards.
     */
    private lateinit var token: String

    @Before
    fun openTransfer() {
        token = signIn()
        launch()
        openTab("Transferir")
        waitForText("USD - **** **** **** 5055")
    }

    /**
     * single throws unless exactly one of the caller's cards has this number, and body()!! throws
     * when the response has no body.
     */
    private fun balance(token: String, number: String) = runBlocking {
        MembershipRepository(RetrofitClient.membershipApiService).getMemberships(token).body()!!.single { it.cardNumber == number }.balance
    }

    /**
     * Logs the recipient in on every call, so its balance is read with its own token rather than
     * the sender's.
     */
    private fun anaBalance() =
        balance((runBlocking { AuthRepository().login("ana@devalery.test", "ana12345") } as AuthResult.Success).data.token, ANA_CARD)

    /**
     * Text alone would also match nodes with the same label that are not buttons; requiring the
     * Button role narrows the match to buttons.
     */
    private val transferButtons = hasText("Transferir") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)

    /** Types the amount, sends it through the confirm dialog and returns the Toast that answers. */
    private fun send(amount: String): String {
        // Reset first so the await below waits for the toast of this send and not one left by an
        // earlier step.
        ShadowToast.reset()
        rule.onNodeWithText("Monto").performTextReplacement(amount)
        // below the fold of the test's small screen, so clicked through its semantics
        rule.onNode(transferButtons).performSemanticsAction(SemanticsActions.OnClick)
        rule.onNodeWithText("Confirmar transferencia").assertExists()
        // With the dialog open two buttons match, so the one inside the dialog is chosen by its
        // ancestor.
        rule.onNode(transferButtons and hasAnyAncestor(isDialog())).performClick()
        await { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun cardTransferMovesTheMoneyAndClearsTheForm() {
        rule.onNodeWithText("Número de tarjeta").performTextInput(ANA_CARD)
        // The balance checks below imply starting balances of 1500 and 100: 1500 − 25 = 1475 on
        // the sender and 100 + 25 = 125 on the recipient.
        assertEquals("Transferencia realizada con éxito", send("25"))
        // A cleared form is detected by the recipient card number no longer appearing anywhere on
        // screen.
        rule.onNodeWithText(ANA_CARD).assertDoesNotExist()
        assertEquals(1475.0, balance(token, "1234567812345055"), 0.001)
        assertEquals(125.0, anaBalance(), 0.001)
    }

    @Test
    fun phoneAndContactTransfersReachTheUser() {
        rule.onNodeWithText("Teléfono").performClick()
        rule.onNodeWithText("Número de teléfono").performTextInput("+5350000001")
        assertEquals("Transferencia realizada con éxito", send("10"))
        rule.onNodeWithText("Contacto").performClick()
        rule.onNodeWithText("Seleccionar contacto").performClick()
        rule.onNodeWithText("Ana Torres").performClick()
        assertEquals("Transferencia realizada con éxito", send("5"))
        // Both transfers reach the same recipient: 100 + 10 + 5 = 115.
        assertEquals(115.0, anaBalance(), 0.001)
    }

    @Test
    fun shortCardNumbersZeroAndUncoveredAmountsAreStopped() {
        // All but the last digit plus an amount of 0; the button must stay disabled while the card
        // number is incomplete.
        rule.onNodeWithText("Número de tarjeta").performTextInput(ANA_CARD.dropLast(1))
        rule.onNodeWithText("Monto").performTextInput("0")
        rule.onNode(transferButtons).assertIsNotEnabled()
        // Completing the number enables the button, but the zero amount is rejected by a toast and
        // no confirm dialog opens.
        rule.onNodeWithText("Número de tarjeta").performTextInput(ANA_CARD.takeLast(1))
        rule.onNode(transferButtons).performSemanticsAction(SemanticsActions.OnClick)
        assertEquals("El monto debe ser mayor a 0", ShadowToast.getTextOfLatestToast())
        rule.onNodeWithText("Confirmar transferencia").assertDoesNotExist()
        // 5000 exceeds the sender's balance, so the rejected send must leave the recipient at its
        // starting 100.
        assertEquals("Saldo insuficiente", send("5000"))
        assertEquals(100.0, anaBalance(), 0.001)
    }

    @Test
    fun noServerGivesANetworkError() {
        rule.onNodeWithText("Número de tarjeta").performTextInput(ANA_CARD)
        // Stopped after the form is filled, so only the request itself fails; the toast carries
        // the error text after its fixed prefix.
        TestBackend.stop()
        assertTrue(send("1").startsWith("Error de red: "))
    }
}
