package app.kompakt.clock.ui

import androidx.compose.ui.input.pointer.PointerInputScope

// Handles no pointer events.
suspend fun PointerInputScope.hiddenRowGuard() {
}
