/*
 * Exercises the Contactos tab against the backend: search, add, delete, call and transfer, plus
 * the error and retry path. serverNames reads the contact list straight through ContactRepository,
 * so the assertions check what the server stored rather than only what the screen shows. The
 * per-contact menu is found through the options button beside the contact's name. Every test signs
 * in first so the tab opens on the server's seeded contacts.
 */
package com.example.devalery

import androidx.compose.ui.test.*
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.test.core.app.ApplicationProvider
import com.example.devalery.data.network.RetrofitClient
import com.example.devalery.data.repository.ContactRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ContactsTest : AppTestBase() {

    private fun openContacts(): String {
        val token = signIn()
        launch()
        openTab("Contactos")
        return token
    }

    /**
     * body()!! throws if the call fails, which fails the test at the point of the check.
     */
    private fun serverNames(token: String) =
        runBlocking { ContactRepository(RetrofitClient.contactApiService).getContacts(token).body()!!.map { it.name } }

    /** Opens the menu of the contact with this name and picks the item. */
    private fun menu(name: String, item: String) {
        // Matches the options button whose sibling holds the name, so each contact's own menu is
        // opened. The click is sent as the semantics action.
        rule.onNode(hasContentDescription("Opciones") and hasAnySibling(hasText(name)))
            .performSemanticsAction(SemanticsActions.OnClick)
        // The last node with the item's text is used, so the menu entry is found even when the
        // same text appears more than once.
        rule.onAllNodesWithText(item).onLast().performClick()
    }

    @Test
    fun listIsTheServersAndSearchNarrowsItByNameOrPhone() {
        openContacts()
        waitForText("María García")
        rule.onNodeWithText("Ana Torres").assertExists()
        rule.onNodeWithText("+5350000002").assertExists()
        // The search field is the only node that accepts text input. The lowercase fragment is
        // expected to match an accented, capitalized name.
        rule.onNode(hasSetTextAction()).performTextInput("garc")
        waitForNoText("Ana Torres")
        rule.onNodeWithText("María García").assertExists()
        rule.onNodeWithContentDescription("Limpiar").performClick()
        // After clearing, a phone prefix is expected to hide one contact and keep another.
        rule.onNode(hasSetTextAction()).performTextInput("+53500000")
        waitForNoText("María García")
        rule.onNodeWithText("Luis Gómez").assertExists()
    }

    @Test
    fun addingAndDeletingChangeTheServersList() {
        val token = openContacts()
        waitForText("Ana Torres")
        rule.onNodeWithContentDescription("Añadir contacto").performClick()
        rule.onNodeWithText("Nuevo Contacto").assertExists()
        rule.onNodeWithText("Nombre").performTextInput("Rosa Díaz")
        // Adding stays disabled until the phone field has text as well.
        rule.onNodeWithText("Añadir").assertIsNotEnabled()
        rule.onNodeWithText("Teléfono").performTextInput("+5351112233")
        rule.onNodeWithText("Añadir").performClick()
        scrollTo("Rosa Díaz")
        // A new contact is expected at the end of the server's list.
        assertEquals("Rosa Díaz", serverNames(token).last())

        menu("Rosa Díaz", "Eliminar contacto")
        rule.onNodeWithText("Eliminar").performClick()
        waitForNoText("Rosa Díaz")
        // After the delete, the server holds the three seeded contacts again, in this order.
        assertEquals(listOf("Ana Torres", "Luis Gómez", "María García"), serverNames(token))
    }

    @Test
    fun callDialsThePhoneAndTransferOpensTheTransferTabOnTheContact() {
        openContacts()
        waitForText("Ana Torres")
        menu("Ana Torres", "Llamar")
        // Robolectric records the started intent instead of opening a dialer.
        val dial = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+5350000001", dial.dataString)

        menu("Ana Torres", "Transferir")
        waitForText("Nueva Transferencia", substring = false)
        // The transfer screen opens on the Contacto tab with this contact already chosen.
        rule.onNodeWithText("Contacto").assertIsSelected()
        rule.onNodeWithText("Ana Torres").assertExists()
    }

    @Test
    fun failedLoadShowsTheErrorAndRetryLoadsAgain() {
        signIn()
        launch()
        // Stopped after launch and before the tab opens, so the contacts load itself fails.
        TestBackend.stop()
        openTab("Contactos")
        waitForText("Error de conexión")
        TestBackend.restart()
        // The restart reseeds the backend, so the earlier token is unknown and a new sign-in must
        // be saved before the retry.
        signIn()
        rule.onNodeWithText("Reintentar").performClick()
        waitForText("Ana Torres")
        waitForNoText("Error de conexión")
    }
}
