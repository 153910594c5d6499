/*
 * Composes a two-key bottom bar whose keys split the row width equally: a beeps switch showing
 * prefs.value.pips and a key that opens the watch list. Also supplies a confirmation sheet for
 * deleting an alarm.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.kompakt.clock.ClockApp
import app.kompakt.clock.R
import app.kompakt.clock.model.Alarm
import app.kompakt.clock.model.Prefs

@Composable
fun RowScope.WatchBottomBar(nav: Nav, prefs: MutableState<Prefs>) {
    SwitchKey(
        label = stringResource(R.string.beeps),
        checked = prefs.value.pips,
        modifier = Modifier.weight(1f),
        onChange = { PartsDrawOrHelpLambda(8)(it) },
    )
    Key(
        label = stringResource(R.string.track_watch),
        modifier = Modifier.weight(1f),
        selected = false,
        accessibleLabel = null,
        onClick = { nav.open(Screen.Accuracy) },
    )
}

@Composable
fun ColumnScope.AlarmSheet(alarm: Alarm, deleting: MutableState<Alarm?>) {
    // Removes the alarm, then clears the deleting holder; cancel only clears the holder.
    BigButton(stringResource(R.string.delete), onClick = {
        ClockApp.instance.alarms.delete(alarm.id)
        deleting.value = null
    })
    BigButton(stringResource(R.string.cancel), true, onClick = { deleting.value = null })
}
