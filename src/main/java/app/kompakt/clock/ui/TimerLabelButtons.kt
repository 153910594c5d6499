/*
 * Two pieces of the timer label screen: a header Save button wired to RowClickAction kind 6 with the
 * text, and a snooze row that shows the snooze minutes from prefs.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import app.kompakt.clock.R
import app.kompakt.clock.model.Prefs

@Composable
fun TimerLabelSaveButton(nav: Nav, text: MutableState<String>) {
    HeaderButton(
        stringResource(R.string.save),
        { RowClickAction(6, nav, text)() },
    )
}

@Composable
fun TimerLabelSnoozeRow(nav: Nav, prefs: MutableState<Prefs>) {
    ListRow(
        label = stringResource(R.string.snooze),
        value = stringResource(R.string.minutes_short, prefs.value.snoozeMinutes),
        chevron = true,
        onClick = ScreenNavAction(nav, 21),
    )
}
