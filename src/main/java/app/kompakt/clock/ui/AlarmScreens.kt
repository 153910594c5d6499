/*
 * The alarms: the list in time order with an on/off switch per alarm and a sheet that deletes one,
 * and the editor of the draft alarm that Nav holds (time, repeat days, label, sound), each part on
 * its own screen. Every edit replaces Nav's draft through nav.update; Save stores it through
 * nav.save, which arms it. SoundScreen, the list of alarm sounds with a preview on each choice,
 * serves the timer sound too.
 */
package app.kompakt.clock.ui

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.format.DateFormat
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LifecycleResumeEffect
import app.kompakt.clock.ClockApp
import app.kompakt.clock.ExactAlarmsRow
import app.kompakt.clock.R
import app.kompakt.clock.model.Alarm
import app.kompakt.clock.model.Format
import app.kompakt.clock.ring.Sounds
import com.calralin.mmd.components.switcher.SwitchMMD
import com.calralin.mmd.components.text.TextMMD
import java.time.LocalTime
import java.time.temporal.WeekFields
import java.util.Locale

/** The alarms in time order; a tap edits one, a long press offers to delete it. */
@Composable
fun AlarmsScreen(nav: Nav) {
    val context = LocalContext.current
    val alarms by ClockApp.alarms.list.collectAsState()
    val is24 = DateFormat.is24HourFormat(context)
    val deleting = remember { mutableStateOf<Alarm?>(null) }
    // Read again on each return to the screen, so the row goes once the permission is given.
    val exact = remember { mutableStateOf(true) }
    LifecycleResumeEffect(Unit) {
        exact.value = Build.VERSION.SDK_INT < 31 ||
            context.getSystemService(AlarmManager::class.java)?.canScheduleExactAlarms() ?: true
        onPauseOrDispose {}
    }
    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize()) {
            Header(stringResource(R.string.alarm_list), nav::back) {
                if (alarms.isNotEmpty()) AddAlarmSquare(nav)
            }
            PagedColumn(Modifier.weight(1f)) {
                val scope = this
                if (!exact.value) item("exact", false) { ExactAlarmsRow(scope, context) }
                if (alarms.isEmpty()) {
                    item("none", false, ComposableSingletonsAlarmScreensKt.lambda2)
                    item("add", false) { AddAlarmButton(nav) }
                }
                for (alarm in alarms) item(alarm.id, false) { AlarmRow(alarm, is24, nav, deleting) }
            }
        }
        deleting.value?.let { alarm ->
            Sheet(stringResource(R.string.alarm_delete_question), alarmWords(alarm, is24), { deleting.value = null }) {
                AlarmSheet(alarm, deleting)
            }
        }
    }
}

/** The time, then the label and days of [alarm], as the list and the delete sheet show them. */
private fun alarmWords(alarm: Alarm, is24: Boolean): String =
    listOf(
        Format.clock(alarm.hour, alarm.minute, is24) + if (is24) "" else " " + Format.ampm(alarm.hour),
        alarm.label,
        Format.daysLabel(alarm.days),
    ).filter { it.isNotEmpty() }.joinToString(", ")

/** One alarm: its time, label and days, and the switch that turns it on and off. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun AlarmRow(alarm: Alarm, is24: Boolean, nav: Nav, deleting: MutableState<Alarm?>) {
    val line = listOf(alarm.label, Format.daysLabel(alarm.days)).filter { it.isNotEmpty() }.joinToString(", ")
    Row(
        Modifier.fillMaxWidth().heightIn(min = 88.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            Modifier
                .weight(1f)
                .combinedClickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    role = Role.Button,
                    onLongClickLabel = stringResource(R.string.delete),
                    onLongClick = { deleting.value = alarm },
                    onClick = { RowClickAction(2, nav, alarm)() },
                )
                .semantics(mergeDescendants = true) {}
                .padding(start = Space.Margin, top = 10.dp, bottom = 10.dp),
        ) {
            ClockTime(alarm.hour, alarm.minute, is24, 40.sp, bold = alarm.on)
            if (line.isNotEmpty()) {
                TextMMD(
                    line,
                    style = MaterialTheme.typography.bodyLarge,
                    fontSize = Type.Small,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }
        }
        // The switch's own tap area, spoken with the alarm it belongs to.
        val words = alarmWords(alarm, is24)
        Box(
            Modifier
                .fillMaxHeight()
                .heightIn(min = 88.dp)
                .toggleable(
                    value = alarm.on,
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    role = Role.Switch,
                    onValueChange = { PartsDrawOrActionLambda(4, alarm)(it) },
                )
                .semantics { contentDescription = words }
                .padding(horizontal = Space.Margin),
            contentAlignment = Alignment.Center,
        ) {
            SwitchMMD(checked = alarm.on, onCheckedChange = null)
        }
    }
    RowDivider()
}

/** Starts a new alarm at the next whole hour, with the next free id, and opens the editor. */
fun accessAlarmsScreenNew(nav: Nav) {
    val id = (ClockApp.alarms.list.value.maxOfOrNull { it.id } ?: 0) + 1
    val hour = LocalTime.now().plusHours(1).hour
    nav.draft = Alarm(id, hour, 0, 0, "", true, null, 0, 0)
    nav.draftIsNew = true
    nav.open(Screen.EditAlarm)
}

/** Opens the system page that lets this app set exact alarms. */
fun PagedScope.requestExactAlarms(context: Context) {
    if (Build.VERSION.SDK_INT < 31) return
    context.startActivity(
        Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + context.packageName)),
    )
}

/** The draft alarm: its time on step keys, and rows that open its repeat days, label and sound. */
@Composable
fun EditAlarmScreen(nav: Nav) {
    // Saving clears the draft before the screen leaves.
    val alarm = nav.draft ?: return
    val context = LocalContext.current
    val is24 = DateFormat.is24HourFormat(context)
    // What SaveAlarmButton stores: every edit goes through nav.update and so gives a new draft.
    val draft = remember(alarm) { mutableStateOf(alarm) }
    val setHour: (Int) -> Unit = { nav.update(alarm.copy(hour = Math.floorMod(it, 24))) }
    val setMinute: (Int) -> Unit = { nav.update(alarm.copy(minute = Math.floorMod(it, 60))) }
    val sound = remember(alarm.sound) { Sounds.name(context, alarm.sound) }
    Column(Modifier.fillMaxSize()) {
        // Back is cancel: the draft is dropped.
        Header(stringResource(if (nav.draftIsNew) R.string.new_alarm else R.string.alarm_edit), ScreenNavAction(nav, 4)) {
            SaveAlarmButton(nav, alarm, draft)
        }
        PagedColumn(Modifier.weight(1f)) {
            item("time", false) { AlarmTime(alarm, is24, setHour, setMinute) }
            item("repeat", false) {
                ListRow(
                    stringResource(R.string.alarm_repeat),
                    Format.daysLabel(alarm.days).ifEmpty { stringResource(R.string.alarm_repeat_never) },
                    chevron = true,
                    onClick = { nav.open(Screen.AlarmRepeat) },
                )
            }
            item("label", false) {
                ListRow(
                    stringResource(R.string.label),
                    alarm.label.ifEmpty { stringResource(R.string.label_none) },
                    chevron = true,
                    onClick = { nav.open(Screen.AlarmLabel) },
                )
            }
            item("sound", false) {
                ListRow(stringResource(R.string.alarm_sound), sound, chevron = true, onClick = { nav.open(Screen.AlarmSound) })
            }
        }
    }
}

/** The time in large figures between the hour keys and the minute keys; AM and PM below in 12-hour mode. */
@Composable
private fun AlarmTime(alarm: Alarm, is24: Boolean, setHour: (Int) -> Unit, setMinute: (Int) -> Unit) {
    val h = alarm.hour
    val m = alarm.minute
    Column(Modifier.fillMaxWidth().padding(vertical = 16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column {
                StepKey(true, true, stringResource(R.string.alarm_hour_up)) { AlarmTimeStepAction(setHour, h, 2)() }
                StepKey(false, true, stringResource(R.string.alarm_hour_down)) { AlarmTimeStepAction(setHour, h, 1)() }
            }
            ClockTime(h, m, is24, 56.sp, Modifier.padding(horizontal = 8.dp), bold = true)
            Column {
                StepKey(true, true, stringResource(R.string.alarm_minute_up)) { AlarmTimeStepAction(setMinute, m, 4)() }
                StepKey(false, true, stringResource(R.string.alarm_minute_down)) { AlarmTimeStepAction(setMinute, m, 3)() }
            }
        }
        if (!is24) {
            Row(Modifier.padding(top = 12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                AmPm(Format.ampm(0), h < 12) { AlarmTimeStepAction(setHour, h % 12, 0)() }
                AmPm(Format.ampm(12), h >= 12) { AlarmTimeStepAction(setHour, h % 12 + 12, 0)() }
            }
        }
    }
    RowDivider()
}

/** One of the two half-day keys; the chosen one is filled black. */
@Composable
fun AmPm(label: String, selected: Boolean, onClick: () -> Unit) =
    BigButton(label, selected, Modifier.width(96.dp).semantics { this.selected = selected }, onClick = onClick)

/** The seven days, from the locale's first day of the week, each toggling the draft's repeat. */
@Composable
fun AlarmRepeatScreen(nav: Nav) {
    val alarm = nav.draft ?: return
    val first = WeekFields.of(Locale.getDefault()).firstDayOfWeek
    Column(Modifier.fillMaxSize()) {
        Header(stringResource(R.string.alarm_repeat), nav::back)
        PagedColumn(Modifier.weight(1f)) {
            for (i in 0L until 7L) {
                val day = first.plus(i)
                item(day.name, false) { DayCheckRow(day, alarm, nav) }
            }
        }
    }
}

/** The draft's label in a text box; Save or Done stores it trimmed and goes back. */
@Composable
fun AlarmLabelScreen(nav: Nav) {
    val alarm = nav.draft ?: return
    val text = rememberSaveable { mutableStateOf(alarm.label) }
    val done: () -> Unit = {
        nav.update(alarm.copy(label = GlyphOrCallbackLambda(0)(text.value) as String))
        nav.back()
    }
    val label = stringResource(R.string.label)
    Column(Modifier.fillMaxSize()) {
        Header(label, nav::back) { HeaderButton(stringResource(R.string.save), done) }
        TextBox(text.value, { text.value = it }, label, done)
    }
}

/** The draft's sound. */
@Composable
fun AlarmSoundScreen(nav: Nav) {
    val alarm = nav.draft ?: return
    SoundScreen(stringResource(R.string.alarm_sound), alarm.sound, nav::back) { nav.update(alarm.copy(sound = it)) }
}

/**
 * The phone's alarm sound (null), the Calralin Alarm app's sounds where it is installed, and the
 * system's alarm sounds; each choice is passed to [onPick] and played briefly.
 */
@Composable
fun SoundScreen(title: String, current: String?, onBack: () -> Unit, onPick: (String?) -> Unit) {
    val context = LocalContext.current
    val sounds = remember { Sounds.calralin(context) + Sounds.list(context) }
    // Leaving the screen ends a preview that is still playing.
    DisposableEffect(Unit) { onDispose { Sounds.stop() } }
    Column(Modifier.fillMaxSize()) {
        Header(title, onBack)
        PagedColumn(Modifier.weight(1f)) {
            item("phone", false) { PhoneAlarmRadio(current, { RowClickAction(3, onPick, it)() }, context) }
            for ((name, uri) in sounds) {
                item(uri, false) { Radio(name, uri == current) { PagingAction(onPick, uri, context, 2)() } }
            }
        }
    }
}
