/*
 * The parts that PagedColumn's function objects (PageJumpAction/17/18/22/29), pagedColumnForward and
 * pagedColumnJump call: the turn steps as suspend function objects, the launcher that runs one
 * turn at a time, and the next page start and the hidden-from offset computed from explicit state.
 * They follow PagedColumn's own nextStart, hiddenFrom and turn in Paging.kt.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** A back turn of a paged column, run by [pagedColumnTurn]. */
internal class PagedColumnBack(
    private val scroll: ScrollState,
    private val history: ArrayDeque<Int>,
    private val tops: HashMap<Any, Pair<Int, Int>>,
    private val breaks: PageBreaks,
    private val landed: MutableIntState,
) : suspend () -> Unit {
    override suspend fun invoke() = pagedColumnBack(scroll, history, tops, breaks, landed)
}

/** A forward turn of a paged column, run by [pagedColumnTurn]. */
internal class PagedColumnForward(
    private val scroll: ScrollState,
    private val history: ArrayDeque<Int>,
    private val landed: MutableIntState,
    private val tops: Map<Any, Pair<Int, Int>>,
    private val breaks: PageBreaks,
    private val headings: Set<Any>,
    private val extra: MutableIntState,
) : suspend () -> Unit {
    override suspend fun invoke() =
        pagedColumnForward(scroll, history, landed, tops, breaks, headings, extra)
}

/** A jump of a paged column to page [page], run by [pagedColumnTurn]. */
internal class PagedColumnJump(
    private val scroll: ScrollState,
    private val tops: Map<Any, Pair<Int, Int>>,
    private val page: Int,
    private val history: ArrayDeque<Int>,
    private val breaks: PageBreaks,
    private val headings: Set<Any>,
    private val extra: MutableIntState,
    private val landed: MutableIntState,
) : suspend () -> Unit {
    override suspend fun invoke() =
        pagedColumnJump(scroll, tops, page, history, breaks, headings, extra, landed)
}

/**
 * Launches [turn] in [scope] unless a turn is still running: a press made during a turn is dropped,
 * not queued. The running job is kept in jobs[0].
 */
internal fun pagedColumnTurn(jobs: Array<Job?>, scope: CoroutineScope, turn: suspend () -> Unit) {
    if (jobs[0]?.isActive == true) return
    jobs[0] = scope.launch { pagedColumnTurn(turn) }
}

/**
 * The top and height of the row the next page starts with, or null on the last page; a height of 0
 * means the page scrolls on within a row taller than the viewport. Headings right above that row
 * move to the next page with it.
 */
internal fun pagedColumnNextStart(
    scroll: ScrollState,
    tops: Map<Any, Pair<Int, Int>>,
    breaks: PageBreaks,
    headings: Set<Any>,
): Pair<Int, Int>? {
    val viewport = scroll.viewportSize
    val end = scroll.value + viewport
    val bounds = tops.values + breaks.extra.values.flatten()
    var next = bounds.filter { it.first + it.second > end + 1 && it.first > scroll.value }
        .minByOrNull { it.first }
        ?: return if (bounds.any { it.first + it.second > end + 1 }) {
            Pair(minOf(scroll.maxValue, scroll.value + viewport * 9 / 10), 0)
        } else {
            null
        }
    while (true) {
        val above = tops.entries.firstOrNull { (rowKey, row) ->
            rowKey in headings && row.first > scroll.value && row.first < next.first &&
                abs(row.first + row.second - next.first) <= 1
        } ?: return next
        next = above.value
    }
}

/**
 * Where, within the viewport, the rows of the next page begin; null when there is no next page or
 * the turn scrolls within a tall row, so nothing is hidden.
 */
internal fun pagedColumnHiddenFrom(
    state: ScrollState,
    tops: Map<Any, Pair<Int, Int>>,
    pageBreaks: PageBreaks,
    headings: Set<Any>,
): Int? {
    val next = pagedColumnNextStart(state, tops, pageBreaks, headings) ?: return null
    if (next.second == 0) return null
    val hidden = next.first - state.value
    return if (hidden < state.viewportSize) hidden else null
}
