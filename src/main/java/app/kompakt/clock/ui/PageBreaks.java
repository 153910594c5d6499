/*
 * Holds one observable SnapshotStateMap, so Compose readers recompose when entries change.
 */
package app.kompakt.clock.ui;

import androidx.compose.runtime.snapshots.SnapshotStateMap;
import java.util.List;
import kotlin.Pair;

/** Extra page breaks, kept in an observable snapshot map. */
public final class PageBreaks {
    public final SnapshotStateMap<Object, List<Pair<Integer, Integer>>> extra = new SnapshotStateMap<>();
}
