/*
 * A no-argument callback that switches a Compose boolean state off and removes every element from
 * a snapshot list in one call.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

// Turns the flag off and empties the list.
internal class DismissAndClear(
    private val list: SnapshotStateList<*>,
    private val state: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        state.value = false
        list.clear()
    }
}
