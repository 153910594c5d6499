/*
 * Ringing, through the app's own entry points: the PendingIntent that Alarms or Timers arm,
 * AlarmReceiver, RingService, the notice's actions and RingActivity; then the rules it rests on.
 */
package app.kompakt.clock.ring

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.kompakt.clock.ClockApp
import app.kompakt.clock.MainActivity
import app.kompakt.clock.model.Alarm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.LocalTime

/**
 * Each test starts from the app's state as Robolectric builds it afresh, then drives a ring
 * through the same receiver, service and screen that a real delivery would reach.
 */
@RunWith(RobolectricTestRunner::class)
class RingTest {
    /**
     * No activity is launched by the rule; tests open RingActivity or MainActivity themselves
     * through ActivityScenario, and the rule finds whichever composition is on screen.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication() as ClockApp
    /**
     * A getter, so each read takes the shadow AlarmManager's list as it is now, after whatever the
     * test just did.
     */
    private val armed
        get() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
    /**
     * Also read fresh on each access; notices.single() therefore asserts that exactly one
     * notification is posted at that moment.
     */
    private val notices
        get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    // Ringer outlives a test; nothing may still ring in the next one.
    @After fun quiet() = Ringer.ringing.value.forEach { Ringer.done(it) }

    /**
     * Runs every task already due on the main looper without moving its clock; delayed work such
     * as the ten-minute stop needs idleFor instead.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** AlarmManager's delivery of [operation], then the service start AlarmReceiver asked for. */
    private fun deliver(operation: PendingIntent) {
        // The broadcast only reaches AlarmReceiver once the looper is idled.
        operation.send()
        idle()
        // Robolectric records a started service but never creates it, so the intent the receiver
        // passed to startService is taken off the queue and its lifecycle is run by hand with
        // start id 1.
        Robolectric.buildService(RingService::class.java, shadowOf(app).nextStartedService).create()
            .startCommand(0, 1)
        // A second idle lets the work the service posted run, such as Ringer opening the ring
        // screen.
        idle()
    }

    /** RingService started with [ring], as after a redelivery; true when it stopped itself. */
    private fun start(ring: Ring): Boolean {
        // The ring travels as extras, as a redelivered start would carry it, so no receiver is
        // involved.
        val intent = Intent(app, RingService::class.java).putExtras(ring.toBundle())
        val service = Robolectric.buildService(RingService::class.java, intent).create()
            .startCommand(0, 1)
        idle()
        // isStoppedBySelf turns true after the service calls stopSelf; the tests read it as the
        // service having declined to ring.
        return shadowOf(service.get()).isStoppedBySelf
    }

    /** The ring screen as Ringer last opened it. */
    private fun screen(): ActivityScenario<RingActivity> = ActivityScenario.launch(
        generateSequence { shadowOf(app).nextStartedActivity }
            .last { it.component?.className == RingActivity::class.java.name })

    /**
     * days = 0 is the alarm theNoticesStopTurnsAOneShotAlarmOff treats as one-shot;
     * anUnansweredRingStopsAfterTenMinutes passes 127 for its daily alarm.
     */
    private fun oneMinuteAhead(label: String, days: Int = 0) {
        // Only the hour and minute are kept, so the trigger falls at the start of the next minute,
        // up to 60 s ahead, which is what the test beside it checks.
        val t = LocalTime.now().plusMinutes(1)
        ClockApp.alarms.save(Alarm(1, t.hour, t.minute, days, label, true, null, 0, 0))
    }

    @Test fun anAlarmRingsAndSnoozes() {
        oneMinuteAhead("Wake up")
        val alarm = armed.single()
        assertTrue(alarm.triggerAtTime - System.currentTimeMillis() in 1..60_000)
        deliver(alarm.operation!!)
        // "android.title" is the key Notification keeps its title under.
        assertEquals("Wake up", notices.single().extras.getString("android.title"))
        assertEquals("Wake up", Ringer.ringing.value.single().label)
        screen().use { scenario ->
            rule.onNodeWithText("Wake up").assertExists()
            // Taken before the click, so the snooze end can only be later than before plus the
            // snooze length.
            val before = System.currentTimeMillis()
            rule.onNodeWithText("Snooze").performClick()
            rule.waitForIdle()
            val until = ClockApp.alarms[1]!!.snoozeUntil
            // With snoozeMinutes at 10, until - before must fall in 600_000..605_000 ms; 5 s
            // covers the time the click takes.
            assertTrue(until - before - ClockApp.settings.now.snoozeMinutes * 60_000L in 0..5_000)
            // The snooze replaces the rung alarm: exactly one is armed, at the snooze end.
            assertEquals(until, armed.single().triggerAtTime)
            assertTrue(Ringer.ringing.value.isEmpty())
            assertTrue(notices.isEmpty())
            scenario.onActivity { assertTrue(it.isFinishing) }
        }
    }

    /**
     * Every start here must end with the service stopping itself; each case changes one fact the
     * service checks against the stored alarm or timer.
     */
    @Test fun theServiceRingsOnlyWhatIsStillDue() {
        val now = System.currentTimeMillis()
        // Ten minutes before now, the age the test treats as too late to ring.
        val late = now - 10 * 60_000
        // a delivery whose ring the alarm no longer records, as after Stop
        ClockApp.alarms.save(Alarm(1, 7, 0, 0, "", true, null, 0, now - 1_000))
        assertTrue(start(Ring(Ring.Kind.Alarm, 1, "", 0, null, now, 0)))
        assertTrue(ClockApp.alarms[1]!!.on)
        // ten minutes late: not rung, but marked rung
        ClockApp.alarms.save(ClockApp.alarms[1]!!.copy(firedAt = late))
        // The ring's time now matches the stored firedAt, yet being ten minutes late it is still
        // not rung, and the alarm is switched off.
        assertTrue(start(Ring(Ring.Kind.Alarm, 1, "", 0, null, late, 0)))
        assertFalse(ClockApp.alarms[1]!!.on)
        // a timer started again since: its end no longer matches
        ClockApp.timers.start(60_000, "Tea")
        val timer = ClockApp.timers[1]!!
        // The end is one millisecond off the timer's current end, which is enough for the ring to
        // be refused and the timer left as it was.
        assertTrue(start(Ring(Ring.Kind.Timer, 1, "Tea", 60_000, null, now, timer.endsAt - 1)))
        assertEquals(listOf(timer), ClockApp.timers.list.value)
        // ten minutes late: dropped
        assertTrue(start(Ring(Ring.Kind.Timer, 1, "Tea", 60_000, null, late, timer.endsAt)))
        assertTrue(ClockApp.timers.list.value.isEmpty())
        assertTrue(Ringer.ringing.value.isEmpty())
        // a start with no bundle, or with an unknown kind, is no ring
        assertNull(from(null))
        assertNull(from(Ring(Ring.Kind.Timer, 1, "", 0, null, now, 0).toBundle().apply { putString("kind", "Egg") }))
    }

    @Test fun theNoticesStopTurnsAOneShotAlarmOff() {
        oneMinuteAhead("Once")
        deliver(armed.single().operation!!)
        // The notice carries exactly one action titled Stop; sending its PendingIntent and idling
        // runs the handler the notice registered.
        notices.single().actions.single { it.title == "Stop" }.actionIntent.send()
        idle()
        assertFalse(ClockApp.alarms[1]!!.on)
        assertTrue(armed.isEmpty())
        assertTrue(Ringer.ringing.value.isEmpty())
    }

    @Test fun aTimersRingRestartsItAtTheSameLength() {
        ClockApp.timers.start(90_000, "Tea")
        deliver(armed.single().operation!!)
        screen().use {
            rule.onNodeWithText("Restart").performClick()
            rule.waitForIdle()
        }
        val timer = ClockApp.timers.list.value.single()
        assertEquals(90_000L, timer.total)
        // The restarted timer ends 90 s after the restart; the 10 s floor leaves room for the time
        // the test took.
        assertTrue(timer.endsAt - System.currentTimeMillis() in 80_000..90_000)
        assertEquals(timer.endsAt, armed.single().triggerAtTime)
        assertTrue(Ringer.ringing.value.isEmpty())
    }

    @Test fun anUnansweredRingStopsAfterTenMinutes() {
        oneMinuteAhead("Daily", days = 127)
        deliver(armed.single().operation!!)
        // idleFor moves the looper clock nine minutes and runs what fell due in that span; the
        // ring must still be there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9))
        assertEquals(1, Ringer.ringing.value.size)
        // The tenth minute reaches the limit and the unanswered ring stops by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        assertTrue(Ringer.ringing.value.isEmpty())
        // For the daily alarm, an unanswered ring clears firedAt and leaves the alarm on.
        assertEquals(0L, ClockApp.alarms[1]!!.firedAt)
        assertTrue(ClockApp.alarms[1]!!.on)
    }

    @Test fun theVolumeKeysAnswerTheRing() {
        // Only the down event is sent; dispatchKeyEvent returns true when the app takes the key.
        val down = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)
        ClockApp.timers.start(90_000, "Tea")
        ActivityScenario.launch(MainActivity::class.java).use { main ->
            main.onActivity { assertFalse(it.dispatchKeyEvent(down)) }
            deliver(armed.single().operation!!)
            // a timer stops
            main.onActivity { assertTrue(it.dispatchKeyEvent(down)) }
            idle()
            assertTrue(ClockApp.timers.list.value.isEmpty())
        }
        oneMinuteAhead("Wake up")
        deliver(armed.single().operation!!)
        // an alarm snoozes
        screen().use { it.onActivity { ring -> assertTrue(ring.dispatchKeyEvent(down)) } }
        assertTrue(ClockApp.alarms[1]!!.snoozeUntil > System.currentTimeMillis())
        assertTrue(Ringer.ringing.value.isEmpty())
    }

    @Test fun aSnoozeOutlivesARestartAndBootReArmsIt() {
        // rang five minutes ago, before the phone went off
        val at = System.currentTimeMillis() - 5 * 60_000
        ClockApp.alarms.save(Alarm(1, 7, 0, 0, "", true, null, 0, at))
        // Five minutes late is still rung: the service keeps running and posts the notice whose
        // Snooze action follows.
        assertFalse(start(Ring(Ring.Kind.Alarm, 1, "", 0, null, at, 0)))
        notices.single().actions.single { it.title == "Snooze" }.actionIntent.send()
        idle()
        val until = ClockApp.alarms[1]!!.snoozeUntil
        // Calling onCreate again rebuilds ClockApp from what is stored, standing in for a restart;
        // the stored snooze must be the alarm's next trigger.
        app.onCreate()
        assertEquals(until, ClockApp.alarms[1]!!.next(System.currentTimeMillis()))
        val manager = app.getSystemService(AlarmManager::class.java)!!
        // Every alarm is cancelled, so only the boot broadcast below can arm the snooze again.
        armed.forEach { manager.cancel(it.operation!!) }
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        idle()
        assertEquals(until, armed.single().triggerAtTime)
    }
}
