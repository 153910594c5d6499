/*
 * Replays Note with the stored text, modifier and center flag on each invocation, using the
 * ComposerImpl passed as the first argument.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.kompakt.clock.ui

import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

public class NoteRestart(
    text: String,
    modifier: Modifier,
    center: Boolean,
    changed: Int,
    changed1: Int,
) : Function2<Any?, Any?, Any?> {
    private val text: String = text

    private val modifier: Modifier = modifier

    private val center: Boolean = center

    private val changed: Int = changed

    private val changed1: Int = changed1

    public override operator fun invoke(p1: Any?, p2: Any?): Any {
        val composer: ComposerImpl = p1 as ComposerImpl
        // The second argument is only type-checked, and a non-Int throws ClassCastException.
        p2 as Int
        // changed gets bit 0 and passes through updateChangedFlags, while changed1 is forwarded
        // untouched.
        Note(text, modifier, center, composer, updateChangedFlags(1 or changed),
                changed1)
        return Unit
    }
}
