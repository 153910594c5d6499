/*
 * Copies the saved noise levels from the preferences state into the levels state.
 */
package app.kompakt.clock.night

import androidx.compose.runtime.MutableState

import app.kompakt.clock.model.Prefs

internal suspend fun loadNoiseLevels(
    prefs: MutableState<Prefs>,
    levels: MutableState<List<Float>>,
) {
    levels.value = prefs.value.noiseLevels
}
