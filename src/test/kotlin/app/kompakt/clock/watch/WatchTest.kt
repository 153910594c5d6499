/*
 * The reference watch and watch accuracy, from MainActivity with a stand-in time server 2.5 s
 * ahead. TimeSync and the stand-in are instrumented, so both read Robolectric's clock (the uptime
 * clock in paused looper mode) and the test can move it by hours.
 */
package app.kompakt.clock.watch

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import app.kompakt.clock.ClockApp
import app.kompakt.clock.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystem
import org.robolectric.shadows.ShadowSystemClock
import sntp.SntpServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.kompakt.clock.model.TimeSync", "sntp."])
class WatchTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val server = SntpServer.start(0, 2500)
    private val sync get() = ClockApp.instance.sync
    /** The servers the run points at (surefire's default), put back after the test. */
    private val servers: String? = System.getProperty("app.kompakt.clock.ntp")

    init {
        System.setProperty("app.kompakt.clock.ntp", "localhost:${server.port}")
    }

    @After fun stop() {
        server.close()
        if (servers == null) System.clearProperty("app.kompakt.clock.ntp")
        else System.setProperty("app.kompakt.clock.ntp", servers)
    }

    private fun tap(text: String) = rule.onNodeWithText(text).performClick()

    /**
     * Moves the clock on to [msPastMinute] after a whole minute of synced time, then taps through
     * the click action: Compose's test input stamps a touch with its own clock, not the uptime
     * clock that the screen measures the tap's age by.
     */
    private fun tapCheck(msPastMinute: Long, extra: Duration = Duration.ZERO) {
        ShadowSystemClock.advanceBy(extra)
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.floorMod(msPastMinute - sync.now(), 60_000L)))
        rule.onNodeWithContentDescription("Tap the screen", substring = true)
            .performSemanticsAction(SemanticsActions.OnClick)
        rule.waitForIdle()
    }

    private fun face(view: View): FaceView? = view as? FaceView
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { face(g.getChildAt(it)) } }

    @Test fun referenceWatchAndAWatchsRate() {
        tap("Reference watch")
        // The exchange runs on the IO dispatcher; its result comes back through the main looper.
        for (i in 0 until 100) if (sync.state.value.offsetMs == null) {
            Thread.sleep(50)
            rule.waitForIdle()
        }
        val view = face(rule.activity.window.decorView)!!
        val lead = ClockApp.instance.settings.now.leadMs
        assertEquals(2500.0 + lead, (view.now() + view.leadMs - ShadowSystem.currentTimeMillis()).toDouble(), 20.0)
        tap("Beeps")
        assertTrue(ClockApp.instance.settings.now.pips)
        rule.waitForIdle()
        assertEquals(true, (view.tag as Pair<*, *>).first)
        tap("Help")
        rule.onNodeWithText("Pull out the crown", substring = true).assertExists()
        rule.onNodeWithContentDescription("Back").performClick()

        tap("Track a watch")
        tap("Add watch")
        rule.onNode(hasSetTextAction()).performTextInput("Seiko")
        tap("Save")
        tap("Seiko")
        tap("Just set")
        tapCheck(0)
        rule.onNodeWithText("On time").assertExists()
        tap("Save")
        rule.onNodeWithText("On time (when set)").assertExists()
        // Eight hours on, the watch has gained 4 s: its seconds hand reaches 12 at 56 s.
        tap("Check")
        tapCheck(56_000, Duration.ofHours(8))
        tap("Save")
        rule.onNodeWithText("+12.0").assertExists()
        rule.onNodeWithText("4.0 s fast").assertExists()
        rule.onNodeWithContentDescription("Back").performClick()
        rule.onNodeWithText("+12.0 s/day").assertExists()

        tap("Seiko")
        rule.onNodeWithContentDescription("Next page").performClick()
        tap("4.0 s fast")
        tap("Delete")
        rule.onNodeWithText("Check again later").assertExists()
        rule.onNodeWithContentDescription("Rename").performClick()
        rule.onNode(hasSetTextAction()).performTextReplacement("Seiko 5")
        tap("Save")
        rule.onNodeWithText("Seiko 5").assertExists()
        rule.onNodeWithContentDescription("Delete watch").performClick()
        tap("Delete")
        rule.onNodeWithText("No watches").assertExists()
        tap("Add watch")
        tap("Save")
        rule.onNodeWithText("My watch").assertExists()
    }
}
