/*
 * Reads a redraw tick and then computes the hidden-from offset for a paged column. Because the
 * tick is read, a state-observing caller recomputes whenever the tick changes.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.ScrollState

internal class PagedColumnHiddenFromReader(
    private val redrawTrigger: androidx.compose.runtime.MutableIntState,
    private val state: ScrollState,
    private val tops: HashMap<Any, Pair<Int, Int>>,
    private val pageBreaks: PageBreaks,
    private val headings: HashSet<Any>,
) : Function0<Int?> {
    override fun invoke(): Int? {
        redrawTrigger.intValue
        return pagedColumnHiddenFrom(state = state, tops = tops, pageBreaks = pageBreaks, headings = headings)
    }
}
