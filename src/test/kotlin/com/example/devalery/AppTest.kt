/*
 * Runs the whole app under Robolectric to check sign-in, theme persistence, logout and session
 * expiry. Each test starts from AppTestBase's fresh backend and empty session. Tests that should
 * open on the wallet call signIn before launch, and the rest launch onto the sign-in screen. Theme
 * and session checks close the scenario and launch again, to prove that state survives an activity
 * restart.
 */
package com.example.devalery

import androidx.compose.ui.test.*
import android.Manifest
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AppTest : AppTestBase() {

    /**
     * Finds the fields by their label text, so renaming a label breaks every caller.
     */
    private fun typeCredentials(email: String, password: String) {
        rule.onNodeWithText("Correo electrónico").performTextInput(email)
        rule.onNodeWithText("Contraseña").performTextInput(password)
    }

    private fun menu(item: String) {
        // The overflow menu must be opened before its items exist in the tree.
        rule.onNodeWithContentDescription("Más opciones").performClick()
        rule.onNodeWithText(item).performClick()
    }

    /** The screen's background, left of the content, is dark. */
    private fun isDark() = screenshot().let { android.graphics.Color.red(it.getPixel(2, it.height / 2)) < 128 }

    @Test
    fun signInOpensTheCardsWithTheUsersNameAndAsksForNotifications() {
        launch()
        typeCredentials(PEDRO, PEDRO_PASSWORD)
        rule.onNodeWithText("Iniciar sesión").performClick()
        waitForText("Mi Billetera")
        waitForText("1,500.00 USD")
        // the header, then the holder on each of the two cards
        assertEquals(3, rule.onAllNodesWithText("Pedro Luis Ramos").fetchSemanticsNodes().size)
        assertEquals("Pedro Luis Ramos", session.getUserName())
        // onActivity runs on the main thread, where the shadow records the most recent permission
        // request.
        scenario.onActivity {
            assertArrayEquals(
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                shadowOf(it).lastRequestedPermission.requestedPermissions
            )
        }
    }

    @Test
    fun blankOrRejectedSignInStaysOnTheSignInScreen() {
        launch()
        // The button stays disabled until both fields hold text, so one field alone is not enough.
        rule.onNodeWithText("Iniciar sesión").assertIsNotEnabled()
        rule.onNodeWithText("Correo electrónico").performTextInput(PEDRO)
        rule.onNodeWithText("Iniciar sesión").assertIsNotEnabled()
        rule.onNodeWithText("Contraseña").performTextInput("wrong")
        rule.onNodeWithText("Iniciar sesión").assertIsEnabled().performClick()
        waitForText("Correo o contraseña incorrectos")
        rule.onNodeWithText("Iniciar sesión").assertExists()
        // A rejected sign-in must save no token.
        assertNull(session.getAuthToken())
    }

    @Test
    fun themeChoiceIsKeptAndLogoutReturnsToSignIn() {
        signIn()
        // signIn before launch saves a session, so the app opens straight on the wallet.
        launch()
        waitForText("Mi Billetera")
        assertFalse(isDark())
        menu("Cambiar tema")
        assertTrue(isDark())
        // Closing and launching again shows the dark choice was stored, not just kept in memory.
        scenario.close()
        launch()
        waitForText("Mi Billetera")
        assertTrue(isDark())
        menu("Cerrar sesión")
        waitForText("Iniciar sesión")
        assertNull(session.getAuthToken())
    }

    @Test
    fun savedTokenOpensTheAppUntilTheServerNoLongerKnowsIt() {
        signIn()
        launch()
        waitForText("1,500.00 USD")
        scenario.close()
        // The restart seeds the backend afresh, so it no longer accepts the saved token. The first
        // authorized call then gets a 401, and the test expects the app to return to sign-in with
        // the token cleared.
        TestBackend.restart()
        launch()
        waitForText("Iniciar sesión")
        assertNull(session.getAuthToken())
    }
}
