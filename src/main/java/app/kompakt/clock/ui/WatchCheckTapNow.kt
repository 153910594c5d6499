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
        val now = SystemClock.uptimeMillis()
        watchCheckScreenTapped(set = set, result = result, now = now)
        return true
    }
}
