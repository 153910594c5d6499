/*
 * Save action for a pending check: adds it to the stored watch with the given id, clears the
 * pending result, then navigates back one screen.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.MutableState
import app.kompakt.clock.ClockApp
import app.kompakt.clock.model.Check
import app.kompakt.clock.model.WatchCheckEdit

class WatchCheckScreenLambda(private val id: Int, private val check: Check, private val nav: Nav, private val result: MutableState<Check?>) : () -> Unit {
    override fun invoke() {
        ClockApp.instance.watches.update(id, WatchCheckEdit(check, 0))
        result.value = null
        nav.back()
    }
}
