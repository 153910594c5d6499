/*
 * Fills the stopwatch's bottom row with two equal-width 56dp buttons, chosen from the running flag
 * in the stopwatch state. Each button passes a distinct StopwatchAction code as its click handler.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.kompakt.clock.R
import app.kompakt.clock.model.StopwatchState
import app.kompakt.clock.noise.StopwatchAction

// Lap or Reset on the left, Stop or Start on the right.
@Composable
fun RowScope.StopwatchBottomBar(state: State<StopwatchState>) {
    if (state.value.running) {
        BigButton(
            stringResource(R.string.lap),
            primary = false,
            modifier = Modifier
                .weight(1f)
                .height(56.dp),
            onClick = StopwatchAction(14),
        )
    } else {
        // Reset stays disabled until some time is banked, so a fresh stopwatch cannot be reset.
        BigButton(
            stringResource(R.string.reset),
            primary = false,
            modifier = Modifier
                .weight(1f)
                .height(56.dp),
            enabled = state.value.banked > 0,
            onClick = StopwatchAction(15),
        )
    }

    // Both halves read the same state.value.running, so the pair always switches together within
    // one composition.
    if (state.value.running) {
        BigButton(
            stringResource(R.string.stop),
            primary = true,
            modifier = Modifier
                .weight(1f)
                .height(56.dp),
            onClick = StopwatchAction(16),
        )
    } else {
        BigButton(
            stringResource(R.string.start),
            primary = true,
            modifier = Modifier
                .weight(1f)
                .height(56.dp),
            onClick = StopwatchAction(17),
        )
    }
}
