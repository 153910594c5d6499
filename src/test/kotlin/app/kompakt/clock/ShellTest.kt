/*
 * The app starts on Home, a part opens from it and back returns; a tap on the page bar's track
 * lands on the page that turning lands on; a launch's "open" extra lands on its screen, under
 * Settings where the screen is one of Settings'.
 */
package app.kompakt.clock

import android.content.Intent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.click
import androidx.compose.ui.test.isDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.assertIsDisplayed
import androidx.test.core.app.ActivityScenario
import app.kompakt.clock.ui.Screen
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ShellTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun back() = rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }

    @Test fun homeOpensAPartAndBackReturns() {
        rule.onNodeWithText("World clock").performClick()
        rule.waitForIdle()
        assertEquals(Screen.World, rule.activity.nav.top)
        rule.onAllNodesWithText("World clock")[0].assertIsDisplayed()
        back()
        rule.onNodeWithText("Reference watch").assertIsDisplayed()
        assertEquals(Screen.Home, rule.activity.nav.top)
    }

    /** The texts on screen now, rows hidden above or below the page left out. */
    private fun shown(): List<String> {
        val texts = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text))
        return texts.fetchSemanticsNodes().indices.filter { texts[it].isDisplayed() }
            .map { texts[it].fetchSemanticsNode().config[SemanticsProperties.Text].joinToString() }
    }

    @Test fun theBarsFootShowsTheLastPageFromItsStart() {
        rule.onNodeWithContentDescription("Settings").performClick()
        val next = rule.onNodeWithContentDescription("Next page").fetchSemanticsNode().boundsInRoot
        // A tap on the track just above the arrow, before any turn has made room below the rows.
        rule.onRoot().performTouchInput { click(Offset(next.center.x, next.top - 2f)) }
        val seeked = shown()
        rule.onNodeWithContentDescription("Previous page").performClick()
        rule.onNodeWithContentDescription("Next page").performClick()
        assertEquals(shown(), seeked)
    }
}

@RunWith(RobolectricTestRunner::class)
class LaunchExtraTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun theOpenExtraLandsOnItsScreen() {
        val app = RuntimeEnvironment.getApplication()
        for ((extra, stack, title) in listOf(Triple("alarms", listOf(Screen.Alarms), "Alarms"),
            Triple("noise", listOf(Screen.Settings, Screen.Noise), "Noise"))) {
            val intent = Intent(app, MainActivity::class.java).putExtra("open", extra)
            ActivityScenario.launch<MainActivity>(intent).use { scenario ->
                rule.waitForIdle()
                scenario.onActivity { assertEquals(stack, it.nav.stack.toList()) }
                rule.onAllNodesWithText(title)[0].assertIsDisplayed()
            }
        }
    }
}
