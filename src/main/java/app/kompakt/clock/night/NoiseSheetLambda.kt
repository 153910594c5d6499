/*
 * Keeps the noise sheet's state, tab, volume and callbacks, and calls NoiseSheet with exactly
 * those values every time it is invoked as a composable.
 */
package app.kompakt.clock.night

import androidx.compose.runtime.Composable

/*
    Recomposes the NoiseSheet with the same arguments.
 */

internal class NoiseSheetLambda (
    private val inverted: Boolean,
    private val playing: Boolean,
    private val onNoise: (Boolean) -> Unit,
    private val tab: Int,
    private val volume: Int,
    private val onSelect: (Int) -> Unit,
    private val onDismiss: () -> Unit,
) : @Composable () -> Unit {

    @Composable
    override operator fun invoke() {

        NoiseSheet(inverted, playing, onNoise, tab, volume, onSelect, onDismiss)
    }
}
