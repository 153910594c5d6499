/*
 * Draws a triangle arrow that points up or down, either solid or hatched. The fill choice comes
 * from a provider, and a null choice draws nothing.
 */
package app.kompakt.clock.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope

internal class BarArrowDraw(
    private val fillState: Function0<Boolean?>,
    private val pointsUp: Boolean,
) : Function1<DrawScope, Unit> {
    override fun invoke(p1: DrawScope) {
        // Null means no state, so the arrow is not drawn at all.
        val filled = fillState() ?: return
        val path = Path().apply {
            if (pointsUp) {
                // Example for a 20×10 area pointing up: apex at (10,0), base corners at (20,10)
                // and (0,10). Pointing down flips this, with the apex at (10,10).
                moveTo(p1.size.width / 2, 0f); lineTo(p1.size.width, p1.size.height); lineTo(0f, p1.size.height)
            } else {
                moveTo(0f, 0f); lineTo(p1.size.width, 0f); lineTo(p1.size.width / 2, p1.size.height)
            }
            close()
        }
        if (filled) {
            p1.drawPath(path, Color.Black)
        } else {
            // Hatch the triangle with thin vertical lines.
            val canvas = p1.drawContext
            // The canvas state and the draw size are both saved so the clip and any size change
            // are undone together afterwards.
            val saved = canvas.size
            canvas.canvas.save()
            try {
                // Intersecting with the triangle limits the straight lines to its shape.
                canvas.transform.clipPath(path, ClipOp.Intersect)
                var x = 0f
                // Lines are spaced 2.5px apart starting at 0; a width of 10 gives lines at 0, 2.5,
                // 5 and 7.5.
                while (x < p1.size.width) {
                    p1.drawLine(Color.Black.copy(alpha = 0.45f), Offset(x, 0f), Offset(x, p1.size.height), strokeWidth = 1f); x += 2.5f
                }
            } finally {
                // Runs in `finally`, so the clip is removed even if drawing throws.
                canvas.canvas.restore(); canvas.size = saved
            }
        }
    }
}
