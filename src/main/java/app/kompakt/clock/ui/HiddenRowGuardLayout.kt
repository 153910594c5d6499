/*
 * Lays out a child below a cutoff height that is supplied lazily, keeping the layout's own size at
 * the maximum constraints.
 */
package app.kompakt.clock.ui

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints

internal class HiddenRowGuardLayout(
    private val cutoffProvider: Function0<Int?>,
) : Function3<MeasureScope, Measurable, Constraints, Any?> {
    override fun invoke(p1: MeasureScope, p2: Measurable, p3: Constraints): Any? {
        // The cutoff is clamped to 0..maxHeight. Example: with maxHeight 800 and a provider
        // returning 300, the child becomes 500 tall at y=300. A null result gives 800, leaving the
        // child 0 tall.
        val cutoff = (cutoffProvider() ?: p3.maxHeight).coerceIn(0, p3.maxHeight)
        // Measure at full width with only the height below the cutoff, then place it at the cutoff.
        val placeable: Placeable = p2.measure(Constraints.fixed(p3.maxWidth, p3.maxHeight - cutoff))
        // Reports the full max size regardless of the cutoff, so the parent's layout does not
        // shift as the cutoff moves.
        return p1.layout(p3.maxWidth, p3.maxHeight, emptyMap()) {
            placeable.placeRelative(0, cutoff)
        }
    }
}
