/*
 * Runs the done action of a select screen or a text-edit screen, with kind deciding how the
 * untyped picked and editing arguments are read.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

/** Leaves select mode, or — for a name — stores the label and leaves its screen. */
class WorldEditAction(
    private val picked: Any,
    private val editing: MutableState<*>,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0, 1 -> {
                (editing as MutableState<Boolean>).value = false
                (picked as SnapshotStateList<String>).clear()
            }
            else -> {
                (picked as Nav).also {
                    // For kind 2, picked is the Nav and editing holds the typed text; the trimmed
                    // label is stored before navigating back.
                    it.timerLabel = (editing.value as String).trim()
                    it.back()
                }
            }
        }
    }
}
