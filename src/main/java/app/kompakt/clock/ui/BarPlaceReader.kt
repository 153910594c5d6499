/*
 * Returns the state's value cast to BarPlace?; both kind branches do the same, so kind has no
 * effect, and a non-BarPlace value throws.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.State

/** Reads the current [BarPlace] from [state]. */
class BarPlaceReader (
    private val state: State<*>,
    private val kind: Int,
) : () -> BarPlace? {
    override fun invoke(): BarPlace? {
        return when (kind) {
            0 -> state.value as BarPlace?
            else -> state.value as BarPlace?
        }
    }
}
