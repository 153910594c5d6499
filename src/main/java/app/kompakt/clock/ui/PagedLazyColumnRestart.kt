/*
 * Restart lambda for PagedLazyColumn: it holds every argument of one call and, when Compose
 * invokes it with a Composer, calls PagedLazyColumn again with the same arguments. The stored
 * flags are combined with 1 and passed through updateChangedFlags instead of being reused as they
 * are.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.kompakt.clock.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

class PagedLazyColumnRestart(
    private val modifier: Modifier,
    private val state: LazyListState,
    private val onTurn: () -> Unit,
    private val topPadding: Dp,
    private val startAt: Int?,
    private val hideCut: Boolean,
    private val cuts: Map<Int, IntArray>?,
    private val controls: Boolean,
    private val content: PageItems.() -> Unit,
    private val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changedFlags: Int) {
        val body: @Composable () -> Unit = { PagedLazyColumn(
            modifier, state, onTurn, topPadding, startAt, hideCut, cuts, controls, content) }
        (body as (Composer, Int) -> Unit)(composer,
            updateChangedFlags(changed or 1)
        )
    }
}
