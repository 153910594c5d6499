/*
 * Attaches two labelled custom accessibility actions to a semantics node, each wrapping its
 * callback so that it always reports being handled.
 */
package app.kompakt.clock.ui

import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsConfiguration

internal class PageTurnAccessibilityActions(
    private val firstLabel: String,
    private val secondLabel: String,
    private val firstAction: Function0<Boolean?>,
    private val secondAction: Function0<Boolean?>,
) : Function1<SemanticsConfiguration, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: SemanticsConfiguration) {
        // Assigning `CustomActions` overwrites any earlier list on this configuration, and the
        // first action is listed before the second.
        p1[SemanticsActions.CustomActions] = listOf(
            CustomAccessibilityAction(
                firstLabel,
                BarFlagAction(firstAction, 2) as () -> Boolean,
            ),
            CustomAccessibilityAction(
                secondLabel,
                BarFlagAction(secondAction, 3) as () -> Boolean,
            ),
        )
    }
}
