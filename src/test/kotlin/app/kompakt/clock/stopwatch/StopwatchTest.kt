/*
 * The stopwatch from the home screen (start, laps, stop, resume, reset, kept across a restart,
 * the screen kept on), and how laps become the marked splits.
 */
package app.kompakt.clock.stopwatch

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.kompakt.clock.ClockApp
import app.kompakt.clock.MainActivity
import app.kompakt.clock.model.Format
import app.kompakt.clock.model.Stopwatch
import app.kompakt.clock.model.StopwatchState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StopwatchTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun tap(text: String) = rule.onNodeWithText(text).performClick()

    /**
     * Both clocks move together: the system clock the stopwatch measures with, and the Compose
     * clock that drives the display's frames.
     */
    private fun pass(ms: Long) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms))
        rule.mainClock.advanceTimeBy(ms)
    }

    private fun keptOn(): Boolean {
        rule.waitForIdle()
        // True when the decor view or any view beneath it has keepScreenOn set.
        fun on(v: View): Boolean = v.keepScreenOn || v is ViewGroup && (0 until v.childCount).any { on(v.getChildAt(it)) }
        return on(rule.activity.window.decorView)
    }

    @Test fun lapsStopResumeResetAndARunningStopwatchOutlivesTheActivity() {
        tap("Stopwatch")
        rule.onNodeWithText("Reset").assertIsNotEnabled()
        tap("Start")
        pass(3000)
        tap("Lap")
        pass(5000)
        tap("Lap")
        assertTrue(keptOn())
        tap("Stop")
        assertFalse(keptOn())
        rule.onNodeWithText("Lap 1, fastest").assertExists()
        rule.onNodeWithText("Lap 2, slowest").assertExists()
        val banked = ClockApp.stopwatch.state.value.banked
        // 3000 + 5000 = 8000 ms of passed time, plus up to 500 ms the taps themselves take.
        assertTrue(banked in 8000L..8500L)
        pass(4000)
        // Four more seconds after Stop leave the display at the banked time.
        rule.onNodeWithText(Format.lapse(banked)).assertExists()

        tap("Start")
        pass(2000)
        // The activity is destroyed and rebuilt; the stopwatch must come back running.
        rule.activityRule.scenario.recreate()
        tap("Stopwatch")
        assertTrue(keptOn())
        // A new Stopwatch reads what is stored, so equality shows the running state was written.
        assertEquals(ClockApp.stopwatch.state.value, Stopwatch(ClockApp.instance).state.value)
        tap("Stop")
        // Two more seconds were added to the earlier bank, again with up to 500 ms of slack.
        assertTrue(ClockApp.stopwatch.state.value.banked - banked in 2000L..2500L)
        rule.onNodeWithText("Reset").assertIsEnabled().performClick()
        // The default state is what Reset leaves.
        assertEquals(StopwatchState(), ClockApp.stopwatch.state.value)
        rule.onNodeWithText("0:00.00").assertExists()
        rule.onNodeWithText("Reset").assertIsNotEnabled()
    }

    @Test fun eachSplitIsTheTimeSinceTheLapBeforeAndOneLapIsNotMarked() {
        // Laps hold times since the start: 3, 5 and 12 s give splits of 3, 2 and 7 s, so Lap 2 is
        // fastest and Lap 3 slowest.
        ClockApp.stopwatch.set(StopwatchState(banked = 12_000, laps = listOf(3_000, 5_000, 12_000)))
        tap("Stopwatch")
        rule.onNodeWithText("Lap 1").assertExists()
        rule.onNodeWithText("0:03.00").assertExists()
        rule.onNodeWithText("Lap 2, fastest").assertExists()
        rule.onNodeWithText("0:02.00").assertExists()
        rule.onNodeWithText("Lap 3, slowest").assertExists()
        rule.onNodeWithText("0:07.00").assertExists()

        // With one lap there is nothing to compare, so it carries no mark.
        ClockApp.stopwatch.set(StopwatchState(banked = 4_000, laps = listOf(4_000)))
        rule.onNodeWithText("Lap 1").assertExists()
        rule.onNodeWithText("Lap 1, fastest").assertDoesNotExist()
    }
}
