package app.kompakt.clock.ui;

/** What a touch lands on. */
public interface Touch {
    /*
     * A singleton touch target for the whole page. Every instance is equal to every other and hashes
     * to one fixed constant, so even a second instance matches INSTANCE.
     */
    /** The whole page. */
    final class All implements Touch {
        public static final All INSTANCE = new All();

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof All)) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            return -507410736;
        }

        @Override
        public final String toString() {
            return "All";
        }
    }

    /*
     * A touch target for one bar, identified by its index. Two Band values with the same index are
     * equal and hash alike, so they can be compared or used as map keys.
     */
    /** One bar. */
    final class Band implements Touch {
        public final int index;

        public Band(int index) {
            this.index = index;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Band)) {
                return false;
            }
            Band band = (Band) o;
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
}
