/*
 * Coroutine helper that does one guarded wait and then writes false to the shared keys state.
 */
package app.kompakt.clock.night

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Hides the keys after 10 s, but only when auto-hide is on, the sheet is closed, reader mode is
 * off and the keys are currently shown.
 */
internal suspend fun autoHideKeys(
    autoHide: Boolean,
    reader: Boolean,
    sheet: MutableState<Boolean>,
    keys: MutableState<Boolean>,
) {
    if (!autoHide || sheet.value || reader || !keys.value) return
    // The guards are read only before this wait, so only cancelling the coroutine during it stops
    // the hide.
    delay(10_000)
    keys.value = false
}
