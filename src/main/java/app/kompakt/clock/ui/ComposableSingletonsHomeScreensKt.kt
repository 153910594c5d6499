/*
 * Holds five fixed composables, each calling Icon with a single Glyph entry, so every call site
 * reuses the same lambda instance.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.Composable

internal object ComposableSingletonsHomeScreensKt {
  val lambda1: @Composable (() -> Unit) = {
    Icon(Glyph.World)
  }

  val lambda2: @Composable (() -> Unit) = {
    Icon(Glyph.Alarm)
  }

  val lambda3: @Composable (() -> Unit) = {
    Icon(Glyph.Stopwatch)
  }

  val lambda4: @Composable (() -> Unit) = {
    Icon(Glyph.Timer)
  }

  val lambda5: @Composable (() -> Unit) = {
    Icon(Glyph.Watch)
  }

}
