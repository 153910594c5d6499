/*
 * A function object whose invoke runs one of eleven small actions chosen by kind, casting receiver
 * and argument to the types that action needs. Most actions open or leave a Nav screen or toggle
 * an item in a snapshot list. Kinds 0 and 5 return a computed value, and every other kind returns
 * Unit. A kind paired with the wrong receiver or argument fails with a ClassCastException at the
 * cast.
 */
package app.kompakt.clock.ui

import android.content.Context

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList

import app.kompakt.clock.ClockApp
import app.kompakt.clock.model.Alarm
import app.kompakt.clock.model.Cities
import app.kompakt.clock.model.City
import app.kompakt.clock.model.MyWatch
import app.kompakt.clock.model.Recent
import app.kompakt.clock.ring.Sounds

/** Navigation taps and small callbacks, picked by [kind]. */
class RowClickAction (
    private val kind: Int,
    private val receiver: Any?,
    private val argument: Any?,
) : () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (kind) {
            0 -> return hiddenFrom((receiver as LazyListState).layoutInfo, argument as Map<Int, IntArray>?)
            1 -> {
                (receiver as Nav).open(Screen.Doc(argument as Document))
            }
            2 -> {
                val alarm = argument as Alarm
                val nav = receiver as Nav
                nav.draft = alarm
                // Both draft fields are set before open, so they are already in place when the
                // EditAlarm screen is pushed.
                nav.draftIsNew = false
                nav.open(Screen.EditAlarm)
            }
            3 -> {
                (receiver as (Any?) -> Unit).invoke(null)
                Sounds.listen(argument as Context, null)
            }
            4 -> {
                // The argument action runs only when the receiver returns exactly true; false,
                // null or any other value skips it.
                if ((receiver as () -> Any?).invoke() == true) {
                    (argument as () -> Any?).invoke()
                }
            }
            // Yields null while the viewport height is still 0, as before the first layout, and
            // otherwise whether the state currently holds a non-null value.
            5 -> return if ((receiver as ScrollState).viewportSize > 0) (argument as State<*>).value != null else null
            6 -> {
                // Surrounding spaces are trimmed, so "  Tea " is stored as "Tea" before the screen
                // is left.
                val label = (argument as MutableState<String>).value.trim()
                val nav = receiver as Nav
                nav.timerLabel = label
                nav.back()
            }
            7 -> {
                val list = receiver as SnapshotStateList<Recent>
                val recent = argument as Recent
                // Toggles membership: a recent already in the list is removed, otherwise it is
                // appended; remove drops only the first equal element.
                if (list.contains(recent)) {
                    list.remove(recent)
                } else {
                    list.add(recent)
                }
            }
            8 -> {
                (receiver as Nav).open(Screen.WatchDetail((argument as MyWatch).id))
            }
            9 -> {
                val world = ClockApp.world
                val city = receiver as City
                // Add the city only if the same place is not listed yet.
                val listed = world.cities.value.any {
                    it.zone == city.zone && Cities.identity(it) == Cities.identity(city)
                }
                if (!listed) {
                    // world.set receives a new list with the city appended, and Nav.back runs
                    // whether or not the city was added.
                    world.set(world.cities.value + city)
                }
                (argument as Nav).back()
            }
            else -> {
                // Same toggle as kind 7, but for plain strings; any kind not matched above,
                // including negative ones, lands here.
                val list = receiver as SnapshotStateList<String>
                val value = argument as String
                if (list.contains(value)) {
                    list.remove(value)
                } else {
                    list.add(value)
                }
            }
        }
        return Unit
    }
}
