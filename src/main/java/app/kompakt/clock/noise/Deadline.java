/*
 * Holds a System.nanoTime deadline and reports how much time is left before it.
 */
package app.kompakt.clock.noise;

public final class Deadline {
    public long deadlineNanos;

    /** The time left until the deadline, in nanoseconds; zero once the deadline has passed. */
    public long availableTimeNanos() {
        return Math.max(0L, deadlineNanos - System.nanoTime());
    }
}
