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
    private val onClick: () -> Unit,
    private val onFace: (Int) -> Unit,
    private val seconds: Boolean?,
    private val onSeconds: (Boolean) -> Unit,
    private val face: Int,
    private val brightness: Int,
    private val onBright: (Int) -> Unit,
    private val bright: Boolean,
    private val onDate: Boolean,
    private val m24: Boolean,
) : @Composable () -> Unit {

    @Composable
    override operator fun invoke() {

        NightClock(onClick, onFace, seconds, onSeconds, face, brightness, onBright, bright, onDate, m24)
    }
}
