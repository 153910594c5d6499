/*
 * Maps each Screen to its composable and provides shared rows and a start button that act through
 * Nav. AppScreenContent passes fields carried by a Screen (an id, a set value or a document) on to
 * the screens that need them. The row helpers push screens with nav.go. StartTimerButton turns the
 * typed digits into a duration before it calls nav.startTimer.
 */
package app.kompakt.clock

import android.content.Context
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.kompakt.clock.model.MyWatch
import app.kompakt.clock.ui.*

@Composable
internal fun AppScreenContent(screen: Screen, nav: Nav) {
    when (screen) {
        Screen.Home -> HomeScreen(nav)
        Screen.World -> WorldScreen(nav)
        Screen.AddCity -> AddCityScreen(nav)
        Screen.Alarms -> AlarmsScreen(nav)
        Screen.EditAlarm -> EditAlarmScreen(nav)
        Screen.AlarmRepeat -> AlarmRepeatScreen(nav)
        Screen.AlarmLabel -> AlarmLabelScreen(nav)
        Screen.AlarmSound -> AlarmSoundScreen(nav)
        Screen.Stopwatch -> StopwatchScreen(nav)
        Screen.Timers -> TimersScreen(nav)
        Screen.NewTimer -> NewTimerScreen(nav)
        Screen.TimerLabel -> TimerLabelScreen(nav)
        Screen.TimerSound -> TimerSoundScreen(nav)
        Screen.Watch -> WatchScreen(nav)
        Screen.WatchHelp -> WatchHelpScreen(nav)
        Screen.Accuracy -> AccuracyScreen(nav)
        // NewWatch passes a null id to the same WatchNameScreen that RenameWatch gives its watch
        // id.
        Screen.NewWatch -> WatchNameScreen(nav, null)
        is Screen.RenameWatch -> WatchNameScreen(nav, screen.id)
        is Screen.WatchDetail -> WatchDetailScreen(nav, screen.id)
        is Screen.WatchCheck -> WatchCheckScreen(nav, screen.id, screen.set)
        Screen.Settings -> SettingsScreen(nav)
        Screen.Snooze -> SnoozeScreen(nav)
        Screen.Lead -> LeadScreen(nav)
        Screen.About -> AboutScreen(nav)
        Screen.Noise -> NoiseScreen(nav)
        Screen.Coffee -> CoffeeScreen(nav)
        is Screen.Doc -> DocumentScreen(nav, screen.document)
    }
}

@Composable
internal fun DocumentRow(nav: Nav, document: Document) {
    // Tapping pushes a Doc screen that carries this Document, which AppScreenContent then hands to
    // DocumentScreen.
    ListRow(stringResource(document.label), null, null, false, null, true, null, null, null, true, {
        nav.go(Screen.Doc(document))
    })
}

@Composable
internal fun ExactAlarmsRow(scope: PagedScope, context: Context) {
    ListRow(
        stringResource(R.string.alarms_not_exact), stringResource(R.string.allow),
        null, false, null, true, null, null, null, false, {
            // Tapping the row passes the context on to scope.requestExactAlarms.
            scope.requestExactAlarms(context)
        })
}

@Composable
internal fun HomeTopActions(context: Context, nav: Nav) {
    Moon(stringResource(R.string.night_clock), { openNightClock(context) })
    Sliders(stringResource(R.string.settings), { nav.go(Screen.Settings) })
}

@Composable
internal fun StartTimerButton(nav: Nav, onStart: () -> Unit) {
    // Digits are entered as HHMMSS, left-padded with zeros
    val digits = nav.timerDigits.padStart(6, '0')
    // For timerDigits "130", the padded "000130" gives 0 h, 1 min and 30 s, so 90,000 ms.
    val millis = (digits.substring(0, 2).toLong() * 3600 +
        digits.substring(2, 4).toLong() * 60 +
        digits.substring(4, 6).toLong()) * 1000
    // The button is enabled only when millis is positive, so an all-zero entry cannot start a
    // timer.
    BigButton(
        stringResource(R.string.start), true,
        Modifier.padding(12.dp, 16.dp).height(56.dp),
        millis > 0L, {
            // onStart runs only after nav.startTimer has received the computed duration.
            nav.startTimer(millis)
            onStart()
        })
}

@Composable
internal fun WatchRow(nav: Nav, watch: MyWatch) {
    val context = LocalContext.current
    // The detail text prefers the described rate. With no rate, an empty run list picks the
    // not-checked text and any runs pick the check-later text.
    val detail = watch.rate?.let { describeRate(it.toDouble()) }
        ?: if (watch.run.size == 0) context.getString(R.string.not_checked)
        else context.getString(R.string.check_later)
    ListRow(watch.name, detail, null, false, null, true, null, null, null, false, {
        nav.go(Screen.WatchDetail(watch.id))
    })
}
