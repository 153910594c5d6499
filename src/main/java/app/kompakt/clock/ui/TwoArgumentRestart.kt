@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.kompakt.clock.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * Restarts one composable with the two captured values, cast to the types it expects, and the
 * captured flags with bit 0 set. Id 0 draws a document screen, 1 a fact, 2 the watch naming
 * screen, and any other id a step.
 */
class TwoArgumentRestart(private val flags: Int, private val classId: Int, private val first: Any?, private val second: Any?) : (Any?, Any?) -> Any? {
            override fun invoke(p0: Any?, p1: Any?): Any? {
                val composer = p0 as Composer
        p1 as Int
        val changed = updateChangedFlags(flags or 1)
        when (classId) {
        0 -> restart(composer, changed) { DocumentScreen(first as Nav, second as Document) }
        1 -> restart(composer, changed) { Fact(first as String, second as String) }
        2 -> restart(composer, changed) { WatchNameScreen(first as Nav, second as Int?) }
        else -> restart(composer, changed) { Step(first as Int?, second as String) }
        }
        return Unit
            }
        }
