/*
 * Rebuilds a call to SwitchKey, BigButton or SwitchRow from eight captured values and replays it
 * with the given composer. All three calls share the same argument shape. They differ in how extra
 * and onChange are cast: extra is a Modifier for ids 0 and 1 and a String otherwise, and onChange
 * is a one-argument Boolean callback except for BigButton, which takes a no-argument one.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.kompakt.clock.ui

import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

// Restart lambdas for SwitchKey, BigButton and SwitchRow; [classId] picks the call.
private class SwitchPartsRestart(
    private val label: String,
    private val checked: Boolean,
    private val extra: Any?,
    private val enabled: Boolean,
    private val onChange: Any?,
    private val changedFlags: Int,
    private val flags: Int,
    private val classId: Int,
) : Function2<ComposerImpl, Int, Unit> {
    /**
     * The changed argument is not used. changedFlags is passed with bit 0 set, for example 2
     * becomes 3, while flags is passed unchanged as the last argument.
     */
    override fun invoke(composer: ComposerImpl, changed: Int) {
        when (classId) {
            // A mismatch between classId and the captured types only surfaces here, as a
            // ClassCastException.
            0 -> {
                SwitchKey(
                    label,
                    checked,
                    extra as Modifier,
                    enabled,
                    onChange as Function1<Boolean, Unit>,
                    composer,
                    updateChangedFlags(changedFlags or 1),
                    flags,
                )
            }

            // BigButton receives checked in the Boolean slot and onChange cast to a no-argument
            // function.
            1 -> {
                BigButton(
                    label,
                    checked,
                    extra as Modifier,
                    enabled,
                    onChange as Function0<Unit>,
                    composer,
                    updateChangedFlags(changedFlags or 1),
                    flags,
                )
            }

            else -> {
                // Any classId other than 0 or 1 takes this SwitchRow path, with extra cast to
                // String.
                SwitchRow(
                    label,
                    checked,
                    extra as String,
                    enabled,
                    onChange as Function1<Boolean, Unit>,
                    composer,
                    updateChangedFlags(changedFlags or 1),
                    flags,
                )
            }
        }
    }
}
