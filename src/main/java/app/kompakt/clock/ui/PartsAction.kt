/*
 * Provides no-argument actions chosen by classId, which use number, first and second: run a choice
 * callback, toggle a weekday bit in the draft alarm, close a dialog, set a watch's check, or
 * delete a watch and go back.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.MutableState
import app.kompakt.clock.ClockApp
import app.kompakt.clock.model.Alarm
import app.kompakt.clock.model.Check
import app.kompakt.clock.model.MyWatch
import app.kompakt.clock.model.WatchCheckEdit
import app.kompakt.clock.model.Watches
import app.kompakt.clock.model.World

class PartsAction(
    private val number: Int,
    private val classId: Int,
    private val first: Any?,
    private val second: Any?
) : Function0<Unit> {

    /**
     * This constructor builds branch 1, where number is a day bit; xor toggles it, so 0b0101 xor
     * 0b0001 gives 0b0100.
     */
    constructor(nav: Nav, alarm: Alarm, dayBit: Int) : this(dayBit, 1, nav, alarm)

    override fun invoke() {
        when (classId) {
            0 -> {
                // −2 calls first with no argument; any other number is passed to second.
                if (number == -2) {
                    (first as Function0<*>).invoke()
                } else {
                    (second as Function1<Int, *>).invoke(number)
                }
            }
            1 -> {
                val alarm = second as Alarm
                (first as Nav).draft = alarm.copy(days = alarm.days xor number)
            }
            2 -> {
                (first as MutableState<Boolean>).value = false
                // The text is cleared only when number is above 12.
                if (number > 12) {
                    (second as MutableState<String>).value = ""
                }
            }
            3 -> {
                val watches: Watches = ClockApp.instance.watches
                val check = first as Check
                // Stores the captured Check on the watch selected by number, then clears the
                // second state.
                watches.update(number, WatchCheckEdit(check, 0))
                (second as MutableState<Any?>).value = null
            }
            else -> {
                val watches: Watches = ClockApp.instance.watches
                val list = ArrayList<MyWatch>()
                // Keeps every watch whose id differs from number, so all watches with that id are
                // removed; it then saves the list, closes the dialog and navigates back.
                for (watch in watches.list.value) {
                    if (watch.id != number) {
                        list.add(watch)
                    }
                }
                watches.set(list)
                (second as MutableState<Boolean>).value = false
                (first as Nav).back()
            }
        }
    }

}
