/*
 * Wraps a zero-argument action behind an id. Ids 0 and 1 only call it and drop its result. Any
 * other id treats the result as a scroll position and draws an outlined track with a filled thumb,
 * both as wide as the canvas.
 */
package app.kompakt.clock.ui

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

/** Runs [action] (classIds 0 and 1) or draws the scroll bar for the [BarPlace] it returns. */
class ActionOrBarLambda : (Any?) -> Any {
    private val action: () -> Any?
    private val classId: Int

    constructor(action: () -> Any?, classId: Int) : super() {
        this.action = action
        this.classId = classId
    }

    override fun invoke(receiver: Any?): Any {
        when (classId) {
            0 -> {
                action()
            }
            1 -> {
                action()
            }
            else -> {
                val scope = receiver as DrawScope
                // A null place draws nothing, not even the track.
                val place = action() as BarPlace?
                if (place != null) {
                    val barW = scope.size.width
                    scope.drawRoundRect(
                        Color.Black,
                        size = Size(barW, scope.size.height),
                        cornerRadius = CornerRadius(barW / 2, barW / 2),
                        style = Stroke(width = with(scope) { 1.5.dp.toPx() }),
                    )
                    val span = place.span.coerceIn(0f, 1f)
                    val capPx = with(scope) { ThumbLeast.toPx() }
                    // Thumb height follows span but never drops below ThumbLeast, and that minimum
                    // is itself capped at the bar height.
                    val h = (span * scope.size.height).coerceAtLeast(minOf(scope.size.height, capPx))
                    // start is rescaled over the free travel: height 200, span 0.25 and start
                    // 0.375 give h = 50 (when ThumbLeast is smaller) and dy = 0.5 × 150 = 75. A
                    // span of 1 skips the division by zero.
                    val dy = if (span >= 1f) 0f else (place.start / (1f - span)).coerceIn(0f, 1f) * (scope.size.height - h)
                    scope.drawRoundRect(Color.Black, topLeft = Offset(0f, dy), size = Size(barW, h), cornerRadius = CornerRadius(barW / 2, barW / 2))
                }
            }
        }
        return Unit
    }
}
