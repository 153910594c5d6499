/*
 * Receiver forms of Paging.kt's hiddenFrom and lastRowLine, for the draw pass in ListItemsOrEffectLambda,
 * which calls them on the layout info and on the draw scope.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.ui.graphics.drawscope.DrawScope

/** Where the hidden part of the page begins, as [hiddenFrom] (result, cuts). */
internal fun LazyListLayoutInfo.hiddenFrom(cuts: Map<Int, IntArray>?): Int? = hiddenFrom(this, cuts)

/** The line that marks the page end, as [lastRowLine] (scope, bottom). */
internal fun DrawScope.lastRowLine(bottom: Int) = lastRowLine(this, bottom)
