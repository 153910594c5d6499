/*
 * Shows the header action only while something is picked, labelled with the picked count; tapping
 * it just raises the confirm flag, which the cancel button in WorldSheetButtons lowers again.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.res.stringResource
import app.kompakt.clock.R

/** Tapping opens the confirmation before anything is dropped. */
class WorldHeaderButtons(
    private val picked: SnapshotStateList<*>,
    private val confirm: MutableState<Boolean>,
    private val kind: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Nothing is drawn for an empty selection, so the button disappears once the picks are
        // cleared.
        if (picked.isEmpty()) return
        when (kind) {
            // Kind 0 says remove, as for cities; every other kind says forget.
            0 -> {
                HeaderButton(stringResource(R.string.remove_n, picked.size), { confirm.value = true })
            }
            else -> {
                HeaderButton(stringResource(R.string.forget_n, picked.size), { confirm.value = true })
            }
        }
    }
}
