/*
 * Starts the app under Robolectric as Android does: ClockApp, then MainActivity from a launcher
 * intent, and prints what the screen shows (the texts of the Compose semantics tree).
 *   mvn -q test -Dtest=StartApp [-Dopen=alarms|timers|noise] [-Dtap="World clock,Back"]
 *       [-Dpng=/tmp/screen.png]
 * open is the launch's "open" extra; tap names texts or descriptions to tap, one after another,
 * each followed by what the screen shows then; png saves a picture of the last screen.
 */
package app.kompakt.clock

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun start() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(app, MainActivity::class.java)
        System.getProperty("open")?.let { intent.putExtra("open", it) }
        ActivityScenario.launch<MainActivity>(intent).use { scenario ->
            show("start")
            for (name in System.getProperty("tap").orEmpty().split(',').filter { it.isNotBlank() }) {
                rule.onAllNodes(hasText(name) or hasContentDescription(name)).onFirst().performClick()
                show("after tapping $name")
            }
            System.getProperty("png")?.let { path ->
                scenario.onActivity { activity ->
                    val view = activity.window.decorView
                    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                    view.draw(Canvas(bitmap))
                    File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                    println("saved $path")
                }
            }
        }
    }

    private fun show(step: String) {
        rule.waitForIdle()
        println("== $step")
        fun walk(node: SemanticsNode, depth: Int) {
            val texts = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().map { "[$it]" }
            if (texts.isNotEmpty()) println("  ".repeat(depth) + texts.joinToString(" "))
            node.children.forEach { walk(it, if (texts.isEmpty()) depth else depth + 1) }
        }
        walk(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode(), 0)
    }
}
