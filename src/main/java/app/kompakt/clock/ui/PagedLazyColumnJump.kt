/*
 * Maps a page number to a scroll position using an estimated pixel layout of every row, then
 * scrolls there. Visible row heights are added to the sizes cache first.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlin.collections.ArrayDeque

/**
 * A jump to page [page] from wherever the scroll is: estimate each row's top and height
 * from the measured [sizes] (unmeasured rows take the average height), compute the page
 * starts with [pageStarts], and land on the row holding the chosen start with [landOn].
 * History is dropped.
 */
internal suspend fun pagedJump(
    onUserPage: () -> Unit,
    state: LazyListState,
    sizes: MutableMap<Int, Int>,
    headingRows: HashSet<Int>,
    page: Int,
    history: ArrayDeque<Pair<Int, Int>>,
    extra: MutableIntState,
    landed: MutableState<Pair<Int, Int>>,
) {
    onUserPage()
    state.layoutInfo.visibleItemsInfo.forEach { sizes[it.index] = it.size }
    val layout = state.layoutInfo
    val viewport = layout.viewportEndOffset - layout.viewportStartOffset
    val blocks = layout.totalItemsCount.takeIf { it > 0 }?.let { n ->
        sizes.keys.removeAll { it >= n } // drop sizes of rows past the end of the list
        // Mean of known heights, at least 1 px. Sizes 40 and 60 give 50 for each unmeasured row.
        val avg = sizes.values.average().toFloat().takeUnless { it.isNaN() }?.coerceAtLeast(1f) ?: 1f
        buildList {
            var top = 0
            // Blocks are (top, height) with running tops: heights 40, 50, 60 give tops 0, 40, 90.
            repeat(n) { i -> val h = sizes[i] ?: avg.toInt(); add(top to h); top += h }
        }
    }.orEmpty()
    // An empty list or a viewport of zero or less leaves scroll and history untouched.
    if (viewport <= 0 || blocks.isEmpty()) return
    // Heading indexes past the end are skipped.
    val headingTops = headingRows.mapNotNullTo(hashSetOf()) { blocks.getOrNull(it)?.first }
    val starts = pageStarts(blocks, viewport, headingTops)
    // An out-of-range page clamps to the first or last start.
    val top = starts[page.coerceIn(0, starts.lastIndex)]
    var item = blocks.indexOfLast { it.first <= top }.coerceAtLeast(0)
    // The offset inside the row is kept only for a measured row; an estimated row is entered at
    // its top.
    var offset = if (item in sizes) top - blocks[item].first else 0
    history.clear()
    if (item == 0 && offset == 0) state.scrollToItem(0, 0) else landOn(state, sizes, extra, item, offset)
    landed.value = here(state)
}
