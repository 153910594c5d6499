/*
 * The app starts on Home, every part is reached from it and back returns; a launch's "open" extra
 * lands on its screen.
 */
package app.kompakt.clock

import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.assertIsDisplayed
import androidx.test.core.app.ActivityScenario
import app.kompakt.clock.night.NightActivity
import app.kompakt.clock.ui.Screen
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShellTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun back() = rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }

    @Test fun homeReachesEveryPartAndBackReturns() {
        val parts = listOf("World clock" to Screen.World, "Alarms" to Screen.Alarms,
            "Stopwatch" to Screen.Stopwatch, "Timers" to Screen.Timers, "Reference watch" to Screen.Watch)
        for ((label, screen) in parts) {
            rule.onNodeWithText(label).performClick()
            rule.waitForIdle()
            assertEquals(screen, rule.activity.nav.top)
            rule.onAllNodesWithText(label)[0].assertIsDisplayed()
            back()
            rule.onNodeWithText("Reference watch").assertIsDisplayed()
            assertEquals(Screen.Home, rule.activity.nav.top)
        }
        rule.onNodeWithContentDescription("Settings").performClick()
        rule.waitForIdle()
        assertEquals(Screen.Settings, rule.activity.nav.top)
        back()
        rule.onNodeWithContentDescription("Night clock").performClick()
        val started = shadowOf(rule.activity).nextStartedActivity
        assertEquals(NightActivity::class.java.name, started.component?.className)
    }
}

@RunWith(RobolectricTestRunner::class)
class LaunchExtraTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun theOpenExtraLandsOnItsScreen() {
        val app = RuntimeEnvironment.getApplication()
        for ((extra, stack, title) in listOf(Triple("alarms", listOf(Screen.Alarms), "Alarms"),
            Triple("timers", listOf(Screen.Timers), "Timers"),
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
