/*
 * A touch target for one bar, identified by its index. Two Band values with the same index are
 * equal and hash alike, so they can be compared or used as map keys.
 */
package app.kompakt.clock.ui;

/** One bar. */
public final class Touch$Band implements Touch {
    public final int index;

    public Touch$Band(int index) {
        this.index = index;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Touch$Band)) {
            return false;
        }
        Touch$Band band = (Touch$Band) o;
        return index == band.index;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(index);
    }

    @Override
    public final String toString() {
        return "Band(index=" + index + ")";
    }
}
