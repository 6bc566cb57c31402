/*
 * Launches MainActivity with no saved session and prints every text on the screen. It reads plain
 * and editable text from the unmerged tree, so field contents and labels inside merged nodes both
 * appear. It also prints the backend base URL and writes a full-quality PNG of the screen under
 * target.
 */
package com.example.devalery

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import android.graphics.Bitmap
import org.junit.Test
import java.io.File

/**
 * The start example of the README, not part of the test run: the backend replacement on this
 * machine, MainActivity launched, its texts printed and its screenshot saved to target/start.png.
 */
class StartExample : AppTestBase() {
    @Test
    fun start() {
        launch()
        rule.waitForIdle()
        val texts = rule.onAllNodes(SemanticsMatcher("has text") { true }, useUnmergedTree = true)
            .fetchSemanticsNodes()
            .flatMap { node ->
                (node.config.getOrNull(SemanticsProperties.Text).orEmpty() +
                    listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText))).map { it.text }
            }
        println("backend replacement: ${System.getProperty("devalery.baseUrl")}")
        texts.filter { it.isNotBlank() }.forEach { println("screen: $it") }
        val file = File("target", "start.png")
        file.outputStream().use { screenshot().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }
}
