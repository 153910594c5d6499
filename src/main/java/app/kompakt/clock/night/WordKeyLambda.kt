/*
 * Holds a word key's text, size, sized flag and click callback, and replays that exact WordKey
 * call whenever it is invoked as a composable.
 */
package app.kompakt.clock.night

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

/*
    Recomposes a WordKey with the same arguments.
 */

internal class WordKeyLambda (
    private val text: String,
    private val size: Dp,
    private val sized: Boolean,
    private val isOn: () -> Unit,
) : @Composable () -> Unit {

    @Composable
    override operator fun invoke() {

        WordKey(text, size, sized, isOn)
    }
}
