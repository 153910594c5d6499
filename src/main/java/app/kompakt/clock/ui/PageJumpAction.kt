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
 * Meanings of the first three fields depend on `classId`. For 0 they hold the `onUserPage` callback,
 * a `LazyListState` and the row sizes; for 1 they hold a `ScrollState`, the row tops and
 * `PageBreaks`.
 */
internal class PageJumpAction private constructor(
    private val classId: Int,
    private val placeOrScroll: Any?,
    private val listOrSizes: Any?,
    private val offsetsOrBreaks: Any?,
    private val headings: HashSet<Any>,
    private val history: ArrayDeque<Int>,
    private val extra: MutableIntState,
    private val landed: MutableState<*>,
    private val jobs: Array<Job?>,
    private val scope: CoroutineScope,
) : Function1<Any?, Any?> {

    /**
     * Selects id 1. Note that `pageBreaks` is stored in the third slot and `history` later, so
     * argument order differs from the field order.
     */
    constructor(
        scrollState: ScrollState,
        tops: HashMap<Any, Pair<Int, Int>>,
        history: ArrayDeque<Int>,
        pageBreaks: PageBreaks,
        headings: HashSet<Any>,
        extra: MutableIntState,
        landed: MutableIntState,
        jobs: Array<Job?>,
        scope: CoroutineScope,
    ) : this(1, scrollState, tops, pageBreaks, headings, history, extra, landed, jobs, scope)

    /**
     * Selects id 0; `landed` here holds an (index, offset) pair, unlike the int state used by id 1.
     */
    constructor(
        barPlace: Function0<BarPlace?>,
        listState: LazyListState,
        sizes: Map<Any, Int>,
        headings: HashSet<Any>,
        history: ArrayDeque<Int>,
        extra: MutableIntState,
        landed: MutableState<Int?>,
        jobs: Array<Job?>,
        scope: CoroutineScope,
    ) : this(0, barPlace, listState, sizes, headings, history, extra, landed, jobs, scope)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // Callers must pass an Int page target; anything else throws a `ClassCastException`.
        val target = p1 as Int
        when (classId) {
            0 -> {
                // Computes the jump from the lazy-list state and row sizes, updating history,
                // extra and landed through the shared states.
                val turn = pagedLazyColumnJump(
                    placeOrScroll as Function0<BarPlace?>,
                    listOrSizes as LazyListState,
                    offsetsOrBreaks as Map<Any, Int>,
                    headings,
                    target,
                    history,
                    extra,
                    landed as MutableState<Int?>,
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
                    headings,
                    extra,
                    landed as MutableIntState,
                )
                // Uses the column launcher rather than the lazy-list one, matching the turn type
                // computed above.
                pagedColumnTurn(jobs, scope, turn)
                return Unit
            }
        }
    }
}
