/*
 * A singleton touch target for the whole page. Every instance is equal to every other and hashes
 * to one fixed constant, so even a second instance matches INSTANCE.
 */
package app.kompakt.clock.ui;

/** The whole page. */
public final class Touch$All implements Touch {
    public static final Touch$All INSTANCE = new Touch$All();

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Touch$All)) {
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
