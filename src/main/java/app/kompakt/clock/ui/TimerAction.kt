/*
 * Pauses, resumes or removes a timer, re-reading its latest stored copy by id rather than using
 * the captured one.
 */
package app.kompakt.clock.ui

import app.kompakt.clock.ClockApp
import app.kompakt.clock.model.ClockTimer

// Pause (0), resume (1) or remove (otherwise) one timer.
internal class TimerAction(
    private val timer: ClockTimer,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> {
                val timers = ClockApp.instance.timers
                val now = System.currentTimeMillis()
                val current = timers.get(timer.id)?.takeIf { it.running }
                if (current != null) {
                    // The remaining time is clamped at zero, so endsAt 65_000 with now 5_000
                    // stores left 60_000, and endsAt is set to zero.
                    val left = if (current.running) (current.endsAt - now).coerceAtLeast(0L) else current.left
                    timers.replace(current.copy(endsAt = 0L, left = left))
                }
            }
            1 -> {
                val timers = ClockApp.instance.timers
                val now = System.currentTimeMillis()
                val current = timers.get(timer.id)?.takeIf { !it.running }
                if (current != null) {
                    // Resume rebuilds the deadline from the saved remainder, so left 60_000 at now
                    // 100_000 gives endsAt 160_000.
                    timers.replace(current.copy(endsAt = current.left + now))
                }
            }
            else -> ClockApp.instance.timers.remove(timer.id)
        }
    }
}
