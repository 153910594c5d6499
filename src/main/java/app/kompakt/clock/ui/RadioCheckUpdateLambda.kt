/*
 * Stores the flags and checked state of one small toggle composable so it can be recomposed later
 * from a composer given as the first argument; the second argument is unused. classId picks the
 * composable, and each call passes the flags first, the composer second and checked last.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.kompakt.clock.ui

import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.ComposerImpl

/** Recomposes RadioCircle (classId 0), Checkbox (1) or SmallCheckbox (else). */
class RadioCheckUpdateLambda : (Any?, Any?) -> Any {
    private val changed: Int
    private val checked: Boolean
    private val classId: Int

    /**
     * Parameters run changed, classId, checked. Swapping the two Ints still compiles, but it picks
     * the wrong composable and passes the wrong flags.
     */
    constructor(changed: Int, classId: Int, checked: Boolean) : super() {
        this.changed = changed
        this.classId = classId
        this.checked = checked
    }

    override fun invoke(receiver: Any?, parameter: Any?): Any {
        val composer = receiver as ComposerImpl
        when (classId) {
            0 -> {
                val flags =
                    updateChangedFlags(changed or 1)
                RadioCircle(flags, composer, checked)
            }
            1 -> {
                val flags =
                    updateChangedFlags(changed or 1)
                Checkbox(flags, composer, checked)
            }
            else -> {
                val flags =
                    updateChangedFlags(changed or 1)
                SmallCheckbox(flags, composer, checked)
            }
        }
        return Unit
    }
}
