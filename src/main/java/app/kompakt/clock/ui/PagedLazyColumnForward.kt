/*
 * Pairs with pagedBack through the shared history and landed spot: each forward step that moves
 * pushes the spot it left, and a mismatch with landed voids the stack. Both functions must update
 * landed after moving, or the next step will wrongly clear history.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlin.collections.ArrayDeque

/**
 * A discrete step forward with [forwardPage]. If the scroll moved away from the [landed]
 * spot of the last step, history is dropped first; if the step moved the scroll, the
 * spot it left is remembered on [history] so [pagedBack] can return to it.
 */
internal suspend fun pagedForward(
    onUserPage: () -> Unit,
    history: ArrayDeque<Pair<Int, Int>>,
    state: LazyListState,
    landed: MutableState<Pair<Int, Int>>,
    sizes: MutableMap<Int, Int>,
    extra: MutableIntState,
) {
    onUserPage()
    if (here(state) != landed.value) history.clear()
    val here = here(state)
    forwardPage(state, sizes, extra)
    // A step that did not move pushes nothing and leaves landed unchanged, so back stays in step
    // with real moves.
    if (here(state) != here) {
        history.addLast(here)
        landed.value = here(state)
    }
}
