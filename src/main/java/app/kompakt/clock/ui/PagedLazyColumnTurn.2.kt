/*
 * Wraps a suspending page-turn block so that a timeout ends it quietly instead of throwing.
 */
package app.kompakt.clock.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull

/** Runs a page turn, giving up on it after 1.5 seconds. */
suspend fun CoroutineScope.turn(block: suspend () -> Unit) {
  withTimeoutOrNull(1500L) {
    block()
  }
}
