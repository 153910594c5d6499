/*
 * Holds the empty alarm-list placeholder. lambda2 calls Centered with two strings and passes
 * lambda1, a 38 dp alarm glyph, as its icon.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.kompakt.clock.R

internal object ComposableSingletonsAlarmScreensKt {
  val lambda1: @Composable (() -> Unit) = {
    GlyphIcon(Glyph.Alarm, 38.dp)
  }

  val lambda2: @Composable (() -> Unit) = {
    Centered(androidx.compose.ui.res.stringResource(R.string.no_alarms), androidx.compose.ui.res.stringResource(R.string.no_alarms_text), lambda1)
  }

}
