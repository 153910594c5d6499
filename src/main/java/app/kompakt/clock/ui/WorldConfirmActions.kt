/*
 * Performs the confirmed action chosen by kind: removing the chosen cities or recent timers and
 * then closing the sheet, select mode and the selection, or, for kind 2, handing the name state,
 * watch, Nav and text to doneWatchName.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.kompakt.clock.ClockApp
import app.kompakt.clock.model.City
import app.kompakt.clock.model.MyWatch
import app.kompakt.clock.model.Recent

/** Drops every chosen city or recent timer at once, then leaves select mode; or saves a watch's name. */
class WorldConfirmActions(
    private val chosen: Any,
    private val confirm: MutableState<*>,
    private val picked: Any,
    private val editing: Any,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                (chosen as List<City>).forEach { city ->
                    val world = ClockApp.world
                    // Each removal reads the current list, so several chosen cities are taken out
                    // one after another.
                    world.set(world.cities.value - city)
                }
                (confirm as MutableState<Boolean>).value = false
                (editing as MutableState<Boolean>).value = false
                (picked as SnapshotStateList<*>).clear()
            }
            1 -> {
                (chosen as List<Recent>).forEach { recent ->
                    ClockApp.timers.forget(recent)
                    // Recents are saved after every single removal.
                    ClockApp.timers.save()
                }
                (confirm as MutableState<Boolean>).value = false
                (editing as MutableState<Boolean>).value = false
                (picked as SnapshotStateList<*>).clear()
            }
            else -> doneWatchName(confirm as MutableState<String>, chosen as MyWatch, editing as Nav, picked as String)
        }
    }
}
