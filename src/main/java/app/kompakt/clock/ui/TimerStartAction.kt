/*
 * Starts a timer through the app-wide timers collection, resets the typed digits and label, then
 * runs onStarted last.
 */
package app.kompakt.clock.ui

import app.kompakt.clock.ClockApp

// Starts a timer with the typed duration and label, then clears the form.
internal class TimerStartAction(
    private val durationMillis: Long,
    private val nav: Nav,
    private val onStarted: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        ClockApp.instance.timers.start(durationMillis, nav.timerLabel)
        nav.timerDigits = ""
        nav.timerLabel = ""
        onStarted()
    }
}
