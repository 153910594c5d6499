/*
 * Small LazyListState readers for paging: the visible item count, whether the content overflows
 * the viewport, and the trailing content padding.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.lazy.LazyListState

/** Number of items currently visible. */
internal val LazyListState.visibleCount: Int
    get() = layoutInfo.visibleItemsInfo.size

/** Whether the list can scroll either way; null while it has no items. */
internal val LazyListState.overflows: Boolean?
    get() {
        val info = layoutInfo
        // Null separates an empty list from one whose items all fit.
        if (info.totalItemsCount == 0) return null
        return canScrollForward || canScrollBackward
    }

/** Padding after the last item, in pixels. */
internal val LazyListState.afterPadding: Int
    get() = layoutInfo.afterContentPadding
