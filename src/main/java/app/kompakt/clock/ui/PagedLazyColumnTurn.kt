/*
 * pagedTurn runs a step as it is, and CoroutineScope.turn runs one with a time limit.
 * Awaits the step once in the caller's coroutine, adding nothing around it.
 *
 * Wraps a suspending page-turn block so that a timeout ends it quietly instead of throwing.
 */
package app.kompakt.clock.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Runs one scroll step [block].
 */
internal suspend fun pagedTurn(block: suspend () -> Unit) {
    block()
}

/** Runs a page turn, giving up on it after 1.5 seconds. */
suspend fun CoroutineScope.turn(block: suspend () -> Unit) {
  withTimeoutOrNull(1500L) {
    block()
  }
}
