/*
 * Stores the arguments of one Keypad call so the call can run again later: invoke takes the
 * composer as its first argument, ignores the second, and calls Keypad with the saved callbacks,
 * modifier and spacing.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.kompakt.clock.ui

import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

class KeypadUpdateLambda : (Any?, Any?) -> Any {
    private val onKey: (Int) -> Unit
    private val onBack: () -> Unit
    private val modifier: Modifier
    private val spacing: Dp
    private val changed: Int

    constructor(
        onKey: (Int) -> Unit,
        onBack: () -> Unit,
        modifier: Modifier,
        spacing: Dp,
        changed: Int,
    ) : super() {
        this.onKey = onKey
        this.onBack = onBack
        this.modifier = modifier
        this.spacing = spacing
        this.changed = changed
    }

    override fun invoke(receiver: Any?, parameter: Any?): Any {
        val composer = receiver as ComposerImpl
        val flags =
            updateChangedFlags(changed or 1)
        Keypad(onKey, onBack, modifier, spacing, composer, flags)
        return Unit
    }
}
