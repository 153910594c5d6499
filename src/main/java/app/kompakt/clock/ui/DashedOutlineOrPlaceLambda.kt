/*
 * Acts as either a draw block or a placement block, depending on the constructor. With a
 * RoundedCornerShape it strokes that shape dashed onto a DrawScope, and with a Placeable it places
 * that Placeable in a PlacementScope. amount is a stroke width in dp in the first case and an x
 * offset in pixels in the second.
 */
package app.kompakt.clock.ui

import android.graphics.DashPathEffect
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.toComposePathEffect
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

public class DashedOutlineOrPlaceLambda : Function1<Any?, Any?> {
    private val amount: Float

    private val extra: Any?

    private val classId: Int

    public constructor(amount: Float, shape: RoundedCornerShape) {
        this.amount = amount
        this.extra = shape
        this.classId = 0
    }

    public constructor(placeable: Placeable, amount: Float) {
        this.extra = placeable
        this.amount = amount
        this.classId = 1
    }

    public override operator fun invoke(p1: Any?): Any {
        when (classId) {
            0 -> {
                // Dashed black outline of the shape, shifted by half the stroke so it stays inside the bounds
                val scope: DrawScope = p1 as DrawScope
                // toPx scales by the scope's density, so 2 dp at density 2.5 gives a 5 px stroke.
                val strokeWidth: Float = with(scope) { Dp(amount).toPx() }
                // With that 5 px stroke, a 100 by 60 px area yields a 95 by 55 outline drawn from
                // (2.5, 2.5), so the centred stroke reaches the edges exactly.
                val outlineSize: Size = Size(scope.size.width - strokeWidth, scope.size.height - strokeWidth)
                val layoutDirection: LayoutDirection = scope.layoutDirection
                val outline: Outline = (extra as RoundedCornerShape).createOutline(outlineSize, layoutDirection, scope)
                val half: Float = strokeWidth / 2
                scope.drawContext.transform.translate(half, half)
                try {
                    // Dashes are one stroke width on and 1.4 widths off, which is 5 px and 7 px in
                    // the example.
                    scope.drawOutline(outline, Color.Black,
                            style = Stroke(width = strokeWidth, pathEffect = DashPathEffect(floatArrayOf(
                                    strokeWidth, 1.4f * strokeWidth
                            ), 0.0f).toComposePathEffect()))
                } finally {
                    // This runs even if drawing throws, so the shift never carries into later
                    // drawing in this scope.
                    scope.drawContext.transform.translate(-half, -half)
                }
            }
            else -> {
                val scope: Placeable.PlacementScope = p1 as Placeable.PlacementScope
                val placeable: Placeable = extra as Placeable
                // toInt truncates, so an amount of 12.7 places at x 12, and placeRelative mirrors
                // the offset in right-to-left layout.
                with(scope) { placeable.placeRelative(amount.toInt(), 0) }
            }
        }
        return Unit
    }
}
