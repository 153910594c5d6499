/*
 * Starts the app under Robolectric as Android does: ClockApp, then MainActivity from a launcher
 * intent on a phone's screen, and prints what the screen shows (the texts of the Compose semantics
 * tree).
 *   mvn -q test -Dtest=StartApp [-Dopen=alarms|timers|noise] [-Dtap="World clock,Back"]
 *       [-Dpng=/tmp/screen.png]
 * open is the launch's "open" extra; tap names texts or descriptions to tap, one after another,
 * each followed by what the screen shows then; png saves a picture of the last screen. A tap that
 * starts another activity of the app (the night clock) goes on in it, until it finishes.
 */
package app.kompakt.clock

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun start() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(app, MainActivity::class.java)
        System.getProperty("open")?.let { intent.putExtra("open", it) }
        // The app's activities as Android stacks them, the one on screen last.
        val stack = mutableListOf(open(intent))
        show("start", stack.last())
        for (name in System.getProperty("tap").orEmpty().split(',').filter { it.isNotBlank() }) {
            rule.onAllNodes((hasText(name) or hasContentDescription(name)) and shownBy(stack.last()))
                .onFirst().performClick()
            rule.waitForIdle()
            // An activity of the app that the tap asked for opens on top; a finished one closes.
            generateSequence { shadowOf(app).nextStartedActivity }
                .filter { it.component?.packageName == app.packageName }
                .forEach { stack += open(it) }
            while (stack.size > 1 && stack.last().finished()) stack.removeLast().close()
            show("after tapping $name", stack.last())
        }
        System.getProperty("png")?.let { path ->
            stack.last().onActivity { activity ->
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("saved $path")
            }
        }
        stack.asReversed().forEach { it.close() }
    }

    /**
     * Launches [intent]. When the activity asks for landscape, Android turns the screen and starts
     * it again on its side; so does this. The screen stays turned for the activities below.
     */
    private fun open(intent: Intent): ActivityScenario<Activity> {
        val scenario = ActivityScenario.launch<Activity>(intent)
        var landscape = false
        scenario.onActivity { landscape = it.requestedOrientation in LANDSCAPE }
        if (landscape && RuntimeEnvironment.getApplication().resources.configuration.orientation !=
            Configuration.ORIENTATION_LANDSCAPE) {
            RuntimeEnvironment.setQualifiers("+land")
            scenario.recreate()
        }
        return scenario
    }

    private fun ActivityScenario<Activity>.finished(): Boolean {
        if (state == Lifecycle.State.DESTROYED) return true
        var finishing = false
        onActivity { finishing = it.isFinishing }
        return finishing
    }

    /** The nodes of [scenario]'s window: those of an activity below stay in the tree here. */
    private fun shownBy(scenario: ActivityScenario<Activity>): SemanticsMatcher {
        lateinit var window: View
        scenario.onActivity { window = it.window.decorView }
        return SemanticsMatcher("shown by the activity on top") {
            (it.root as? ViewRootForTest)?.view?.rootView === window
        }
    }

    private fun show(step: String, scenario: ActivityScenario<Activity>) {
        rule.waitForIdle()
        println("== $step")
        fun walk(node: SemanticsNode, depth: Int) {
            val texts = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().map { "[$it]" }
            if (texts.isNotEmpty()) println("  ".repeat(depth) + texts.joinToString(" "))
            node.children.forEach { walk(it, if (texts.isEmpty()) depth else depth + 1) }
        }
        walk(rule.onNode(isRoot() and shownBy(scenario), useUnmergedTree = true).fetchSemanticsNode(), 0)
    }

    private companion object {
        val LANDSCAPE = setOf(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE)
    }
}
