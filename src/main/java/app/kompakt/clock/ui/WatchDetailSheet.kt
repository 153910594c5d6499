/*
 * Two confirmation sheets: one deletes a whole watch and leaves its detail screen, the other
 * removes a single check from a watch. Each cancel button only clears the flag or held check.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import app.kompakt.clock.ClockApp
import app.kompakt.clock.R
import app.kompakt.clock.model.Check
import app.kompakt.clock.model.WatchCheckEdit

@Composable
fun ColumnScope.WatchDetailSheet(id: Int, nav: Nav, deleting: MutableState<Boolean>) {
    // The watch is removed before the flag is cleared and navigation goes back, so the detail
    // screen is left once the watch is gone.
    BigButton(stringResource(R.string.delete), onClick = {
        ClockApp.instance.watches.remove(id)
        deleting.value = false
        nav.back()
    })
    BigButton(stringResource(R.string.cancel), true, onClick = { deleting.value = false })
}

@Composable
fun ColumnScope.CheckDeleteSheet(id: Int, check: Check, held: MutableState<Check?>) {
    BigButton(stringResource(R.string.delete), onClick = {
        ClockApp.instance.watches.update(id, WatchCheckEdit(check, 1))
        held.value = null
    })
    BigButton(stringResource(R.string.cancel), true, onClick = { held.value = null })
}
