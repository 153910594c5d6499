/*
 * Any position at or beyond the threshold counts, including overshoot, and a scroll that stops
 * short leaves the caller suspended until cancelled.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.first

internal suspend fun pagedColumnForward(scroll: ScrollState, to: Int): Int =
    // Suspends until the scroll position comes within 2 px of `to`, returning that position.
    snapshotFlow { scroll.value }.first { it >= to - 2 }
