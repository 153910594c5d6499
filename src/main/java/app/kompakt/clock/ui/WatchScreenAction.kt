/*
 * One callable covering four actions picked by classId, each casting target to the type it needs:
 * 0 launches a sync check on a coroutine scope, 1 returns the activity's navigation top, 2 zeroes
 * a float holder, and any other value starts a timer from a recent entry's total and label.
 */
package app.kompakt.clock.ui

import app.kompakt.clock.ClockApp
import app.kompakt.clock.MainActivity
import app.kompakt.clock.model.Recent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class WatchScreenAction(private val classId: Int, private val target: Any?) : () -> Any? {
    override fun invoke(): Any? = when (classId) {
        0 -> {
            (target as CoroutineScope).launch(block = WatchScreenSyncLaunch())
            Unit
        }
        1 -> (target as MainActivity).nav.top
        2 -> {
            (target as Ref.FloatRef).element = 0f
            Unit
        }
        else -> {
            val recent = target as Recent
            ClockApp.instance.timers.start(
                total = recent.total,
                label = recent.label,
            )
            Unit
        }
    }
}
