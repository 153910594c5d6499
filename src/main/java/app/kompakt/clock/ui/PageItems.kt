/*
 * Records the items added through a LazyListScope without showing them. Each call appends the
 * resolved keys to keys and queues a lambda in emit. Running those lambdas in order against a real
 * LazyListScope adds the same items with the same keys.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable

class PageItems : LazyListScope {
    val keys = ArrayList<Any>()
    val emit = ArrayList<LazyListScope.() -> Unit>()

    override fun item(
        key: Any?,
        contentType: Any?,
        content: @Composable LazyItemScope.() -> Unit,
    ) {
        // A null key falls back to the item's overall position, so a keyless item added after
        // three recorded keys gets "position:3".
        val k = key ?: "position:${keys.size}"
        keys += k
        emit += { item(key = k, contentType = contentType, content = content) }
    }

    override fun items(
        count: Int,
        key: ((index: Int) -> Any)?,
        contentType: (index: Int) -> Any?,
        itemContent: @Composable LazyItemScope.(index: Int) -> Unit,
    ) {
        // Resolve each key once and pass the resolved keys to the real call.
        val base = keys.size
        val resolved = List(count) { i -> key?.invoke(i) ?: "position:${base + i}" }
        keys.addAll(resolved)
        // The real call reads from resolved, so the key lambda is never run a second time.
        emit += { items(count, key = { resolved[it] }, contentType = contentType, itemContent = itemContent) }
    }

    // Recorded like item, so a sticky header keeps its place among the keys.
    @OptIn(ExperimentalFoundationApi::class)
    override fun stickyHeader(
        key: Any?,
        contentType: Any?,
        content: @Composable LazyItemScope.() -> Unit,
    ) {
        val k = key ?: "position:${keys.size}"
        keys += k
        emit += { stickyHeader(key = k, contentType = contentType, content = content) }
    }

    // Adds the recorded items to the real scope, in the order they were recorded.
    fun render(scope: LazyListScope) {
        for (e in emit) scope.e()
    }
}
