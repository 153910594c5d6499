/*
 * An immutable record of one clock-offset sample: the local time it was taken, the estimated
 * offset in milliseconds, and whether the clock was set from it. Equality, hashing and the printed
 * form all cover exactly these three fields.
 */
package app.kompakt.clock.model;

import app.kompakt.clock.HelpersKt;

/** One sample of the clock offset. */
public final class Check {
    /** The local time when the sample was taken. */
    public final long at;

    /** The estimated offset, in milliseconds. */
    public final long offsetMs;

    /** Whether the clock has been set from this sample. */
    public final boolean set;

    public Check(long at, long offsetMs, boolean set) {
        this.at = at;
        this.offsetMs = offsetMs;
        this.set = set;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Check)) {
            return false;
        }
        Check check = (Check) o;
        if (at != check.at) {
            return false;
        }
        if (offsetMs != check.offsetMs) {
            return false;
        }
        return set == check.set;
    }

    @Override
    public final int hashCode() {
        int hash = Long.hashCode(at) * 31;
        // The hash starts from at times 31, folds offsetMs in through the shared helper with
        // multiplier 31, and then adds the hash of set.
        int combined = HelpersKt.combineLongHash(offsetMs, hash, 31);
        return Boolean.hashCode(set) + combined;
    }

    @Override
    public final String toString() {
        return "Check(at=" + at + ", offsetMs=" + offsetMs + ", set=" + set + ")";
    }
}
