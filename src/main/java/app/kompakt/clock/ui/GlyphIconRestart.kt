/*
 * Wraps a GlyphIcon call as a two-argument composable lambda, passing glyph, size as Dp, and flags
 * with bit 1 set through updateChangedFlags.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.kompakt.clock.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.unit.Dp

class GlyphIconRestart(
    private val glyph: Glyph,
    private val size: Float,
    private val flags: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        restart(p1 as Composer, updateChangedFlags(flags or 1)) { GlyphIcon(glyph, Dp(size)) }
        return Unit
    }

}
