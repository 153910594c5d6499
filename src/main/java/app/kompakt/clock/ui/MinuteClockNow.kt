/*
 * Supplies the current wall-clock time in epoch milliseconds as a no-argument Long function, the
 * shape tickLoop takes for its now parameter.
 */
package app.kompakt.clock.ui

/**
 * Being an object, it holds no state, and each call reads the clock afresh.
 */
private object MinuteClockNow : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
