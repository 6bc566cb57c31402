/*
 * Renders each preview composable on its own and checks one text from its sample data, so a
 * preview that crashes or loses its content fails here. createComposeRule hosts the content in its
 * own activity, with no backend or session needed.
 */
package com.example.devalery

import androidx.compose.runtime.Composable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreviewsTest {
    @get:Rule
    val rule = createComposeRule()

    private fun renders(text: String, preview: @Composable () -> Unit) {
        rule.setContent(preview)
        rule.onNodeWithText(text).assertExists()
    }

    @Test
    fun greeting() = renders("Usuario") { GreetingPreview() }

    @Test
    fun transfer() = renders("USD - **** **** **** 5055") { TransferScreenPreview() }

    @Test
    fun transferDark() = renders("USD - **** **** **** 5055") { TransferScreenDarkPreview() }

    @Test
    fun contacts() = renders("María García") { ContactsContentPreview() }

    @Test
    fun transactions() = renders("Recarga de saldo") { TransactionsContentPreview() }
}
