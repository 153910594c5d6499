/*
 * A value type describing a bar's place on the page: its start and span, the page count, and
 * whether moving back or further is possible. Equality uses Float.compare for the floats, so NaN
 * equals NaN but 0.0 and -0.0 differ. The hash follows the same fields, so equal places hash
 * alike.
 */
package app.kompakt.clock.ui;

import static app.kompakt.clock.HelpersKt.combineBooleanHash;
import static app.kompakt.clock.HelpersKt.combineFloatHash;

/** A bar's place: its start and span, the page count, and whether one can go back or further. */
public final class BarPlace {
    public final float start;
    public final float span;
    public final boolean canBack;
    public final boolean more;
    public final int pages;

    /**
     * The parameter order differs from the field order: pages comes third here but last in
     * toString. Callers must pass arguments in this order.
     */
    public BarPlace(float start, float span, int pages, boolean canBack, boolean more) {
        this.start = start;
        this.span = span;
        this.canBack = canBack;
        this.more = more;
        this.pages = pages;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BarPlace)) {
            return false;
        }
        BarPlace place = (BarPlace) o;
        if (Float.compare(start, place.start) != 0) {
            return false;
        }
        if (Float.compare(span, place.span) != 0) {
            return false;
        }
        if (canBack != place.canBack) {
            return false;
        }
        if (more != place.more) {
            return false;
        }
        return pages == place.pages;
    }

    @Override
    public final int hashCode() {
        int hash = Float.hashCode(start) * 31;
        // Each field is folded in with multiplier 31, in field order: span, then canBack, then
        // more. Finally the hash of pages is added.
        int combined = combineBooleanHash(combineBooleanHash(combineFloatHash(span,
                hash, 31), 31, canBack), 31, more);
        return Integer.hashCode(pages) + combined;
    }

    @Override
    public final String toString() {
        return "BarPlace(start=" + start + ", span=" + span + ", canBack=" + canBack + ", more=" + more + ", pages="
                + pages + ")";
    }
}
