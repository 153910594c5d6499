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

class PagedLazyColumnContent(
    private val modifier: Modifier,
    private val state: LazyListState,
    private val placeholder: () -> Unit,
    private val spacing: Dp,
    private val key: Int?,
    private val enabled: Boolean,
    private val pageSizes: Map<Int, IntArray>?,
    private val reverse: Boolean,
    private val onPage: PageItems.() -> Unit,
    private val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changedFlags: Int) {
        val body: @Composable () -> Unit = { PagedLazyColumn(
            modifier, state, placeholder, spacing, key, enabled, pageSizes, reverse, onPage) }
        (body as (Composer, Int) -> Unit)(composer,
            updateChangedFlags(changed or 1)
        )
    }
}
