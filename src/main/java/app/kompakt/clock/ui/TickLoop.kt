/*
 * Loops forever, sleeping until just past each minute boundary, then writing the fresh time into
 * time. The loop ends only when the coroutine's delay is cancelled.
 */
package app.kompakt.clock.ui

import kotlinx.coroutines.delay

// Wakes just after each minute boundary and stores the current time in [time].
internal suspend fun kotlinx.coroutines.CoroutineScope.tickLoop(
    now: () -> Long,
    time: androidx.compose.runtime.MutableLongState,
) {
    while (true) {
        val cur = now()
        // Example: cur 125_000 gives floorMod 5_000, so the delay is 55_002 ms, landing 2 ms past
        // 180_000. floorMod keeps the remainder non-negative for negative times.
        val delayMs = 60_000L - Math.floorMod(cur, 60_000L) + 2
        delay(delayMs)
        // The time is read again instead of using cur plus delayMs, so a late wake-up still stores
        // the real time.
        time.longValue = now()
    }
}
