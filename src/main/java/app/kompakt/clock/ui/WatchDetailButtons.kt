/*
 * Composes the detail screen's toolbar actions and its two large buttons. Each button navigates
 * through a remembered WatchDetailLambda keyed on nav and id. Whether the run of checks is empty
 * decides which button comes first and takes the second BigButton argument.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.kompakt.clock.R
import app.kompakt.clock.model.Check

@Composable
internal fun WatchDetailActions(id: Int, deleting: MutableState<Boolean>, nav: Nav) {
    Pencil(stringResource(R.string.rename), remember(nav, id) { WatchDetailLambda(nav, id, 0) })
    // Only raises the deleting flag; the confirmation sheet is where the watch is actually
    // removed.
    Bin(stringResource(R.string.delete_watch)) { deleting.value = true }
}

@Composable
internal fun WatchDetailButtons(run: List<Check>, nav: Nav, id: Int) {
    Column(
        modifier = Modifier.padding(start = 12.dp, top = 16.dp, end = 12.dp, bottom = 8.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // With no checks in the run, setting the watch is offered first; once a run exists,
        // checking comes first. Both orders reach the same two screens, and only the set flag
        // differs.
        if (run.isEmpty()) {
            BigButton(stringResource(R.string.just_set), true, onClick = remember(nav, id) { WatchDetailLambda(nav, id, 1) })
            BigButton(stringResource(R.string.check), onClick = remember(nav, id) { WatchDetailLambda(nav, id, 2) })
        } else {
            BigButton(stringResource(R.string.check), true, onClick = remember(nav, id) { WatchDetailLambda(nav, id, 3) })
            BigButton(stringResource(R.string.just_set), onClick = remember(nav, id) { WatchDetailLambda(nav, id, 4) })
        }
    }
}
