/*
 * Pointer-input handler that loops over gestures with awaitEachGesture and runs
 * watchCheckScreenTap for each one, so every new press records one check time for as long as the
 * pointer input coroutine lasts.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import app.kompakt.clock.model.Check

class WatchCheckScreenAwait(private val set: Boolean, private val result: MutableState<Check?>) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        scope.awaitEachGesture {
            watchCheckScreenTap(set, result)
        }
    }
}
