/*
 * Stopwatch state in which elapsed time is derived rather than stored.
 */
package app.kompakt.clock.model

/**
 *  One number as a start time, plus anything banked across a pause.
 */
data class StopwatchState(
    val startedAt: Long = 0, // SystemClock.elapsedRealtime; 0 = at rest
    val banked: Long = 0,
    val laps: List<Long> = emptyList(),
) {
    val running get() = startedAt > 0
    /**
     * With banked 3000, startedAt 10000 and now 12500, this gives 5500.
     */
    fun elapsed(now: Long) = banked + if (running) now - startedAt else 0
}
