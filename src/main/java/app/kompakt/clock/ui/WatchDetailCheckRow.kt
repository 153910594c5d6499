/*
 * Renders one check as a list row. The title is its described offset, wrapped in the when-set
 * wording for checks marked set. The subtitle is its short date and its time in 12- or 24-hour
 * form.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.kompakt.clock.R
import app.kompakt.clock.model.Check
import app.kompakt.clock.model.Format

@Composable
internal fun WatchDetailCheckRow(check: Check, is24: Boolean, held: MutableState<Check?>) {
    val title = if (check.set) {
        stringResource(R.string.check_when_set, describe(check.offsetMs))
    } else {
        describe(check.offsetMs)
    }
    val subtitle = Format.shortDate(check.at) + ", " + Format.time(check.at, is24)
    // Click and long click both hold the check, so either gesture leads to the same state.
    ListRow(
        title,
        peek = subtitle,
        onLongClickLabel = stringResource(R.string.delete),
        onLongClick = remember(check) { WatchDetailCheckLambda(check, held, 0) },
        onClick = remember(check) { WatchDetailCheckLambda(check, held, 1) },
    )
}
