/*
 * Holds one fixed composable: a 28 dp canvas outlined by a black rectangle with a 2 dp stroke.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsPartsKt {
  val lambda1: @Composable (() -> Unit) = {
    androidx.compose.foundation.Canvas(modifier = Modifier.size(28.dp)) {
      // No topLeft or size is given, so the rectangle covers the whole canvas.
      drawRect(Color.Black, style = Stroke(width = 2.dp.toPx()))
    }
  }

}
