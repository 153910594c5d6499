/*
 * Drives a Compose state from a clock in fixed steps, without end.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

// Updates time with read() just after each step boundary, offset by phase.
suspend fun tickTimer(read: () -> Long, step: Long, phase: Long, time: MutableState<Long>) {
    while (true) {
        // Sleep until 2 ms past the next boundary.
        delay(step - Math.floorMod(read() - phase, step) + 2)
        time.value = read()
    }
}
