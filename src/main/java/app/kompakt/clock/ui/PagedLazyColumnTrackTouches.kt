/*
 * Keeps a shared touch count current for as long as this pointer-input coroutine runs.
 */
package app.kompakt.clock.ui

import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Publishes the number of pressed pointers to [touches] on every pointer event.
 */
internal suspend fun PointerInputScope.trackTouches(
    touches: MutableStateFlow<Int>,
) = awaitPointerEventScope {
    // The loop never exits by itself; only cancelling the coroutine stops it.
    while (true) touches.value = awaitPointerEvent().changes.count { it.pressed }
}
