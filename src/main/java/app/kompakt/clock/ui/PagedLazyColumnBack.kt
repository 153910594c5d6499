/*
 * Undoes forward steps one at a time by replaying saved scroll spots, and falls back to a page
 * scroll once the user has scrolled by hand.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlin.collections.ArrayDeque

/**
 * A discrete step back. If the scroll still sits at the [landed] spot of the last step
 * and [history] holds an earlier spot, the step returns there; otherwise history is
 * dropped and the list pages back with [backPage].
 */
internal suspend fun pagedBack(
    onUserPage: () -> Unit,
    history: ArrayDeque<Pair<Int, Int>>,
    state: LazyListState,
    landed: MutableState<Pair<Int, Int>>,
) {
    onUserPage()
    // A spot other than landed means the list moved outside these steps, so saved spots no longer
    // apply.
    if (here(state) != landed.value || history.isEmpty()) {
        history.clear()
        backPage(state)
    } else {
        val (index, offset) = history.removeLast()
        state.scrollToItem(index, offset)
    }
    // Recorded after either branch so the next step can detect manual scrolling.
    landed.value = here(state)
}
