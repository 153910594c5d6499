/*
 * Holds small fixed composables drawn on a Canvas, most in a 28 dp square with 2 dp black strokes,
 * and one white cross on a black rounded tile. lambda1 draws nothing.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsCommonKt {
  val lambda1: @Composable (() -> Unit) = {
  }

  /**
   * With no radius or centre given, drawCircle uses half the smaller side around the canvas
   * centre, so the ring fills the 28 dp square.
   */
  val lambda2: @Composable (() -> Unit) = {
    androidx.compose.foundation.Canvas(modifier = Modifier.size(28.dp)) {
      drawCircle(Color.Black, style = Stroke(width = 2.dp.toPx()))
    }
  }

  val lambda4: @Composable (() -> Unit) = {
    Box(Modifier.size(34.dp).background(Color.Black, RoundedCornerShape(8.dp)), contentAlignment = Alignment.Center
  ) {
      androidx.compose.foundation.Canvas(modifier = Modifier.size(18.dp)) {
        // Only the 47-unit width sets the scale, and it serves both axes. For example, grid y = 6
        // maps to (6 - 24.5) * scale = -18.5 * scale.
        val scale = size.minDimension / 47f
        // Maps a point of the 47 x 49 icon grid to canvas coordinates around its centre.
        fun o(x: Float, y: Float) = Offset((x - 23.5f) * scale, (y - 24.5f) * scale)
        val centre = center
        // Each arm runs from 18.5 units before the centre to 18.5 units after it, so the two arms
        // are equal and cross in the middle.
        drawLine(Color.White, centre + o(23.5f, 6f), centre + o(23.5f, 43f), strokeWidth = 2.dp.toPx())
        drawLine(Color.White, centre + o(5f, 24.5f), centre + o(42f, 24.5f), strokeWidth = 2.dp.toPx())
      }
    }
  }

  val lambda5: @Composable (() -> Unit) = {
    androidx.compose.foundation.Canvas(modifier = Modifier.size(28.dp)) {
      drawLine(Color.Black, Offset(0f, size.height / 2f), Offset(size.width, size.height / 2f), strokeWidth = 2.dp.toPx())
    }
  }

  val lambda6: @Composable (() -> Unit) = {
    androidx.compose.foundation.Canvas(modifier = Modifier.size(28.dp)) {
      drawLine(Color.Black, Offset(size.width / 2f, 0f), Offset(size.width / 2f, size.height), strokeWidth = 2.dp.toPx())
    }
  }

}
