/*
 * Settings, its rows, and the two choice screens it opens: the snooze length and the watch lead.
 * The Settings list is built by ClippedColumnOrSettingsList's list branch; each row writes through
 * ClockApp.settings.update, the switches with PrefsUpdateLambda (5 vibrate, 6 time server).
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.kompakt.clock.ClockApp
import app.kompakt.clock.R
import app.kompakt.clock.model.Prefs
import app.kompakt.clock.model.Settings
import app.kompakt.clock.noise.Noise

@Composable
fun SettingsScreen(nav: Nav) {
    val context = LocalContext.current
    // The rows read these states: the settings, whether the noise plays, and whether the last
    // time server check failed. Each follows its model's flow.
    val prefs = remember { mutableStateOf(ClockApp.settings.now) }
    val noise = remember { mutableStateOf(Noise.playing.value) }
    val syncFailed = remember { mutableStateOf(ClockApp.sync.state.value.failed) }
    LaunchedEffect(Unit) { ClockApp.settings.values.collect { prefs.value = it } }
    LaunchedEffect(Unit) { Noise.playing.collect { noise.value = it } }
    LaunchedEffect(Unit) { ClockApp.sync.state.collect { syncFailed.value = it.failed } }
    // Naming a sound looks through the phone's sound lists, so it is done once per sound.
    val sound = prefs.value.timerSound
    val soundName = remember(sound) { app.kompakt.clock.ring.Sounds.name(context, sound) }
    Column(Modifier.fillMaxSize()) {
        Header(stringResource(R.string.settings), nav::back)
        PagedColumn(Modifier.weight(1f)) {
            ClippedColumnOrSettingsList(nav, prefs, soundName, noise, syncFailed, 1)(this)
        }
    }
}

/** The vibrate switch, which Ringer reads when something rings. */
@Composable
fun SettingsVibrateRow(prefs: MutableState<Prefs>) {
    SwitchRow(stringResource(R.string.settings_vibrate), prefs.value.vibrate, secondary = false) {
        ClockApp.settings.update(PrefsUpdateLambda(5, it) as (Prefs) -> Prefs)
    }
}

/** The timers' sound by name; opens the timer sound list (ScreenNavAction id 22). */
@Composable
fun TimerSoundRow(soundName: String, nav: Nav) {
    ListRow(
        label = stringResource(R.string.settings_timer_sound),
        value = soundName,
        chevron = true,
        onClick = ScreenNavAction(nav, 22),
    )
}

/** The noise's sound, and whether it plays; opens the noise screen (ScreenNavAction id 23). */
@Composable
fun SettingsNoiseRow(nav: Nav, playing: MutableState<Boolean>, prefs: MutableState<Prefs>) {
    val sound = app.kompakt.clock.noise.Sounds.name(prefs.value.noiseSound)
    ListRow(
        label = stringResource(R.string.noise),
        value =
            if (playing.value) stringResource(R.string.settings_noise_playing, sound) else sound,
        chevron = true,
        onClick = ScreenNavAction(nav, 23),
    )
}

/**
 * The watch clock's options: the time server switch, which TimeSync reads, and the lead, which
 * opens its own list (ScreenNavAction id 24).
 */
@Composable
fun SettingsWatchRows(nav: Nav, prefs: MutableState<Prefs>, syncFailed: MutableState<Boolean>) {
    val timeServer = prefs.value.timeServer
    // One paged row holds both, stacked.
    Column(Modifier.fillMaxWidth()) {
        SwitchRow(
            stringResource(R.string.settings_time_server),
            timeServer,
            stringResource(
                if (timeServer && syncFailed.value) R.string.settings_time_server_failed
                else R.string.settings_time_server_text,
            ),
            secondary = false,
        ) {
            ClockApp.settings.update(PrefsUpdateLambda(6, it) as (Prefs) -> Prefs)
        }
        ListRow(
            label = stringResource(R.string.settings_lead),
            value = stringResource(R.string.lead_ms, prefs.value.leadMs),
            chevron = true,
            onClick = ScreenNavAction(nav, 24),
        )
    }
}

@Composable
fun SnoozeScreen(nav: Nav) {
    val prefs by ClockApp.settings.values.collectAsState()
    Column(Modifier.fillMaxSize()) {
        Header(stringResource(R.string.snooze), nav::back)
        PagedColumn(Modifier.weight(1f)) {
            for (minutes in Settings.SnoozeChoices) item(minutes, false) {
                val label = stringResource(R.string.minutes_short, minutes)
                Radio(label, prefs.snoozeMinutes == minutes) {
                    ClockApp.settings.update { it.copy(snoozeMinutes = minutes) }
                }
            }
        }
    }
}

@Composable
fun LeadScreen(nav: Nav) {
    val prefs by ClockApp.settings.values.collectAsState()
    Column(Modifier.fillMaxSize()) {
        Header(stringResource(R.string.settings_lead), nav::back)
        PagedColumn(Modifier.weight(1f)) {
            item("text", false) { Note(stringResource(R.string.lead_text)) }
            for (ms in Settings.LeadChoices) item(ms, false) {
                Radio(stringResource(R.string.lead_ms, ms), prefs.leadMs == ms) {
                    ClockApp.settings.update { it.copy(leadMs = ms) }
                }
            }
        }
    }
}
