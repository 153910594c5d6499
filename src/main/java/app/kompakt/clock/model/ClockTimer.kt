/*
 * Holds one countdown timer's state, and running is derived from a nonzero end time.
 */
package app.kompakt.clock.model

/** One countdown timer. endsAt = 0 means it isn't running. */
data class ClockTimer(val id: Int, val label: String, val total: Long, val endsAt: Long, val left: Long) {
    val running get() = endsAt > 0
}
