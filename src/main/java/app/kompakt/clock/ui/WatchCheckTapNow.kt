/*
 * Records a tap at the current uptime clock reading by handing it, the set flag and the result
 * holder to watchCheckScreenTapped, and always returns true.
 */
package app.kompakt.clock.ui

import android.os.SystemClock
import androidx.compose.runtime.MutableState
import app.kompakt.clock.model.Check

internal class WatchCheckTapNow(private val set: Boolean, private val result: MutableState<Check?>) : () -> Boolean {
    override fun invoke(): Boolean {
        watchCheckScreenTapped(set = set, result = result, now = SystemClock.uptimeMillis())
        return true
    }
}
