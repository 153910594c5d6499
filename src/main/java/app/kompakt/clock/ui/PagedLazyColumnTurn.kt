/*
 * Awaits the step once in the caller's coroutine, adding nothing around it.
 */
package app.kompakt.clock.ui

/**
 * Runs one scroll step [block].
 */
internal suspend fun pagedTurn(block: suspend () -> Unit) {
    block()
}
