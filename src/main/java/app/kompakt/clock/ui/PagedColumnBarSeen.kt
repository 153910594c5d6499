/*
 * Once settled, watches whether place holds a BarPlace and passes each change through
 * to BarSeenCollector. The collect call suspends for as long as
 * the calling scope lives.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.pagedColumnBarSeen(
    settled: Boolean,
    scroll: ScrollState,
    place: State<BarPlace?>,
    barKey: Int,
    hasBar: MutableState<Boolean>
) {
    // Returns at once when not settled, so nothing is observed.
    if (!settled) {
        return
    }
    snapshotFlow { place.value != null }
        .collect(BarSeenCollector(barKey, hasBar, 0))
}
