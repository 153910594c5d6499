/*
 * Forward counterpart of the back tap. It builds a PagedColumnForward step from the scroll state,
 * history, landed offset, spans, breaks, pinned keys and bottom spacer height, and runs it through
 * pagedColumnTurn with the shared jobs array and scope. The pinned set and the extra spacer height
 * are the inputs the forward step receives beyond those of the back step. All kind branches behave
 * the same.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState

import java.util.HashMap
import java.util.HashSet

import kotlin.collections.ArrayDeque

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** Turns a [PagedColumn] one page forward. */
class PagedColumnForwardAction (
    private val scroll: ScrollState,
    private val history: ArrayDeque<Int>,
    private val landed: MutableIntState,
    private val tops: HashMap<Any, Pair<Int, Int>>,
    private val breaks: PageBreaks,
    private val headings: HashSet<Any>,
    private val extra: MutableIntState,
    private val jobs: Array<Job?>,
    private val scope: CoroutineScope,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                // The argument order differs from PagedColumnBack: landed comes third here,
                // before tops, so take care when editing either call.
                val forward = PagedColumnForward(scroll, history, landed, tops, breaks, headings, extra)
                pagedColumnTurn(jobs, scope, forward)
            }
            1 -> {
                val forward = PagedColumnForward(scroll, history, landed, tops, breaks, headings, extra)
                pagedColumnTurn(jobs, scope, forward)
            }
            else -> {
                val forward = PagedColumnForward(scroll, history, landed, tops, breaks, headings, extra)
                pagedColumnTurn(jobs, scope, forward)
            }
        }
    }
}
