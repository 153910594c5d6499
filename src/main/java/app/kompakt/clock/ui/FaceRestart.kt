/*
 * Captures every argument of one Face call so the same call can be repeated with a new Composer,
 * passing the stored changed flags with bit 0x1 set through updateChangedFlags.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.kompakt.clock.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class FaceRestart(private val dial: Boolean, private val leadMs: Int, private val is24: Boolean, private val tag: Pair<*, *>?, private val modifier: Modifier, private val digitsSp: Float, private val changed: Int, private val defaults: Int) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, force: Int) {
        val body: @Composable () -> Unit = { Face(dial, leadMs, is24, tag, modifier, digitsSp) }
        (body as (Composer, Int) -> Unit)(composer, updateChangedFlags(changed or 0x1))
    }
}
