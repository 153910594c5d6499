/*
 * The timers from the home screen (typing a time and a label, running, pausing and resuming
 * with its alarm, the recents started again and forgotten), the keypad's digit rules on the
 * new-timer page, and the timers' sound picked from Settings.
 */
package app.kompakt.clock.timers

import android.app.AlarmManager
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import app.kompakt.clock.ClockApp
import app.kompakt.clock.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TimersTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private val timers get() = ClockApp.timers
    /**
     * Read from the shadow AlarmManager anew on each access.
     */
    private val alarms get() = shadowOf(rule.activity.getSystemService(AlarmManager::class.java)).scheduledAlarms

    /** Taps a text or a description (the keypad's keys, the pencil, the page arrows). */
    private fun tap(name: String) = rule.onNode(hasText(name) or hasContentDescription(name)).performClick()

    /** Lets a real second go by (timers count in wall-clock time) and the once-a-second tick run. */
    private fun aSecondLater() {
        // A real sleep, since timers count in wall-clock time; advancing the Compose clock then
        // runs the tick that redraws.
        Thread.sleep(1100)
        rule.mainClock.advanceTimeBy(1100)
    }

    @Test fun typeLabelStartPauseResumeThenStartAndForgetTheRecent() {
        tap("Timers")
        rule.onNodeWithText("Start").assertIsNotEnabled()
        // The blank cell beside 0 is no key.
        rule.onNode(hasContentDescription("-1")).assertDoesNotExist()
        // Typing 1, 3, 0, deleting the 0 and typing 0 again leaves 130, read from the right as 1
        // min 30 s.
        for (key in listOf("1", "3", "0", "Delete digit", "0")) tap(key)
        rule.onNode(hasContentDescription("1 min 30 s")).assertExists()
        tap("Label")
        rule.onNode(hasSetTextAction()).performTextInput("Tea")
        tap("Save")
        tap("Next page")
        tap("Start")

        val started = timers.list.value.single()
        assertEquals(90_000L, started.total)
        assertEquals("Tea", started.label)
        // Exactly one alarm, armed at the timer's end.
        assertEquals(listOf(started.endsAt), alarms.map { it.triggerAtTime })
        rule.onNodeWithText("1:30").assertExists()
        aSecondLater()
        // A second on, the display has moved past 1:30.
        rule.onNodeWithText("1:30").assertDoesNotExist()

        tap("Pause")
        val paused = timers.list.value.single()
        assertFalse(paused.running)
        // Over a second has passed, so less than 89 s is left.
        assertTrue(paused.left < 89_000L)
        // A paused timer keeps no alarm armed.
        assertTrue(alarms.isEmpty())
        // Rounds the time left up to whole seconds and takes off the minute: 88_700 ms left gives
        // 89 s, shown as "1:29".
        val shown = "1:%02d".format((paused.left + 999) / 1000 - 60)
        aSecondLater()
        // Another second on, a paused timer still shows the same time.
        rule.onNodeWithText(shown).assertExists()
        val before = System.currentTimeMillis()
        tap("Resume")
        val resumed = timers.list.value.single()
        // The end is the resume time plus what was left, and the resume falls between before and
        // now.
        assertTrue(resumed.endsAt - paused.left in before..System.currentTimeMillis())
        assertEquals(listOf(resumed.endsAt), alarms.map { it.triggerAtTime })

        // Tapping the recent starts a second timer with the same length and label.
        tap("1 min 30 s")
        assertEquals(listOf(90_000L to "Tea", 90_000L to "Tea"), timers.list.value.map { it.total to it.label })
        tap("Choose")
        tap("1 min 30 s")
        tap("Forget 1")
        // Confirms the forget asked for just before.
        rule.onNodeWithText("Forget").performClick()
        assertTrue(timers.recents.value.isEmpty())
        rule.onNodeWithText("Recent").assertDoesNotExist()
    }

    @Test fun theKeypadSkipsLeadingZerosKeepsSixDigitsAndNeverCarries() {
        // A timer already runs, so the Timers page opens on its list and New timer is needed.
        timers.start(60_000L, "")
        tap("Timers")
        tap("New timer")
        // The leading 0 is skipped and only six digits are kept, 999999, read as 99 h 99 min 99 s
        // without carrying, which is 362_439 s or 100 h 40 min 39 s.
        for (key in "099999912") tap(key.toString())
        rule.onNode(hasContentDescription("100 h 40 min 39 s")).assertExists()
        tap("Next page")
        tap("Start")
        assertEquals((99 * 3600 + 99 * 60 + 99) * 1000L, timers.list.value.last().total)
        // Starting leaves the new-timer page.
        rule.onNodeWithText("New timer").assertDoesNotExist()
    }

    @Test fun theTimersSoundIsPickedFromSettings() {
        // A chosen sound is stored first; picking Phone's alarm must store null.
        ClockApp.settings.update { it.copy(timerSound = "content://media/internal/audio/media/1") }
        tap("Settings")
        tap("Timer sound")
        tap("Phone's alarm")
        assertNull(ClockApp.settings.now.timerSound)
    }
}
