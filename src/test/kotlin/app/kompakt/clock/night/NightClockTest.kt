/*
 * The night clock: opened with Home's moon, it shows the next alarm, steers the screen light,
 * dark mode, its keys and the noise sheet, and closes; then the rules it rests on: only an alarm
 * within a day is shown, and only a stopped alarm closes the clock.
 */
package app.kompakt.clock.night

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.media.AudioManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import app.kompakt.clock.ClockApp
import app.kompakt.clock.MainActivity
import app.kompakt.clock.model.Alarm
import app.kompakt.clock.model.Settings
import app.kompakt.clock.noise.Noise
import app.kompakt.clock.ring.Ring
import app.kompakt.clock.ring.Ringer
import java.time.Instant
import java.time.ZoneId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class NightClockTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @After fun quiet() = rule.runOnUiThread { Noise.stop() }

    private fun openNightClock(): ActivityScenario<NightActivity> {
        rule.onNodeWithContentDescription("Night clock").performClick()
        // Android turns the screen for the night clock, which asks for landscape.
        RuntimeEnvironment.setQualifiers("+land")
        return ActivityScenario.launch(shadowOf(ClockApp.instance).nextStartedActivity)
    }

    /** A phone's screen, where the key strip has room in landscape: each key is laid out. */
    @Config(qualifiers = "w411dp-h891dp")
    @Test fun bedsideClock() {
        ClockApp.alarms.save(Alarm(1, 7, 30, 0, "", true, null, 0, 0))
        val night = openNightClock()
        // On its side, where the key strip has room.
        night.onActivity { assertEquals(SCREEN_ORIENTATION_LANDSCAPE, it.requestedOrientation) }
        rule.onNodeWithText("Alarm at 7:30", substring = true).assertExists()

        rule.onNodeWithContentDescription("Brighter").assertIsDisplayed().performClick()
        assertEquals(2, ClockApp.settings.now.nightLight)
        night.onActivity { assertEquals(Settings.NightLight[2], it.window.attributes.screenBrightness) }
        rule.onNodeWithText("Dark").assertIsDisplayed().performClick()
        assertFalse(ClockApp.settings.now.nightDark)

        rule.mainClock.advanceTimeBy(11_000)
        rule.onNodeWithText("Dark").assertDoesNotExist()
        rule.onNodeWithText("Alarm at", substring = true).performTouchInput { click() }
        rule.onNodeWithText("Noise off").assertIsDisplayed().performClick()
        rule.onNodeWithText("Noise").performClick()
        assertTrue(Noise.playing.value)
        rule.onNodeWithContentDescription("Louder").performClick()
        val audio = ClockApp.instance.getSystemService(AudioManager::class.java)!!
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        rule.onNodeWithContentDescription("16 kHz", useUnmergedTree = true)
            .performSemanticsAction(SemanticsActions.SetProgress) { it(1f) }
        assertEquals(1f, ClockApp.settings.now.noiseLevels[9])
        rule.onNodeWithText("Soft").performClick()
        assertEquals("soft", ClockApp.settings.now.noiseSound)
        rule.onNodeWithContentDescription("Done").performClick()

        rule.onNodeWithContentDescription("Back").assertIsDisplayed().performClick()
        night.onActivity { assertTrue(it.isFinishing) }
    }
}

@RunWith(RobolectricTestRunner::class)
class NightRulesTest {
    @get:Rule val rule = createAndroidComposeRule<NightActivity>()

    @Test fun onlyAnAlarmWithinADayIsShown() {
        rule.onNodeWithText("Alarm at", substring = true).assertDoesNotExist()
        // A weekly alarm the day after tomorrow is not for tonight, and one that is off is none.
        val later = Instant.ofEpochMilli(System.currentTimeMillis()).atZone(ZoneId.systemDefault()).plusDays(2)
        ClockApp.alarms.save(Alarm(1, 7, 30, 1 shl (later.dayOfWeek.value - 1), "", true, null, 0, 0))
        ClockApp.alarms.save(Alarm(2, 6, 0, 0, "", false, null, 0, 0))
        rule.onNodeWithText("Alarm at", substring = true).assertDoesNotExist()
        ClockApp.alarms.save(Alarm(2, 6, 0, 0, "", true, null, 0, 0))
        rule.onNodeWithText("Alarm at 6:00", substring = true).assertExists()
    }

    @Test fun onlyAStoppedAlarmClosesTheClock() {
        val app = ClockApp.instance
        val timer = Ring(Ring.Kind.Timer, 1, "", 60_000, null, 0, 0)
        val alarm = Ring(Ring.Kind.Alarm, 1, "", 0, null, 0, 0)
        rule.runOnUiThread {
            Ringer.add(app, timer, null)
            Ringer.stop(timer)
            Ringer.add(app, alarm, null)
            Ringer.snooze(alarm)
        }
        assertFalse(rule.activity.isFinishing)
        rule.runOnUiThread {
            Ringer.add(app, alarm, null)
            Ringer.stop(alarm)
        }
        assertTrue(rule.activity.isFinishing)
    }
}
