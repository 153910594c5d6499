/*
 * Replays StepKey with the stored up and armed flags, label and click callback, using the
 * ComposerImpl passed in as the first argument.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.kompakt.clock.ui

import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.ComposerImpl

public class StepKeyRestart(
    up: Boolean,
    armed: Boolean,
    label: String,
    onClick: Function0<Unit>,
    changed: Int,
) : Function2<Any?, Any?, Any?> {
    private val up: Boolean = up

    private val armed: Boolean = armed

    private val label: String = label

    private val onClick: Function0<Unit> = onClick

    private val changed: Int = changed

    public override operator fun invoke(p1: Any?, p2: Any?): Any {
        val composer: ComposerImpl = p1 as ComposerImpl
        p2 as Int
        // Bit 0 is set on changed before updateChangedFlags, so a stored mask of 0 arrives as
        // updateChangedFlags(1).
        StepKey(up, armed, label, onClick, composer, updateChangedFlags(1
                or changed))
        return Unit
    }
}
