/*
 * The alarms from the start: a weekday alarm is made, armed with AlarmManager, switched off and on,
 * edited and deleted; then the rules of the stored list and of the new alarm's id, and how an
 * alarm is armed where exact alarms are allowed.
 */
package app.kompakt.clock.alarms

import android.app.AlarmManager
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import app.kompakt.clock.ClockApp
import app.kompakt.clock.MainActivity
import app.kompakt.clock.model.Alarm
import app.kompakt.clock.model.Alarms
import app.kompakt.clock.ui.Nav
import app.kompakt.clock.ui.Screen
import app.kompakt.clock.ui.accessAlarmsScreenNew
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
import org.robolectric.shadows.ShadowAlarmManager
import java.time.LocalTime
import java.time.ZonedDateTime

/** The phone's alarm sounds as the media store lists them: one, "Bell". */
class OneAlarmSound : ContentProvider() {
    override fun onCreate() = true
    /**
     * The cursor takes whatever columns the caller asks for, so those must number four to fit the
     * one row; only a query whose path names the internal volume gets the row, and any other
     * volume's list comes back empty. The first value, 1, is the id the test later expects at the
     * end of the stored sound's uri.
     */
    override fun query(uri: Uri, columns: Array<String>?, where: String?, args: Array<String>?, order: String?) =
        MatrixCursor(columns).apply { if ("internal" in uri.pathSegments) addRow(arrayOf(1, "Bell", "Bell", "bell")) }
    /**
     * The provider only answers queries: it gives no type, inserts nothing, and reports zero rows
     * deleted or updated.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, where: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, where: String?, args: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class AlarmsTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Read through a getter on each use and cast, so the test only runs where the application
     * object is a ClockApp.
     */
    private val app get() = RuntimeEnvironment.getApplication() as ClockApp
    /**
     * Robolectric's shadow of the real AlarmManager, whose scheduledAlarms lists what the app has
     * armed and not cancelled.
     */
    private val manager get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    /**
     * The finder must match exactly one node, so each text tapped this way has to be unique on
     * screen at that moment.
     */
    private fun tap(text: String) = rule.onNodeWithText(text).performClick()
    private fun tapIcon(description: String) = rule.onNodeWithContentDescription(description).performClick()

    @Test fun aWeekdayAlarmIsArmedSwitchedEditedAndDeleted() {
        // Registered under the media store's authority before the sound list opens, so the app's
        // queries for alarm sounds reach OneAlarmSound.
        Robolectric.setupContentProvider(OneAlarmSound::class.java, MediaStore.AUTHORITY)
        tap("Alarms")
        rule.onNodeWithText("No alarms").assertExists()
        // Exact alarms are not allowed here, so the list offers to ask for them.
        tap("Alarms may ring late")
        // nextStartedActivity takes the intent the app started most recently.
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(app).nextStartedActivity.action)
        tap("Add alarm")
        // 7:30 PM with the step keys, then AM.
        repeat(Math.floorMod(19 - rule.activity.nav.draft!!.hour, 24)) { tapIcon("Hour later") }
        assertEquals(19, rule.activity.nav.draft!!.hour)
        repeat(30) { tapIcon("Minute later") }
        tap("AM")
        tap("Repeat")
        // These five days are what the alarm's row later shows as "Weekdays".
        listOf("Monday", "Tuesday", "Wednesday", "Thursday", "Friday").forEach(::tap)
        tapIcon("Back")
        tap("Label")
        rule.onNode(hasSetTextAction()).performTextInput("Work")
        // This Save closes the label dialog; the one at 420 saves the alarm.
        tap("Save")
        // The Sound row sits on the editor's next page.
        tapIcon("Next page")
        tap("Sound")
        tap("Bell")
        tapIcon("Back")
        rule.onNodeWithText("Bell").assertExists()
        tap("Save")
        rule.onNodeWithText("Work, Weekdays").assertExists()
        assertEquals("content://media/internal/audio/media/1", app.alarms.list.value.single().sound)
        // The first 7:30 strictly after now on days 1 to 5 (Monday to Friday). From Friday at 9:00
        // the walk skips Friday, Saturday and Sunday and lands on Monday.
        val now = ZonedDateTime.now()
        val next = generateSequence(now.with(LocalTime.of(7, 30))) { it.plusDays(1) }
            .first { it.isAfter(now) && it.dayOfWeek.value <= 5 }.toInstant().toEpochMilli()
        assertEquals(next, manager.scheduledAlarms.single().triggerAtTime)
        // Switching the alarm off cancels it, and switching it on re-arms the same time.
        rule.onNode(isToggleable()).performClick()
        assertTrue(manager.scheduledAlarms.isEmpty())
        rule.onNode(isToggleable()).performClick()
        assertEquals(next, manager.scheduledAlarms.single().triggerAtTime)
        // An emptied label shows no label.
        tap("Work, Weekdays")
        tap("Label")
        rule.onNode(hasSetTextAction()).performTextClearance()
        tap("Save")
        tap("Save")
        rule.onNodeWithText("Weekdays").assertExists()
        // A cleared label is stored as the empty string, not null.
        assertEquals("", app.alarms.list.value.single().label)
        // A long press opens the menu that holds Delete.
        rule.onNodeWithText("Weekdays").performTouchInput { longClick() }
        tap("Delete")
        rule.onNodeWithText("No alarms").assertExists()
        assertTrue(manager.scheduledAlarms.isEmpty())
    }

    @Test fun alarmsAreKeptInTimeOrderAndANewOneTakesTheNextFreeId() {
        val alarms = app.alarms
        alarms.save(Alarm(5, 9, 0, 0, "late", true, "bell", 0, 0))
        alarms.save(Alarm(1, 6, 15, 0, "", false, null, 0, 0))
        val nav = Nav()
        accessAlarmsScreenNew(nav)
        assertEquals(Screen.EditAlarm, nav.top)
        val draft = nav.draft!!
        // The ids 5 and 1 are taken, and the new id is 6, one past the largest, not the lowest
        // free id, which would be 2.
        assertEquals(6, draft.id)
        // At hour 7 this alarm sorts between 6:15 and 9:00.
        nav.save(draft, draft.copy(hour = 7))
        assertNull(nav.draft)
        // What a restart reads back: all three, by time, the sound kept and a missing one null.
        val again = Alarms(app).list.value
        assertEquals(listOf(1, 6, 5), again.map { it.id })
        assertEquals(listOf(null, null, "bell"), again.map { it.sound })
        assertFalse(again[0].on)
        // Saving an alarm again replaces it.
        alarms.save(again[2].copy(hour = 5))
        assertEquals(listOf(5, 1, 6), alarms.list.value.map { it.id })
        // commit writes at once, so the next Alarms reads the text it cannot parse.
        alarms.prefs.edit().putString("list", "not json").commit()
        assertTrue(Alarms(app).list.value.isEmpty())
    }

    @Test fun whereExactAlarmsAreAllowedAnAlarmIsAnAlarmClockThatOpensTheList() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        app.alarms.save(Alarm(3, 7, 30, 0, "", true, null, 0, 0))
        val armed = manager.scheduledAlarms.single()
        // The alarm clock's show intent carries the same "open" extra that a launch uses to land
        // on Alarms.
        assertEquals("alarms", shadowOf(armed.showIntent).savedIntent.getStringExtra("open"))
        // getIntExtra falls back to 0, so a missing id would fail against 3.
        assertEquals(3, shadowOf(armed.operation).savedIntent.getIntExtra("id", 0))
    }
}
