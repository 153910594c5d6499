/*
 * Marks a semantics node as selected exactly when its index equals the current one, so index 2
 * with current 2 is selected and index 1 is not.
 */
package app.kompakt.clock.ui

import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.selected

public class SelectedSemantics(index: Int, current: Int) : Function1<Any?, Any?> {
    private val index: Int = index

    private val current: Int = current

    public override operator fun invoke(p1: Any?): Any {
        (p1 as SemanticsConfiguration).selected = index == current
        return Unit
    }
}
