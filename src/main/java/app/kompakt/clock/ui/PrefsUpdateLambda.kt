/*
 * Groups small one-argument callbacks around a single Boolean: draw blocks for a radio circle and
 * a direction triangle, a semantics block that marks selection, and Prefs transforms that each
 * copy the receiver with the flag in one chosen field. The drawing and semantics branches return
 * Unit, while the Prefs branches return the new copy. That return value is what lets
 * PartsDrawOrHelpLambda hand an instance to settings.update.
 */
package app.kompakt.clock.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.unit.dp

import app.kompakt.clock.model.Prefs

class PrefsUpdateLambda : (Any?) -> Any {
    // Plain value slots; `invoke` branches on the discriminator.
    private val classId: Int
    /**
     * Depending on classId, this is read as the selected state, the triangle direction or the new
     * Prefs value.
     */
    private val flag: Boolean

    constructor(classId: Int, flag: Boolean) : super() {
        this.classId = classId
        this.flag = flag
    }

    // The Prefs branches copy positionally: only the field right after the given components changes.
    override fun invoke(receiver: Any?): Any =
        when (classId) {
            0 -> {
                // Radio circle, filled in the middle when selected.
                val scope = receiver as DrawScope
                val strokePx = with(scope) { 2.25.dp.toPx() }
                scope.drawCircle(
                    Color.Black,
                    (scope.size.minDimension - strokePx) / 2,
                    style = Stroke(width = strokePx),
                )
                if (flag) {
                    // The dot's radius is a fixed 7 dp, whatever the canvas size.
                    scope.drawCircle(Color.Black, with(scope) { 7.dp.toPx() })
                }
                Unit
            }
            1 -> {
                val prefs = receiver as Prefs
                // Id 1 writes the flag into the ninth field.
                prefs.copy(
                    prefs.component1(), prefs.component2(), prefs.component3(), prefs.component4(),
                    prefs.component5(), prefs.component6(), prefs.component7(), prefs.component8(), flag,
                )
            }
            2 -> {
                val prefs = receiver as Prefs
                // Id 2 writes the flag into the eighth field.
                prefs.copy(
                    prefs.component1(), prefs.component2(), prefs.component3(), prefs.component4(),
                    prefs.component5(), prefs.component6(), prefs.component7(), flag,
                )
            }
            3 -> {
                (receiver as SemanticsConfiguration).selected = flag
                Unit
            }
            4 -> {
                // Triangle pointing up when the flag is set, down otherwise.
                val scope = receiver as DrawScope
                val triangle = Path().apply {
                    if (flag) {
                        moveTo(scope.size.width / 2, 0f)
                        lineTo(scope.size.width, scope.size.height)
                        lineTo(0f, scope.size.height)
                    } else {
                        moveTo(0f, 0f)
                        lineTo(scope.size.width, 0f)
                        lineTo(scope.size.width / 2, scope.size.height)
                    }
                    close()
                }
                scope.drawPath(triangle, Color.Black)
                Unit
            }
            5 -> {
                val prefs = receiver as Prefs
                // Id 5 writes the flag into the second field.
                prefs.copy(prefs.component1(), flag)
            }
            6 -> {
                val prefs = receiver as Prefs
                // Id 6 writes the flag into the fourth field.
                prefs.copy(prefs.component1(), prefs.component2(), prefs.component3(), flag)
            }
            else -> {
                val prefs = receiver as Prefs
                // Every id not listed, 7 included, writes the flag into the sixth field.
                prefs.copy(
                    prefs.component1(), prefs.component2(), prefs.component3(), prefs.component4(),
                    prefs.component5(), flag,
                )
            }
        }
}
