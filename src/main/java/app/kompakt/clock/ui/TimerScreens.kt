/*
 * The timer pages: the running and paused timers with the recent lengths below (the new-timer form
 * inline while no timer exists), the new-timer form on a page of its own, the timer label and the
 * timers' sound. Timers count down in wall-clock time (ClockTimer.endsAt), redrawn once a second
 * on the second of the first running timer. Choosing recents to forget works as on the world page:
 * a long press or the pencil starts it, the header counts the picks, a sheet confirms.
 */
package app.kompakt.clock.ui

import android.text.format.DateFormat
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.kompakt.clock.ClockApp
import app.kompakt.clock.R
import app.kompakt.clock.StartTimerButton
import app.kompakt.clock.model.ClockTimer
import app.kompakt.clock.model.Format
import app.kompakt.clock.model.Recent

@Composable
fun TimersScreen(nav: Nav) {
    val timers = ClockApp.timers.list.collectAsState()
    val recents = ClockApp.timers.recents.collectAsState()
    val editing = rememberSaveable { mutableStateOf(false) }
    val confirm = remember { mutableStateOf(false) }
    val picked = remember { mutableStateListOf<Recent>() }
    val choose = stringResource(R.string.timers_choose)
    val is24 = DateFormat.is24HourFormat(LocalContext.current)

    val now = remember { mutableStateOf(System.currentTimeMillis()) }
    val first = timers.value.firstOrNull { it.running }
    if (first != null) {
        LaunchedEffect(first.endsAt) {
            now.value = System.currentTimeMillis()
            tickTimer(System::currentTimeMillis, 1000L, first.endsAt, now)
        }
    }

    Column(Modifier.fillMaxSize()) {
        Header(
            stringResource(R.string.home_timers),
            if (editing.value) WorldEditAction(picked, editing, 1) else nav::back,
            editing.value,
            {
                if (editing.value) WorldHeaderButtons(picked, confirm, 1)()
                else TimersActions(choose, nav, recents, editing, timers)
            },
        )
        PagedColumn(
            Modifier.weight(1f),
            content = TimersItems(nav, editing, timers, now.value, is24, recents, picked, choose),
        )
    }
    if (confirm.value) {
        Sheet(stringResource(R.string.forget_n, picked.size), onDismiss = { confirm.value = false },
            content = { WorldSheetButtons(ArrayList(picked), confirm, picked, editing, 1)() })
    }
}

@Composable
fun NewTimerScreen(nav: Nav) {
    Column(Modifier.fillMaxSize()) {
        Header(stringResource(R.string.new_timer), nav::back)
        // NavInput 0 adds the form, whose Start goes back here (NavAction 2).
        PagedColumn(Modifier.weight(1f), content = NavInput(nav, 0))
    }
}

@Composable
fun TimerLabelScreen(nav: Nav) {
    val text = rememberSaveable { mutableStateOf(nav.timerLabel) }
    Column(Modifier.fillMaxSize()) {
        Header(stringResource(R.string.label), nav::back) { TimerLabelSaveButton(nav, text) }
        TextBox(text.value, { text.value = it }, stringResource(R.string.label)) {
            RowClickAction(6, nav, text)()
        }
    }
}

@Composable
fun TimerSoundScreen(nav: Nav) {
    val prefs = ClockApp.settings.values.collectAsState()
    SoundScreen(stringResource(R.string.timers_sound), prefs.value.timerSound, nav::back) { uri ->
        ClockApp.settings.update { it.copy(timerSound = uri) }
    }
}

/** Adds the new-timer form: the typed time, the keypad, the label row and Start. */
fun newTimer(scope: PagedScope, nav: Nav, onStarted: () -> Unit) {
    scope.item("digits", false) { NewTimerDigitsDisplay(nav) }
    scope.item("keypad", false) { NewTimerKeypad(nav) }
    scope.item("label", false) { TimerLabelRow(nav) }
    scope.item("start", false) { StartTimerButton(nav, onStarted) }
}

/**
 * One timer: its label, the time left (rounded up to the second, so 0:00 comes as it ends), when it
 * ends or that it is paused, and pause or resume beside remove.
 */
@Composable
fun TimerRow(timer: ClockTimer, now: Long, is24: Boolean) {
    val left = if (timer.running) (timer.endsAt - now).coerceAtLeast(0L) else timer.left
    Column(Modifier.fillMaxWidth().padding(start = Space.Margin, top = 12.dp, end = Space.Margin, bottom = 16.dp)) {
        Text(
            timer.label.ifEmpty { stringResource(R.string.timer) },
            fontSize = Type.Label,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
        )
        Text(
            Format.length((left + 999L) / 1000L * 1000L),
            fontSize = 52.sp,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge.tabular(),
        )
        Text(
            if (timer.running) stringResource(R.string.timers_ends_at, Format.time(timer.endsAt, is24))
            else stringResource(R.string.timers_paused),
            fontSize = Type.Small,
            style = MaterialTheme.typography.bodyLarge,
        )
        Row(Modifier.fillMaxWidth().padding(top = 12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            BigButton(
                stringResource(if (timer.running) R.string.pause else R.string.timers_resume),
                true,
                Modifier.weight(1f),
                onClick = TimerAction(timer, if (timer.running) 0 else 1),
            )
            BigButton(stringResource(R.string.remove), false, Modifier.weight(1f), onClick = TimerAction(timer, 2))
        }
    }
    RowDivider()
}
