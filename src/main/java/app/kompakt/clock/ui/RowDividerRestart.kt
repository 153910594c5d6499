/*
 * Re-runs RowDivider with the stored thickness each time it is invoked with a ComposerImpl
 * and an Int.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.kompakt.clock.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.ComposerImpl

public class RowDividerRestart(
    thickness: Float,
    changed: Int,
    changed1: Int,
) : Function2<Any?, Any?, Any?> {
    private val thickness: Float = thickness

    private val changed: Int = changed

    private val changed1: Int = changed1

    public override operator fun invoke(p1: Any?, p2: Any?): Any {
        val composer: ComposerImpl = p1 as ComposerImpl
        p2 as Int
        // Only the first mask gets bit 0 set and goes through updateChangedFlags; changed1 is
        // stored but not passed on.
        restart(composer, updateChangedFlags(1 or changed)) { RowDivider(Dp(thickness)) }
        return Unit
    }
}
