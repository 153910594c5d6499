package app.kompakt.clock.ui

import androidx.compose.ui.focus.FocusRequester

/**
 * Suspending extension that only calls requestFocus on the given FocusRequester; the receiving
 * scope is not used.
 */
internal suspend fun kotlinx.coroutines.CoroutineScope.requestFocus(focus: FocusRequester) {
    focus.requestFocus()
}
