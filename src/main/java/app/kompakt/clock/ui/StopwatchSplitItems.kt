/*
 * Emits lap rows into a paged list, newest lap first, and highlights the fastest and slowest
 * indexes. Each row is keyed by its lap index, shows a one-based lap number and shows the lap time
 * formatted by Format.lapse.
 */
package app.kompakt.clock.ui

import androidx.compose.ui.res.stringResource

import app.kompakt.clock.R
import app.kompakt.clock.model.Format

// One row per lap; the fastest and slowest laps are labelled and accented.
internal class StopwatchSplitItems(
    private val splits: ArrayList<Long>,
    private val fastest: Int,
    private val slowest: Int,
) : (PagedScope) -> Unit {
    override fun invoke(scope: PagedScope) {
        // Newest at the top.
        var i = splits.size - 1
        while (i >= 0) {
            // The row lambda runs later, so it keeps its own copy of the index.
            val lap = i
            scope.item(lap, heading = false) {
                ListRow(
                    label = stringResource(
                        when (lap) {
                            fastest -> R.string.lap_fastest
                            slowest -> R.string.lap_slowest
                            else -> R.string.lap_n
                        },
                        lap + 1,
                    ),
                    value = Format.lapse(splits[lap]),
                    emphatic = lap == fastest || lap == slowest,
                )
            }

            i--
        }
    }
}
