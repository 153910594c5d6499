/*
 * Chooses which header buttons appear on the timers page, based on the recents and timers lists.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource

import app.kompakt.clock.R
import app.kompakt.clock.model.ClockTimer
import app.kompakt.clock.model.Recent

// Header actions: the pencil when there are recents, the add button once a timer exists.
@Composable
fun TimersActions(
    choose: String,
    nav: Nav,
    recents: State<List<Recent>>,
    editing: MutableState<Boolean>,
    timers: State<List<ClockTimer>>,
) {
    if (recents.value.isNotEmpty()) {
        Pencil(choose, StartChoosingAction(editing, 17))
    }
    if (timers.value.isNotEmpty()) {
        // With no timers, the page already shows the new-timer form inline, so the add button
        // appears only once a timer exists; NavAction 4 opens Screen.NewTimer.
        AddSquare(stringResource(R.string.new_timer), NavAction(nav, 4))
    }
}
