/*
 * Advances a lazy paged column by one step and starts the resulting turn on the given coroutine
 * scope, using the shared history, landed spot, sizes, bottom padding and jobs state.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class PagedLazyColumnForwardAction(
    private val onUserPage: Function0<BarPlace?>,
    private val history: ArrayDeque<Int>,
    private val listState: LazyListState,
    private val landed: MutableState<Int?>,
    private val sizes: Map<Any, Int>,
    private val extra: androidx.compose.runtime.MutableIntState,
    private val jobs: Array<Job?>,
    private val scope: CoroutineScope,
    private val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        // Computes the forward turn first; its result is the only input to the launcher besides
        // the jobs array and scope.
        val turn = pagedLazyColumnForward(onUserPage, history, listState, landed, sizes, extra)
        // Receives the shared jobs array, so turns started here and by the jump handler share it.
        pagedLazyColumnTurn(jobs, scope, turn)
    }
}
