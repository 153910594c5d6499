/*
 * A Compose restart lambda: when invoked with a composer, it calls PagedColumn again with the
 * arguments captured at the first call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.kompakt.clock.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

/** Recomposes [PagedColumn] with its captured arguments. */
class PagedColumnRestart (
    private val modifier: Modifier,
    private val controls: Boolean,
    private val alwaysBar: Boolean,
    private val keepHeadings: Boolean,
    private val content: PagedScope.() -> Unit,
    private val changed: Int,
    private val defaults: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, force: Int) {
        // The force parameter is ignored. ORing changed with 1 forces the restarted call, and
        // updateChangedFlags adjusts the flags for it.
        val flags = updateChangedFlags(changed or 1)
        val body: @Composable () -> Unit = { PagedColumn(modifier, controls, alwaysBar, keepHeadings, content) }
        (body as (Composer, Int) -> Unit)(composer, flags)
    }
}
