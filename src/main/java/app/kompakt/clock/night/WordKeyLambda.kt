/*
 * Holds a word key's text, size, small flag and click callback, and replays that exact WordKey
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
    private val small: Boolean,
    private val onClick: () -> Unit,
) : @Composable () -> Unit {

    @Composable
    override operator fun invoke() {

        WordKey(text, size, small, onClick)
    }
}
