/*
 * Scrolls a paged column back by one page. If the position still equals landed, the value recorded
 * after the last move, it returns to the spot popped from history. Any other position means the
 * user has scrolled, so history is dropped and a target is picked from the row and break extents.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.runtime.MutableIntState
import kotlin.collections.ArrayDeque

internal suspend fun pagedColumnBack(
    scroll: ScrollState,
    history: ArrayDeque<Int>,
    tops: HashMap<Any, Pair<Int, Int>>,
    breaks: PageBreaks,
    landed: MutableIntState,
) {
    val page = scroll.viewportSize
    // Return to the position saved before the last forward page when the view hasn't scrolled
    // since. Otherwise fall back to the viewport-magnitude heuristic.
    if (scroll.value == landed.intValue && history.isNotEmpty()) {
        scroll.scrollBy((history.removeLast() - scroll.value).toFloat())
        landed.intValue = scroll.value
        return
    }
    history.clear()
    // For example, with value 1500 and viewport 1000, pageUp is 500. A row with top 400 and height
    // 300 straddles it and is no taller than 500, so the column lands at 400. With no such row it
    // lands at 600.
    val pageUp = scroll.value - page
    if (pageUp <= 0) {
        scroll.scrollBy((0 - scroll.value).toFloat())
        return
    }
    // Snap to the top of the lowest item that straddles the page target and is at most half a
    // viewport tall.
    val target =
        (tops.values + breaks.extra.values.flatten())
            .filter { (top, height) ->
                top < pageUp && pageUp < top + height && height <= page / 2
            }
            .maxByOrNull { it.first }
            ?.first
            // Without such an item, recede 90% of the viewport.
            ?: (scroll.value - page * 9 / 10).coerceAtLeast(0)
    scroll.scrollBy((target - scroll.value).toFloat())
    landed.intValue = scroll.value
}
