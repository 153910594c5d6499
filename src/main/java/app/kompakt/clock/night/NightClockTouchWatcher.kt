/*
 * Loops forever inside one pointer-event scope and turns each matching pointer event into shown
 * keys and a counter bump that other code can observe.
 */
package app.kompakt.clock.night

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.PointerEventType

/**
 * Every touch shows the keys and bumps [touches]. [PointerEventPass.Initial] sees the touch before
 * any descendant could consume it.
 */
internal suspend fun PointerInputScope.watchTouches(keys: MutableState<Boolean>, touches: MutableIntState) {
    awaitPointerEventScope {
        // This never exits by itself and ends only when the pointer-input coroutine is cancelled.
        while (true) {
            // Events are read without being consumed, so descendants still receive them.
            val press = awaitPointerEvent(pass = PointerEventPass.Initial)
            if (press.type == PointerEventType.Press) {
                keys.value = true
                // The counter changes on every match, so observers see a new value even when keys
                // was already true.
                touches.intValue++
            }
        }
    }
}
