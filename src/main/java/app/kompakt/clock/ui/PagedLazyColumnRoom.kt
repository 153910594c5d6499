package app.kompakt.clock.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.first

/**
 * Waits until the list's viewport is at least [px] high, with a 2 px tolerance, and
 * returns its height.
 */
internal suspend fun LazyListState.pagedRoom(px: Int): Int =
    snapshotFlow { layoutInfo.viewportEndOffset - layoutInfo.viewportStartOffset }.first(pagedRoomPredicate(px))
