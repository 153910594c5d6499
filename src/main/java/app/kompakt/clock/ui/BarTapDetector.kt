/*
 * Runs tap detection on the page bar and routes each tap to branch 0 of BarPointerCallback,
 * passing this scope for sizes in pixels.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.detectBarTaps(
    place: () -> BarPlace?,
    jump: MutableState<(Int) -> Unit>
) = detectTapGestures(onTap = BarPointerCallback(place, this, jump, 0))
