/*
 * Holds fixed composables for the watch screens: help headings, three help steps, an empty-list
 * placeholder and a checks heading. All their text is resolved by stringResource.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.kompakt.clock.R

internal object ComposableSingletonsWatchScreensKt {
  val lambda1: @Composable (() -> Unit) = {
    Heading(androidx.compose.ui.res.stringResource(R.string.help_set))
  }

  val lambda2: @Composable (() -> Unit) = {
    Heading(androidx.compose.ui.res.stringResource(R.string.help_track))
  }

  val lambda3: @Composable (() -> Unit) = {
    Heading(androidx.compose.ui.res.stringResource(R.string.help_screen))
  }

  /**
   * All three steps pass null as the first Step argument, and only their text differs.
   */
  val lambda4: @Composable (() -> Unit) = {
    Step(null, androidx.compose.ui.res.stringResource(R.string.help_screen_1))
  }

  val lambda5: @Composable (() -> Unit) = {
    Step(null, androidx.compose.ui.res.stringResource(R.string.help_screen_2))
  }

  val lambda6: @Composable (() -> Unit) = {
    Step(null, androidx.compose.ui.res.stringResource(R.string.help_screen_3))
  }

  val lambda7: @Composable (() -> Unit) = {
    GlyphIcon(Glyph.Watch, 38.dp)
  }

  /**
   * lambda7 is read when this lambda runs, after the object has set it. It supplies the 38 dp
   * watch glyph as the icon.
   */
  val lambda8: @Composable (() -> Unit) = {
    Centered(androidx.compose.ui.res.stringResource(R.string.no_watches), androidx.compose.ui.res.stringResource(R.string.no_watches_text), lambda7)
  }

  val lambda9: @Composable (() -> Unit) = {
    Heading(androidx.compose.ui.res.stringResource(R.string.checks))
  }

}
