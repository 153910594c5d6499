/*
 * Holds the empty-city placeholder, which is Centered with a 38 dp world glyph, and a note shown
 * when no city matches.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.kompakt.clock.R

internal object ComposableSingletonsWorldScreensKt {
  val lambda1: @Composable (() -> Unit) = {
    GlyphIcon(Glyph.World, 38.dp)
  }

  val lambda2: @Composable (() -> Unit) = {
    Centered(androidx.compose.ui.res.stringResource(R.string.no_cities), androidx.compose.ui.res.stringResource(R.string.no_cities_text), lambda1)
  }

  /**
   * The LazyItemScope receiver means this lambda can only run as item content of a lazy list,
   * where it calls Note.
   */
  val lambda3: @Composable (LazyItemScope.() -> Unit) = {
    Note(androidx.compose.ui.res.stringResource(R.string.no_city_found))
  }

}
