/*
 * Bundles several callbacks behind one integer id: a draw block for the backspace key, two
 * handlers that forward a new String or Boolean to settings.update, and a builder that fills a
 * paged help list with headed sections. invoke casts the receiver to the type its branch expects,
 * so the id and the receiver a caller passes must agree. Every branch returns Unit.
 */
package app.kompakt.clock.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

import app.kompakt.clock.ClockApp
import app.kompakt.clock.R
import app.kompakt.clock.model.Prefs

class PartsDrawOrHelpLambda : (Any?) -> Any {
    private val classId: Int

    constructor(classId: Int) : super() {
        this.classId = classId
    }

    override fun invoke(receiver: Any?): Any {
        when (classId) {
            0 -> {
                // Backspace key: a pointed outline with a cross inside.
                val scope = receiver as DrawScope
                val strokePx = with(scope) { 2.25.dp.toPx() }
                // halfHeight is also the x of both shoulders, so the two tip edges slope at 45
                // degrees: with height 40 and stroke 3, the tip runs from (3, 20) to (20, 3),
                // which is 17 px along each axis.
                val halfHeight = scope.size.height / 2
                val topY = strokePx
                val bottomY = scope.size.height - strokePx
                val leftX = strokePx
                val rightX = scope.size.width - strokePx
                val arrow = Path().apply {
                    moveTo(leftX, halfHeight)
                    lineTo(halfHeight, topY)
                    lineTo(rightX, topY)
                    lineTo(rightX, bottomY)
                    lineTo(halfHeight, bottomY)
                    close()
                }
                scope.drawPath(arrow, Color.Black, style = Stroke(width = strokePx, join = StrokeJoin.Round))
                // The cross is centred between the shoulders and the right edge: width 100 and
                // height 40 give cx = 60, with arms reaching 7.2 px to each side.
                val cx = (scope.size.width + halfHeight) / 2
                val cy = halfHeight
                val half = scope.size.height * 0.18f
                scope.drawLine(Color.Black, Offset(cx - half, cy - half), Offset(cx + half, cy + half), strokePx, StrokeCap.Round)
                scope.drawLine(Color.Black, Offset(cx + half, cy - half), Offset(cx - half, cy + half), strokePx, StrokeCap.Round)
            }
            2 -> {
                ClockApp.settings.update(DescriptionSemantics(receiver as String, 14) as (Prefs) -> Prefs)
            }
            4 -> {
                val scope = receiver as PagedScope
                // Headers pass true as the second item argument and steps pass false. Keys such as
                // set0 to set3 and track0 to track4 are built from the step position, so each key
                // stays distinct.
                scope.item("set", true, ComposableSingletonsWatchScreensKt.lambda1)
                listOf(R.string.help_set_1, R.string.help_set_2, R.string.help_set_3, R.string.help_set_4)
                    .forEachIndexed { index, text ->
                        scope.item("set$index", false) { WatchHelpStep(index, text) }
                    }
                scope.item("track", true, ComposableSingletonsWatchScreensKt.lambda2)
                listOf(
                    R.string.help_track_1,
                    R.string.help_track_2,
                    R.string.help_track_3,
                    R.string.help_track_4,
                    R.string.help_track_5,
                ).forEachIndexed { index, text ->
                    scope.item("track$index", false) { WatchHelpStep(index, text) }
                }
                scope.item("screen", true, ComposableSingletonsWatchScreensKt.lambda3)
                scope.item("time", false, ComposableSingletonsWatchScreensKt.lambda4)
                scope.item("date", false, ComposableSingletonsWatchScreensKt.lambda5)
                scope.item("lead", false, ComposableSingletonsWatchScreensKt.lambda6)
            }
            8 -> {
                // Id 7 reaches the else branch of PrefsUpdateLambda, so the Boolean replaces the
                // sixth Prefs field.
                ClockApp.settings.update(PrefsUpdateLambda(7, receiver as Boolean) as (Prefs) -> Prefs)
            }
            else -> {
                // Ids 1, 3, 5, 6, 7 and 9 ignore their receiver.
            }
        }
        return Unit
    }
}
