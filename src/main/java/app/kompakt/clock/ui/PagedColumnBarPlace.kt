/*
 * Derives the page bar's placement for a PagedColumn. It gathers the measured spans, each a start
 * and size pair, plus the extra break spans. It splits them into page starts for the current
 * viewport and then locates the current page among them. It returns null when paging is off, the
 * viewport is unmeasured, nothing scrolls, no spans exist, or everything fits on one page.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState

import java.util.HashMap
import java.util.HashSet

/** Computes where the page bar sits and which turns are possible, or null when there is nothing to page. */
class PagedColumnBarPlace (
    private val scroll: ScrollState,
    private val paged: Boolean,
    private val tops: HashMap<Any, Pair<Int, Int>>,
    private val breaks: PageBreaks,
    private val layoutTick: MutableIntState,
    private val headings: HashSet<Any>,
    private val pendingTurn: MutableIntState,
) : () -> BarPlace? {
    override fun invoke(): BarPlace? {
        // Read only so the result is recomputed when the layout changes.
        layoutTick.intValue
        val viewport = scroll.viewportSize
        var place: BarPlace? = null
        if (paged) {
            // all includes the break extras, but the emptiness test below looks only at tops.
            val all = tops.values.toList() + breaks.extra.values.flatten()
            if (viewport > 0 && scroll.maxValue > 0 && !tops.isEmpty()) {
                // kept holds the start offsets of pinned keys only and is handed to pageStarts
                // with all the spans.
                val kept = tops.filterKeys { headings.contains(it) }.values.mapTo(HashSet()) { it.first }
                val starts = pageStarts(all, viewport, kept)
                if (starts.size > 1) {
                    val (start, size) = pagePlace(starts, scroll.value)
                    // Some span ends below the visible area.
                    val overflow = all.any { it.first + it.second > scroll.value + viewport + 1 }
                    val canBack = scroll.value > 0
                    // && binds tighter than ||, so forward is allowed on overflow alone, or when
                    // no turn is pending and the scroll is not yet at maxValue.
                    val canForward = overflow || pendingTurn.intValue == 0 && scroll.value < scroll.maxValue
                    place = BarPlace(start.toFloat(), size.toFloat(), starts.size, canBack, canForward)
                }
            }
        }
        return place
    }
}
