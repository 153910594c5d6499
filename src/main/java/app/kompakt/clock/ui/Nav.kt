/*
 * The back stack of screens and the forms that live across them (the typed timer, the alarm being
 * edited), all in snapshot state so that composables and snapshotFlow follow them.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.kompakt.clock.ClockApp
import app.kompakt.clock.model.Alarm

class Nav {
    /** Every open screen, the one shown last. */
    val stack = mutableStateListOf<Screen>(Screen.Home)
    val top: Screen get() = stack.last()

    /** The new timer's digits, HHMMSS typed from the right, at most six. */
    var timerDigits by mutableStateOf("")
    var timerLabel by mutableStateOf("")

    /** The alarm being edited, and whether it is not yet stored. */
    var draft by mutableStateOf<Alarm?>(null)
    var draftIsNew by mutableStateOf(false)

    fun open(screen: Screen) {
        stack.add(screen)
    }

    fun go(screen: Screen) = open(screen)

    fun back() {
        if (stack.size > 1) stack.removeAt(stack.lastIndex)
    }

    /** Makes [screen] the only screen. */
    fun home(screen: Screen) {
        stack.clear()
        stack.add(screen)
    }

    fun startTimer(millis: Long) = TimerStartAction(millis, this) {}()

    fun update(alarm: Alarm) {
        draft = alarm
    }

    /** Stores the edited form of [original] (the same id), which arms it, then leaves the editor. */
    fun save(original: Alarm, edited: Alarm) {
        ClockApp.alarms.save(edited.copy(id = original.id))
        draft = null
        back()
    }
}
