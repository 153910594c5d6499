/*
 * Lays out a clock time and an optional suffix in one row, both drawn with the same color and
 * style.
 */
package app.kompakt.clock.night

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.TextUnit

/**
 * The time, with the smaller AM/PM aligned to its first baseline.
 */
@Composable
internal fun NightClockFigures(time: String, ink: Color, size: TextUnit, style: TextStyle, ampm: String) {
   // Each child's alignBy overrides this bottom alignment, so the two texts share the first
   // baseline even though their sizes differ.
   Row(verticalAlignment = Alignment.Bottom) {
      Text(time, Modifier.alignBy(FirstBaseline), color = ink, fontSize = size, maxLines = 1, style = style)
      // An empty suffix drops the second Text entirely, leaving the time alone in the row.
      if (ampm.isNotEmpty()) {
         // The leading space separates the suffix from the time, and at a size of 100.sp the
         // suffix is drawn at 20.sp.
         Text(" $ampm", Modifier.alignBy(FirstBaseline), color = ink, fontSize = size * 0.2f, maxLines = 1, style = style)
      }
   }
}
