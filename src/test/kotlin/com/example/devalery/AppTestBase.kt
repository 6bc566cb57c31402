/*
 * Base for the tests that drive MainActivity through ActivityScenario against a backend reseeded
 * before each test. The empty compose rule attaches to whatever activity launch starts, so tests
 * can set up a session before the activity exists or relaunch it mid-test. The helpers wait up to
 * ten seconds for text, for arbitrary conditions or for a scroll target, because network calls
 * finish asynchronously. NATIVE graphics mode makes screenshot draw real pixels.
 */
package com.example.devalery

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.devalery.data.SessionManager
import com.example.devalery.data.repository.AuthRepository
import com.example.devalery.data.repository.AuthResult
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * MainActivity against a freshly seeded backend replacement, with no session saved.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTestBase {
    /**
     * Empty because the activity comes from ActivityScenario rather than from the rule.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * lateinit because only tests that call launch set it, and closeActivity checks for that.
     */
    lateinit var scenario: ActivityScenario<MainActivity>

    /**
     * Looked up on every access, because the reflective reset clears the singleton between tests.
     */
    val session: SessionManager
        get() = SessionManager.getInstance(ApplicationProvider.getApplicationContext<Context>())

    @Before
    fun freshBackendAndSession() {
        TestBackend.restart()
        // The singleton would otherwise outlive the test's application.
        SessionManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun closeActivity() {
        if (::scenario.isInitialized) scenario.close()
    }

    fun launch() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    /** Saves a session as a successful sign-in does, and returns its token. */
    fun signIn(email: String = PEDRO, password: String = PEDRO_PASSWORD): String {
        // The cast throws if the login fails, so a test stops right away when the backend rejects
        // the seeded account.
        val login = runBlocking { AuthRepository().login(email, password) } as AuthResult.Success
        session.saveAuthToken(login.data.token)
        session.saveUserName(login.data.fullName)
        return login.data.token
    }

    fun waitForText(text: String, substring: Boolean = false) {
        // Runs until at least one node carries the text. With substring true, a partial match is
        // enough.
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
    }

    /** For what no composition shows: runs the main looper until the condition holds. */
    fun await(condition: () -> Boolean) =
        rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    fun waitForNoText(text: String) {
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }
    }

    /** Scrolls the screen's list until a row with this text is there. */
    fun scrollTo(text: String) {
        // performScrollToNode throws while no scrollable list exists or the row is not loaded yet,
        // so each failure simply retries until the timeout.
        rule.waitUntil(10_000) { runCatching { rule.onNode(hasScrollAction()).performScrollToNode(hasText(text)) }.isSuccess }
    }

    /** The bottom bar's item with this label. */
    fun openTab(label: String) {
        // Requiring Role.Tab picks the bottom-bar item even when the same label appears elsewhere
        // on the screen.
        rule.onNode(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
    }

    /** What the activity shows now, drawn as a person would see it. */
    fun screenshot(): Bitmap {
        // Waits first so the drawing shows the settled composition.
        rule.waitForIdle()
        lateinit var bitmap: Bitmap
        // onActivity runs synchronously, so bitmap is set before the return.
        scenario.onActivity {
            val view = it.window.decorView
            bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
        }
        return bitmap
    }
}
