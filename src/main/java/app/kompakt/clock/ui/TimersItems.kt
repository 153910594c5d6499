/*
 * Builds the timers page list: timer rows unless editing, then the recent heading and the recent
 * entries. Every timer row gets the same now and is24 values.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList

import app.kompakt.clock.model.ClockTimer
import app.kompakt.clock.model.Recent
import app.kompakt.clock.noise.StopwatchAction

/**
 * Items are keyed by timer id, by the literal "recent" and by each Recent value, so these keys
 * must stay distinct across the list.
 */
internal class TimersItems(
    private val nav: Nav,
    private val editing: MutableState<Boolean>,
    private val timers: State<List<ClockTimer>>,
    private val now: Long,
    private val is24: Boolean,
    private val recents: State<List<Recent>>,
    private val picked: SnapshotStateList<Recent>,
    private val choose: String,
) : (PagedScope) -> Unit {
    override fun invoke(scope: PagedScope) {
        // While editing, the timer rows and the inline form are left out and only the recents
        // remain.
        if (!editing.value) {
            // With no timers yet, the new-timer form is shown inline.
            if (timers.value.isEmpty()) {
                newTimer(scope, nav, StopwatchAction(1))
            }

            for (timer in timers.value) {
                scope.item(timer.id, heading = false) { TimerRow(timer, now, is24) }
            }
        }

        if (recents.value.isNotEmpty()) {
            scope.item("recent", heading = true) {
                ComposableSingletonsTimerScreensKt.lambda1()
            }

            for (recent in recents.value) {
                scope.item(recent, heading = false) {
                    WorldFooter(choose, nav, editing, editing, 1, recent, picked)()
                }
            }
        }
    }
}
