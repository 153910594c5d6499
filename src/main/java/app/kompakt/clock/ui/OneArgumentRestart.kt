@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.kompakt.clock.ui

import androidx.compose.runtime.Composer
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.updateChangedFlags

/**
 * Restarts a composable that takes one captured value. Id 0 draws a document block, 1 a bottom bar
 * around captured content, 2 an icon, and any other id the hidden-row guard with its callback.
 * Each call passes the captured flags with bit 0 set through updateChangedFlags and returns Unit.
 */
class OneArgumentRestart(private val flags: Int, private val classId: Int, private val target: Any?) : (Any?, Any?) -> Any? {
            override fun invoke(p0: Any?, p1: Any?): Any? {
                when (classId) {
        0 -> {p0 as Composer
        p1 as Int
        restart(p0, updateChangedFlags(flags or 1)) { DocBlock(target as Doc.Block) }}
        1 -> {p0 as Composer
        p1 as Int
        restart(p0, updateChangedFlags(flags or 1)) { BottomBar(target as @Composable RowScope.() -> Unit) }}
        2 -> {p0 as Composer
        p1 as Int
        restart(p0, updateChangedFlags(flags or 1)) { Icon(target as Glyph) }}
        else -> {p0 as Composer
        p1 as Int
        restart(p0, updateChangedFlags(flags or 1)) { HiddenRowGuard(target as () -> Int?) }}
                }
                return Unit
            }
        }
