/*
 * Stores the key row's state, modifier and callbacks and forwards them unchanged, in constructor
 * order, to Keys each time it is invoked. This lets the whole row be passed around as a composable
 * function value.
 */
package app.kompakt.clock.night

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/*
    Recomposes the Keys row with the same arguments.
 */

internal class KeysLambda (
    private val light: Int,                  // 0 = off
    private val dark: Boolean,
    private val modifier: Modifier,
    private val onLight: (Int) -> Unit,
    private val onDark: (Boolean) -> Unit,
    private val noise: Boolean?,             // null = no noise key
    private val onOpenNoise: () -> Unit,
    private val onDone: () -> Unit,          // Back key
) : @Composable () -> Unit {

    @Composable
    override operator fun invoke() {

        Keys(light, dark, modifier, onLight, onDark, noise, onOpenNoise, onDone)
    }
}
