/*
 * The parts that PagedLazyColumn's function objects (PagedLazyColumnBackAction/3/4), pagedBack, pagedForward and
 * pagedJump call: the turn steps as suspend function objects, the launcher that runs one turn at a
 * time, and the list moves here, backPage, forwardPage and landOn taking their state explicitly.
 * They follow PagedLazyColumn's own local functions in Paging.kt. The function objects hold the pieces
 * they pass as erased types (a history, a landed spot, a sizes map, heading rows), so the steps
 * take them as such and hand them on with the types the turn functions use.
 */
@file:Suppress("UNCHECKED_CAST")

package app.kompakt.clock.ui

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/** A back turn of a paged lazy column, run by [pagedLazyColumnTurn]. */
internal class PagedLazyColumnBack(
    private val onUserPage: () -> Any?,
    private val history: ArrayDeque<*>,
    private val state: LazyListState,
    private val landed: MutableState<*>,
) : suspend () -> Unit {
    override suspend fun invoke() = pagedBack(
        { onUserPage() },
        history as ArrayDeque<Pair<Int, Int>>,
        state,
        landed as MutableState<Pair<Int, Int>>,
    )
}

/** A forward turn of a paged lazy column, to be run by [pagedLazyColumnTurn]. */
internal fun pagedLazyColumnForward(
    onUserPage: () -> Any?,
    history: ArrayDeque<*>,
    state: LazyListState,
    landed: MutableState<*>,
    sizes: Map<*, *>,
    extra: MutableIntState,
): suspend () -> Unit = {
    pagedForward(
        { onUserPage() },
        history as ArrayDeque<Pair<Int, Int>>,
        state,
        landed as MutableState<Pair<Int, Int>>,
        sizes as MutableMap<Int, Int>,
        extra,
    )
}

/** A jump of a paged lazy column to page [page], to be run by [pagedLazyColumnTurn]. */
internal fun pagedLazyColumnJump(
    onUserPage: () -> Any?,
    state: LazyListState,
    sizes: Map<*, *>,
    headingRows: Set<*>,
    page: Int,
    history: ArrayDeque<*>,
    extra: MutableIntState,
    landed: MutableState<*>,
): suspend () -> Unit = {
    pagedJump(
        { onUserPage() },
        state,
        sizes as MutableMap<Int, Int>,
        headingRows as HashSet<Int>,
        page,
        history as ArrayDeque<Pair<Int, Int>>,
        extra,
        landed as MutableState<Pair<Int, Int>>,
    )
}

/**
 * Launches [step] in [scope] unless a turn is still running: a press made during a turn is dropped,
 * not queued. The turn gives up after 1.5 seconds. The running job is kept in jobs[0].
 */
internal fun pagedLazyColumnTurn(
    jobs: Array<Job?>,
    scope: CoroutineScope,
    step: suspend () -> Unit,
) {
    if (jobs[0]?.isActive == true) return
    jobs[0] = scope.launch { turn { pagedTurn(step) } }
}

/** The first visible index and its scroll offset. */
internal fun here(state: LazyListState) =
    Pair(state.firstVisibleItemIndex, state.firstVisibleItemScrollOffset)

// Grows the bottom padding to at least [needed] and waits up to a second for the layout to take it.
private suspend fun pagedLazyRoom(state: LazyListState, extra: MutableIntState, needed: Int) {
    if (needed <= extra.intValue) return
    extra.intValue = needed
    withTimeoutOrNull(1000L) {
        snapshotFlow { state.layoutInfo.afterContentPadding }.first { it >= needed }
    }
}

/**
 * Goes back by one viewport. A short row (at most half a viewport) left cut at the top is moved
 * down whole, so the page begins with it.
 */
internal suspend fun backPage(state: LazyListState) {
    val info = state.layoutInfo
    val viewport = info.viewportEndOffset - info.viewportStartOffset
    state.scrollBy(-viewport.toFloat())
    val top = state.layoutInfo.visibleItemsInfo.firstOrNull()
    if (state.firstVisibleItemScrollOffset > 0 && state.canScrollBackward && top != null) {
        if (top.size <= viewport / 2) {
            state.scrollToItem(state.firstVisibleItemIndex, -info.viewportStartOffset)
        }
    }
}

/**
 * Goes on to the row that cutRow picks, or to the row after the last visible one. Inside a row
 * taller than the page it scrolls on by 90% of a viewport. The bottom padding ([extra]) grows so
 * the target row can reach the top, and afterwards is left as the empty space below the last row.
 */
internal suspend fun forwardPage(
    state: LazyListState,
    sizes: MutableMap<Int, Int>,
    extra: MutableIntState,
) {
    val info = state.layoutInfo
    for (item in info.visibleItemsInfo) sizes[item.index] = item.size
    val end = info.viewportEndOffset
    val viewport = end - info.viewportStartOffset
    val last = info.visibleItemsInfo.lastOrNull() ?: return
    val cut = info.visibleItemsInfo.firstOrNull { it.offset + it.size > end + 1 }
    if (cut != null && cut.index == state.firstVisibleItemIndex) {
        state.scrollBy(viewport * 0.9f)
        return
    }
    val index = cutRow(info, end)?.index ?: (last.index + 1)
    val total = info.totalItemsCount
    if (index >= total) return
    landOn(state, sizes, extra, index, 0)
}

/**
 * Lands on [index] scrolled by [offset], adding bottom padding ([extra]) where the rows left are
 * too few to fill the page: a viewport when the estimate (unmeasured rows at the average measured
 * height) is under two viewports, and another when the list still stops short.
 */
internal suspend fun landOn(
    state: LazyListState,
    sizes: MutableMap<Int, Int>,
    extra: MutableIntState,
    index: Int,
    offset: Int,
) {
    val info = state.layoutInfo
    val viewport = info.viewportEndOffset - info.viewportStartOffset
    val average = sizes.values.average().toFloat().takeUnless { it.isNaN() }
        ?: info.visibleItemsInfo.lastOrNull()?.size?.toFloat() ?: 1f
    val total = info.totalItemsCount
    var rest = 0.0
    for (i in index until total) rest += sizes[i]?.toFloat() ?: average
    if (rest.toInt() - offset < viewport * 2) pagedLazyRoom(state, extra, viewport)
    val scrollOffset = -info.viewportStartOffset + offset
    state.scrollToItem(index, scrollOffset)
    // The list was clamped short of the target: another viewport of padding, then try again.
    if (state.firstVisibleItemIndex != index ||
        state.firstVisibleItemScrollOffset != scrollOffset
    ) {
        pagedLazyRoom(state, extra, extra.intValue + viewport)
        state.scrollToItem(index, scrollOffset)
    }
    val settled = state.layoutInfo
    val bottom = settled.visibleItemsInfo.lastOrNull()
    extra.intValue =
        if (bottom != null && bottom.index == total - 1) {
            maxOf(0, settled.viewportEndOffset - (bottom.offset + bottom.size)) + 2
        } else {
            0
        }
}
