/*
 * Two forms of pagedColumnForward. The one taking a target offset waits for the scroll to reach it.
 * Any position at or beyond the threshold counts, including overshoot, and a scroll that stops
 * short leaves the caller suspended until cancelled.
 *
 * The one taking the paging state pages forward.
 * Moves the column forward one page and keeps the back stack in step: the offset left is pushed
 * onto history, and the offset reached is stored in landed, which the next call compares against
 * to detect scrolling by hand.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshotFlow
import kotlin.Pair
import kotlin.collections.ArrayDeque
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun pagedColumnForward(scroll: ScrollState, to: Int): Int =
    // Suspends until the scroll position comes within 2 px of `to`, returning that position.
    snapshotFlow { scroll.value }.first { it >= to - 2 }

/**
 * Pages forward to the next page start. History is discarded when the column was scrolled
 * away from where the last page turn landed.
 */
internal suspend fun pagedColumnForward(
    scroll: ScrollState,
    history: ArrayDeque<Int>,
    landed: MutableIntState,
    tops: Map<Any, Pair<Int, Int>>,
    breaks: PageBreaks,
    headings: Set<Any>,
    extra: MutableIntState,
) {
    // Any scroll since the last turn makes the stored back offsets stale.
    if (scroll.value != landed.intValue) {
        history.clear()
    }
    val before = scroll.value
    val next = (pagedColumnNextStart(scroll, tops, breaks, headings) ?: return).first
    if (next > scroll.maxValue) {
        // The target lies past the current scroll range: grow the bottom spacer
        // and wait, at most one second, for the range to reach the target.
        extra.intValue += next - scroll.maxValue + 2
        // For example, with maxValue 900 and next 1000, extra grows by 102 and the wait ends once
        // maxValue reaches 998.
        withTimeoutOrNull(1000) {
            snapshotFlow { scroll.maxValue }.first { it >= next - 2 }
        }
    }
    scroll.scrollBy((next - scroll.value).toFloat())
    // A turn that did not move pushes nothing.
    if (scroll.value != before) history.addLast(before)
    landed.intValue = scroll.value
}
