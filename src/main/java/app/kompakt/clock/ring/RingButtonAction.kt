/*
 * Runs one action on a ring chosen by classId: 0 snoozes, 1 restarts the timer with the same total
 * and label and then ends the ring, anything else stops it.
 */
package app.kompakt.clock.ring

import app.kompakt.clock.ClockApp

internal class RingButtonAction(private val ring: Ring, private val classId: Int) : Function0<Unit> {

    override fun invoke() {
        when (classId) {
            0 -> Ringer.snooze(ring)
            1 -> {
                ClockApp.timers.remove(ring.id)
                ClockApp.timers.start(ring.total, ring.label)
                Ringer.done(ring)
            }
            else -> Ringer.stop(ring)
        }
    }
}
