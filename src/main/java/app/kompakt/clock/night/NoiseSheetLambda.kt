/*
 * Keeps the noise sheet's state, level range and callbacks, and calls NoiseSheet with exactly
 * those values every time it is invoked as a composable.
 */
package app.kompakt.clock.night

import androidx.compose.runtime.Composable

/*
    Recomposes the NoiseSheet with the same arguments.
 */

internal class NoiseSheetLambda (
    private val on: Boolean,
    private val enabled: Boolean,
    private val onEnabled: (Boolean) -> Unit,
    private val level: Int,
    private val max: Int,
    private val onLevel: (Int) -> Unit,
    private val dismiss: () -> Unit,
) : @Composable () -> Unit {

    @Composable
    override operator fun invoke() {

        NoiseSheet(on, enabled, onEnabled, level, max, onLevel, dismiss)
    }
}
