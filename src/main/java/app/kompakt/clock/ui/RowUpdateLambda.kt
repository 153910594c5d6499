/*
 * Stores the label, selection state, click handler and flags of one option row so the row can be
 * recomposed later from a composer given as the first argument; the second argument is unused. All
 * three row composables take the same arguments in the same order, so classId alone decides which
 * one is called.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.kompakt.clock.ui

import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.ComposerImpl

class RowUpdateLambda : (Any?, Any?) -> Any {
    private val label: String
    private val selected: Boolean
    private val onClick: () -> Unit
    private val changed: Int
    // Picks the row to recompose: 0 Radio, 1 AmPm, else CheckRow.
    private val classId: Int

    constructor(
        label: String,
        selected: Boolean,
        onClick: () -> Unit,
        changed: Int,
        classId: Int,
    ) : super() {
        this.label = label
        this.selected = selected
        this.onClick = onClick
        this.changed = changed
        this.classId = classId
    }

    override fun invoke(receiver: Any?, parameter: Any?): Any {
        val composer = receiver as ComposerImpl
        // Any other classId, negative ones included, ends up on CheckRow.
        when (classId) {
            0 -> {
                val flags =
                    updateChangedFlags(changed or 1)
                Radio(label, selected, onClick, composer, flags)
            }
            1 -> {
                val flags =
                    updateChangedFlags(changed or 1)
                AmPm(label, selected, onClick, composer, flags)
            }
            else -> {
                val flags =
                    updateChangedFlags(changed or 1)
                CheckRow(label, selected, onClick, composer, flags)
            }
        }
        return Unit
    }
}
