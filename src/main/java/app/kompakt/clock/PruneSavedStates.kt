/*
 * Drops saved state for screens no longer on the back stack, then records the current stack for
 * the next call.
 */
package app.kompakt.clock

import androidx.compose.runtime.saveable.SaveableStateHolder

/**
 * Saved slot per screen is pruned to the live back stack.
 */
internal fun pruneSavedStates(
    before: MutableList<String>,
    open: List<String>,
    places: SaveableStateHolder,
) {
    val openSet = open.toSet()
    // With nothing open, every earlier key is stale.
    val stale = if (openSet.isEmpty()) before.toList() else before.filter { key -> key !in openSet }
    for (key in stale) places.removeState(key)
    before.clear(); before.addAll(open)
}
