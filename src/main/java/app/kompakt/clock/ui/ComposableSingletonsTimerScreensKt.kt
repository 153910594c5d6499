/*
 * Holds one fixed composable that shows the recent heading through Heading.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.Composable
import app.kompakt.clock.R

internal object ComposableSingletonsTimerScreensKt {
  val lambda1: @Composable (() -> Unit) = {
    Heading(androidx.compose.ui.res.stringResource(R.string.recent))
  }

}
