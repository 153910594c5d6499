/*
 * Draws one saved city either as a checkbox row while select mode is on or as the normal city row,
 * sharing the picked key list and the editing flag with the header, the footer and the sheet.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.unit.dp
import app.kompakt.clock.model.City

/** One city: a pick toggle while editing, the full clock otherwise. */
class CityListItem(
    private val picked: SnapshotStateList<String>,
    private val key: String,
    private val city: City,
    private val now: Long,
    private val is24: Boolean,
    private val choose: String,
    private val editing: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        if (editing.value) {
            val checked = key in picked
            // Membership is checked at tap time rather than at composition, so the cached lambda
            // stays correct as picks change.
            val toggle: () -> Unit = remember(key) { { if (key in picked) picked.remove(key) else picked.add(key) } }
            EditRow(checked, toggle, 80.dp) { CityLine(city, now, is24) }
        } else {
            val startPicking: () -> Unit = remember(key) {
                {
                    // Turns select mode on and picks this city in one step.
                    editing.value = true
                    picked.add(key)
                }
            }
            CityRow(city, now, is24, choose, startPicking)
        }
    }
}
