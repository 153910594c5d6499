/*
 * Handles a back tap for a PagedColumn. It builds a PagedColumnBack step from the scroll state,
 * page history, measured spans, page breaks and landed offset. It then passes that step to
 * pagedColumnTurn, together with the shared jobs array and coroutine scope. All three kind
 * branches are identical, so kind does not change behaviour.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState

import java.util.HashMap

import kotlin.collections.ArrayDeque

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** Turns a [PagedColumn] one page back. */
class PagedColumnBackAction (
    private val scroll: ScrollState,
    private val history: ArrayDeque<Int>,
    private val tops: HashMap<Any, Pair<Int, Int>>,
    private val breaks: PageBreaks,
    private val landed: MutableIntState,
    private val jobs: Array<Job?>,
    private val scope: CoroutineScope,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val back = PagedColumnBack(scroll, history, tops, breaks, landed)
                // jobs and scope are passed through unchanged, and pagedColumnTurn alone decides
                // how a turn is launched.
                pagedColumnTurn(jobs, scope, back)
            }
            1 -> {
                val back = PagedColumnBack(scroll, history, tops, breaks, landed)
                pagedColumnTurn(jobs, scope, back)
            }
            else -> {
                val back = PagedColumnBack(scroll, history, tops, breaks, landed)
                pagedColumnTurn(jobs, scope, back)
            }
        }
    }
}
