/*
 * Waits for the first pointer press of a gesture and passes its uptime timestamp, not the time
 * this code runs, to watchCheckScreenTapped.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import app.kompakt.clock.model.Check

internal suspend fun AwaitPointerEventScope.watchCheckScreenTap(set: Boolean, result: MutableState<Check?>) {
    watchCheckScreenTapped(set, result, awaitFirstDown().uptimeMillis)
}
