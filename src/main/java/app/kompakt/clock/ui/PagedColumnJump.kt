/*
 * Jumps straight to a numbered page: page starts are recomputed from the tops entries, the
 * breaks.extra values and the tops of headings, and the page index is clamped to the pages that
 * exist. History is then rebuilt as the starts of every earlier page, so back steps walk down one
 * page at a time.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshotFlow
import kotlin.Pair
import kotlin.collections.ArrayDeque
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.first

/** Scrolls to page [page], rebuilding the history from the starts of the pages before it. */
internal suspend fun pagedColumnJump(
    scroll: ScrollState,
    tops: Map<Any, Pair<Int, Int>>,
    page: Int,
    history: ArrayDeque<Int>,
    breaks: PageBreaks,
    headings: Set<Any>,
    extra: MutableIntState,
    landed: MutableIntState,
) {
    // Without a measured viewport or any item positions, no page layout can be computed.
    if (scroll.viewportSize <= 0 || tops.isEmpty()) return
    val content = tops.values.toList() + breaks.extra.values.flatten()
    val starts =
        pageStarts(
            content,
            scroll.viewportSize,
            tops.filterKeys { it in headings }.values.mapTo(HashSet()) { it.first },
        )
    // Out-of-range pages clamp, so page 9 with four starts goes to index 3 and a negative page
    // goes to 0.
    val target = page.coerceIn(0, starts.lastIndex)
    val to = starts[target]
    if (to == scroll.value) return
    if (to > scroll.maxValue) {
        // The target lies past the current scroll range: grow the bottom spacer
        // and wait, at most one second, for the range to reach the target.
        extra.intValue += to - scroll.maxValue + 2
        withTimeoutOrNull(1000) {
            snapshotFlow { scroll.maxValue }.first { it >= to - 2 }
        }
    }
    scroll.scrollBy((to - scroll.value).toFloat())
    history.clear()
    // For target 2, history becomes starts[0], then starts[1].
    repeat(target) { history.addLast(starts[it]) }
    landed.intValue = scroll.value
}
