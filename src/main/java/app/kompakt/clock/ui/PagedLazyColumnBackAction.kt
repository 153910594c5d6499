/*
 * Handles a back tap for the lazy-list pager. It wraps the onUserPage callback, page history,
 * LazyListState and landed spot in a PagedLazyColumnBack step, then runs it via
 * pagedLazyColumnTurn with the shared jobs array and scope. Unlike the PagedColumn version, the
 * landed spot holds an (index, offset) pair, not a Boolean. Every kind branch does the same
 * thing.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

import kotlin.collections.ArrayDeque

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** Turns a paged lazy column one page back. */
class PagedLazyColumnBackAction (
    private val onUserPage: () -> Any?,
    private val history: ArrayDeque<Int>,
    private val listState: LazyListState,
    private val landed: MutableState<Boolean>,
    private val jobs: Array<Job?>,
    private val scope: CoroutineScope,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                // A new step is built on every tap, but the history deque it receives is the same
                // instance held by this object across taps.
                val back = PagedLazyColumnBack(onUserPage, history, listState, landed)
                pagedLazyColumnTurn(jobs, scope, back)
            }
            1 -> {
                val back = PagedLazyColumnBack(onUserPage, history, listState, landed)
                pagedLazyColumnTurn(jobs, scope, back)
            }
            else -> {
                val back = PagedLazyColumnBack(onUserPage, history, listState, landed)
                pagedLazyColumnTurn(jobs, scope, back)
            }
        }
    }
}
