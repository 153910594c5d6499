/*
 * Draws the confirmation sheet's two big buttons: a remove or forget button that runs
 * WorldConfirmActions with the same kind, and a cancel button.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.res.stringResource
import app.kompakt.clock.R
import kotlin.collections.ArrayList

/** The act-on-all and cancel rows, with their confirmation's meaning. */
class WorldSheetButtons(
    private val chosen: ArrayList<*>,
    private val confirm: MutableState<Boolean>,
    private val picked: SnapshotStateList<*>,
    private val editing: MutableState<Boolean>,
    private val kind: Int,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // The action is cached per chosen list and is rebuilt only when a different list is
        // passed.
        val act = remember(chosen) { { WorldConfirmActions(chosen, confirm, picked, editing, kind)() } }
        BigButton(stringResource(if (kind == 0) R.string.remove else R.string.forget), onClick = act)
        // Cancel only lowers the confirm flag; picks and select mode remain, so the user returns
        // to the selection.
        BigButton(stringResource(R.string.cancel), true, onClick = {
            confirm.value = false
        })
    }
}
