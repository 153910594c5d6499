/*
 * Bounds a page turn; on timeout the block is cancelled and the call returns normally.
 */
package app.kompakt.clock.ui

import kotlinx.coroutines.withTimeoutOrNull

/** Runs a page turn, giving up after 1.5 seconds. */
internal suspend fun pagedColumnTurn(block: suspend () -> Unit) {
    withTimeoutOrNull(1500) { block() }
}
