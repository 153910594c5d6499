/*
 * Captures every NightClock argument at construction and passes them unchanged, in the same order,
 * on each invocation. This lets the clock be handed around as a composable function value.
 */
package app.kompakt.clock.night

import androidx.compose.runtime.Composable

/*
    Recomposes the NightClock with the same arguments.
 */

internal class NightClockLambda (
    private val onDone: () -> Unit,
    private val onLight: (Int) -> Unit,
    private val noisePlaying: Boolean?,
    private val onNoise: (Boolean) -> Unit,
    private val volume: Int,
    private val maxVolume: Int,
    private val onVolume: (Int) -> Unit,
    private val startHidden: Boolean,
    private val autoHide: Boolean,
    private val showInfo: Boolean,
) : @Composable () -> Unit {

    @Composable
    override operator fun invoke() {

        NightClock(onDone, onLight, noisePlaying, onNoise, volume, maxVolume, onVolume, startHidden, autoHide, showInfo)
    }
}
