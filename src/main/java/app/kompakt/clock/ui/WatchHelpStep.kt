/*
 * Shows one numbered help step, turning the zero-based index into a one-based number.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
internal fun WatchHelpStep(index: Int, line: Int) {
    Step(index + 1, stringResource(line))
}
