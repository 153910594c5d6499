/*
 * Zero-argument callbacks that capture nothing, held in one class and picked by id: the
 * stopwatch's lap (14), reset (15), stop (16) and start (17) on ClockApp.stopwatch, and the inline
 * new-timer form's onStarted on the timers page (1), which has nothing left to do. The stopwatch
 * counts in SystemClock.elapsedRealtime, as Stopwatch checks on load.
 */
package app.kompakt.clock.noise

import android.os.SystemClock

import app.kompakt.clock.ClockApp
import app.kompakt.clock.model.StopwatchState

class StopwatchAction(private val id: Int) : () -> Unit {
    override fun invoke() {
        val stopwatch = ClockApp.stopwatch
        val state = stopwatch.state.value
        val now = SystemClock.elapsedRealtime()
        when (id) {
            // A lap stores the elapsed reading, so laps 3000 and 7500 are splits of 3000 and 4500.
            14 -> stopwatch.set(state.copy(laps = state.laps + state.elapsed(now)))
            15 -> stopwatch.set(StopwatchState())
            // Stopping banks the time so far; a later start counts on from it.
            16 -> stopwatch.set(state.copy(startedAt = 0L, banked = state.elapsed(now)))
            17 -> stopwatch.set(state.copy(startedAt = now))
            // The timer form on the timers page stays where it is once its timer runs.
            else -> Unit
        }
    }
}
