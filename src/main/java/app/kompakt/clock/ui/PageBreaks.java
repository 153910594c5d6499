/*
 * Holds one observable SnapshotStateMap, so Compose readers recompose when entries change.
 */
package app.kompakt.clock.ui;

import androidx.compose.runtime.snapshots.SnapshotStateMap;

/** Extra page breaks, kept in an observable snapshot map. */
public final class PageBreaks {
    public final SnapshotStateMap extra = new SnapshotStateMap();
}
