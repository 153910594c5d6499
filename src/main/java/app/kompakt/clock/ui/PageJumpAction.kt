/*
 * Handles a jump to a target page for either a lazy-list pager or a scroll-based pager, chosen by
 * which public constructor built it. The generic fields hold different types per mode, and
 * `invoke` casts them back before computing the turn and launching it with the shared jobs array
 * and scope.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Meanings of the first three fields depend on `classId`. For 0 they hold a bar-place provider, a
 * `LazyListState` and an offsets map; for 1 they hold a `ScrollState`, a sizes map and
 * `PageBreaks`.
 */
internal class PageJumpAction private constructor(
    private val classId: Int,
    private val placeOrScroll: Any?,
    private val listOrSizes: Any?,
    private val offsetsOrBreaks: Any?,
    private val seen: HashSet<Any>,
    private val history: ArrayDeque<Int>,
    private val page: MutableIntState,
    private val pending: MutableState<*>,
    private val jobs: Array<Job?>,
    private val scope: CoroutineScope,
) : Function1<Any?, Any?> {

    /**
     * Selects id 1. Note that `pageBreaks` is stored in the third slot and `history` later, so
     * argument order differs from the field order.
     */
    constructor(
        scrollState: ScrollState,
        prevSizes: HashMap<Any, Pair<Int, Int>>,
        history: ArrayDeque<Int>,
        pageBreaks: PageBreaks,
        seen: HashSet<Any>,
        page: MutableIntState,
        pending: MutableIntState,
        jobs: Array<Job?>,
        scope: CoroutineScope,
    ) : this(1, scrollState, prevSizes, pageBreaks, seen, history, page, pending, jobs, scope)

    /**
     * Selects id 0; `pending` here holds a nullable Int, unlike the int state used by id 1.
     */
    constructor(
        barPlace: Function0<BarPlace?>,
        listState: LazyListState,
        offsets: Map<Any, Int>,
        seen: HashSet<Any>,
        history: ArrayDeque<Int>,
        page: MutableIntState,
        pending: MutableState<Int?>,
        jobs: Array<Job?>,
        scope: CoroutineScope,
    ) : this(0, barPlace, listState, offsets, seen, history, page, pending, jobs, scope)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // Callers must pass an Int page target; anything else throws a `ClassCastException`.
        val target = p1 as Int
        when (classId) {
            0 -> {
                // Computes the jump from the lazy-list state and item offsets, updating history,
                // page and pending through the shared states.
                val turn = pagedLazyColumnJump(
                    placeOrScroll as Function0<BarPlace?>,
                    listOrSizes as LazyListState,
                    offsetsOrBreaks as Map<Any, Int>,
                    seen,
                    target,
                    history,
                    page,
                    pending as MutableState<Int?>,
                )
                pagedLazyColumnTurn(jobs, scope, turn)
                return Unit
            }
            else -> {
                // Computes the same kind of jump for a plain scrolling column using the measured
                // sizes and page breaks.
                val turn = PagedColumnJump(
                    placeOrScroll as ScrollState,
                    listOrSizes as HashMap<Any, Pair<Int, Int>>,
                    target,
                    history,
                    offsetsOrBreaks as PageBreaks,
                    seen,
                    page,
                    pending as MutableIntState,
                )
                // Uses the column launcher rather than the lazy-list one, matching the turn type
                // computed above.
                pagedColumnTurn(jobs, scope, turn)
                return Unit
            }
        }
    }
}
