/*
 * Implements several unrelated callbacks in one Function1, chosen by classId; captured holds the
 * single value each branch needs, so it must be the type that branch casts to or the cast throws.
 * Branch 0 draws line icons from width alone, branch 5 draws a QR module grid, and the last branch
 * draws small key symbols sized in dp. The other branches change the stream volume, name a
 * weekday, copy Prefs with a new sound, switch an alarm on or off and save it, add list items, or
 * zero a float holder. Only branches 2 and 3 return a value; every other branch returns Unit.
 */
package app.kompakt.clock.ui

import android.media.AudioManager
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import app.kompakt.clock.ClockApp
import app.kompakt.clock.MainActivity
import app.kompakt.clock.model.Alarm
import app.kompakt.clock.model.Alarms
import app.kompakt.clock.model.Prefs
import app.kompakt.clock.noise.Sound
import java.time.DayOfWeek
import java.time.format.TextStyle
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

class PartsDrawOrActionLambda(
    private val classId: Int,
    private val captured: Any?
) : Function1<Any?, Any?> {

    /**
     * p1 means something different in each branch: a DrawScope, a Boolean, a DayOfWeek, a Prefs or
     * a LazyListScope.
     */
    override fun invoke(p1: Any?): Any? {
        when (classId) {
            // Every glyph measure comes from size.width, and height is never read, so a non-square
            // area still gets a width-sized square drawn from its top-left corner; with width 48
            // the stroke is 4.08 and center is (24, 24).
            0 -> with(p1 as DrawScope) {
                val width = size.width
                val strokeWidth = width * 0.085f
                val stroke = Stroke(width = strokeWidth, cap = StrokeCap.Round, join = StrokeJoin.Round)
                val center = Offset(width / 2f, width / 2f)
                // The drawing is chosen by the Glyph's ordinal, so reordering the enum's constants
                // changes which picture each constant shows.
                when ((captured as Glyph).ordinal) {
                    0 -> {
                        // Globe: outline, meridian and three parallels
                        val radius = width * 0.42f
                        // At width 100 the radius is 42, so the outline sits 8 from the edge and
                        // the 4.25 half-stroke still leaves 3.75 clear.
                        drawCircle(Color.Black, radius, center, style = stroke)
                        // The meridian oval spans the full circle height but only 0.9 of the
                        // radius in width, centred on center.
                        drawOval(
                            Color.Black,
                            Offset(center.x - 0.45f * radius, center.y - radius),
                            Size(0.9f * radius, 2f * radius),
                            style = stroke
                        )
                        drawLine(
                            Color.Black,
                            Offset(center.x - radius, center.y),
                            Offset(center.x + radius, center.y),
                            strokeWidth
                        )
                        // 0.86 is about sqrt(3)/2, the circle's half-width at height r/2, so both
                        // parallels end on the outline.
                        val dx = 0.86f * radius
                        val dy = radius * 0.5f
                        val latitudeWidth = strokeWidth * 0.8f
                        drawLine(
                            Color.Black,
                            Offset(center.x - dx, center.y - dy),
                            Offset(center.x + dx, center.y - dy),
                            latitudeWidth
                        )
                        drawLine(
                            Color.Black,
                            Offset(center.x - dx, center.y + dy),
                            Offset(center.x + dx, center.y + dy),
                            latitudeWidth
                        )
                    }
                    1 -> {
                        // Alarm clock: face with hands, two bells and two legs
                        val radius = 0.34f * width
                        // The face sits 0.05 width below center to leave room above it for the
                        // bells.
                        val face = Offset(center.x, 0.05f * width + center.y)
                        drawCircle(Color.Black, radius, face, style = stroke)
                        // One hand points straight up at 0.55 of the radius; the next points down
                        // and to the right.
                        drawLine(Color.Black, face, Offset(face.x, face.y - 0.55f * radius), strokeWidth, StrokeCap.Round)
                        drawLine(
                            Color.Black,
                            face,
                            Offset(0.4f * radius + face.x, 0.25f * radius + face.y),
                            strokeWidth,
                            StrokeCap.Round
                        )
                        val inset = 0.04f * width
                        val bell = width * 0.42f
                        // In Compose, angles run clockwise from 3 o'clock, so 200–270 and 270–340
                        // give mirrored arcs about the top; the right box starts at 0.54 width and
                        // so ends at 0.96, matching the 0.04 inset on the left.
                        drawArc(Color.Black, 200f, 70f, false, Offset(inset, inset), Size(bell, bell), style = stroke)
                        drawArc(
                            Color.Black,
                            270f,
                            70f,
                            false,
                            Offset(0.54f * width, inset),
                            Size(bell, bell),
                            style = stroke
                        )
                        // The legs splay outward and downward from the face; at width 100 the
                        // radius is 34 and the face centre is at y 55, so the feet reach y of
                        // about 94.
                        val legStartX = 0.7f * radius
                        val legStartY = 0.75f * radius
                        val legEndX = 0.95f * radius
                        val legEndY = radius * 1.15f
                        drawLine(
                            Color.Black,
                            Offset(face.x - legStartX, face.y + legStartY),
                            Offset(face.x - legEndX, face.y + legEndY),
                            strokeWidth,
                            StrokeCap.Round
                        )
                        drawLine(
                            Color.Black,
                            Offset(face.x + legStartX, face.y + legStartY),
                            Offset(face.x + legEndX, face.y + legEndY),
                            strokeWidth,
                            StrokeCap.Round
                        )
                    }
                    2 -> {
                        // Stopwatch: face, stem with crown, side button and one hand
                        val radius = 0.36f * width
                        // The face centre is at 0.57 width, so its top is at 0.21 width, and the
                        // stem runs from there up to the crown bar at 0.08 width.
                        val face = Offset(center.x, 0.07f * width + center.y)
                        drawCircle(Color.Black, radius, face, style = stroke)
                        val top = 0.08f * width
                        drawLine(
                            Color.Black,
                            Offset(face.x, face.y - radius),
                            Offset(face.x, top),
                            strokeWidth,
                            StrokeCap.Round
                        )
                        val crownHalf = width * 0.1f
                        drawLine(
                            Color.Black,
                            Offset(face.x - crownHalf, top),
                            Offset(face.x + crownHalf, top),
                            strokeWidth,
                            StrokeCap.Round
                        )
                        // The button runs along the 45° diagonal; its start point lies about 1.10
                        // radii from the centre, so the whole button sits just outside the face.
                        val buttonStart = 0.78f * radius
                        val buttonEnd = 0.98f * radius
                        drawLine(
                            Color.Black,
                            Offset(face.x + buttonStart, face.y - buttonStart),
                            Offset(face.x + buttonEnd, face.y - buttonEnd),
                            strokeWidth,
                            StrokeCap.Round
                        )
                        // The single hand points up and to the right at 45°, with each leg 0.45 of
                        // the radius.
                        val hand = radius * 0.45f
                        drawLine(Color.Black, face, Offset(face.x + hand, face.y - hand), strokeWidth, StrokeCap.Round)
                    }
                    3 -> {
                        // Hourglass: two caps, curved glass and sand line
                        val left = 0.24f * width
                        val right = 0.76f * width
                        val top = 0.1f * width
                        val bottom = 0.9f * width
                        val capStart = 0.18f * width
                        val capEnd = 0.82f * width
                        drawLine(Color.Black, Offset(capStart, top), Offset(capEnd, top), strokeWidth, StrokeCap.Round)
                        drawLine(Color.Black, Offset(capStart, bottom), Offset(capEnd, bottom), strokeWidth, StrokeCap.Round)
                        // One path holds two open subpaths, the left side and then the right. Each
                        // side is two cubics that meet at the neck at center.x ± 0.05 width on
                        // center.y. The control heights 0.36/0.64 and 0.44/0.56 are mirrored about
                        // the middle, so the lower bulb mirrors the upper one.
                        val path = Path()
                        path.moveTo(left, top)
                        val upperControl = 0.36f * width
                        val neck = 0.05f * width
                        val neckControl = 0.44f * width
                        path.cubicTo(left, upperControl, center.x - neck, neckControl, center.x - neck, center.y)
                        val lowerNeckControl = width * 0.56f
                        val lowerControl = width * 0.64f
                        path.cubicTo(center.x - neck, lowerNeckControl, left, lowerControl, left, bottom)
                        path.moveTo(right, top)
                        path.cubicTo(right, upperControl, center.x + neck, neckControl, center.x + neck, center.y)
                        path.cubicTo(center.x + neck, lowerNeckControl, right, lowerControl, right, bottom)
                        drawPath(path, Color.Black, style = stroke)
                        // The sand line reuses upperControl and lowerControl as x positions,
                        // running from 0.36 to 0.64 of the width at 0.8 width down.
                        val sand = width * 0.8f
                        drawLine(
                            Color.Black,
                            Offset(upperControl, sand),
                            Offset(lowerControl, sand),
                            strokeWidth,
                            StrokeCap.Round
                        )
                    }
                    4 -> {
                        // Wrist watch: face, strap, crown and two hands
                        val radius = 0.29f * width
                        drawCircle(Color.Black, radius, center, style = stroke)
                        val strapHalf = 0.17f * width
                        // strapOffset is the vertical distance at which the lines x = ±strapHalf
                        // meet the circle, so the straps start exactly on the outline; at width
                        // 100, sqrt(29² − 17²) = sqrt(552) ≈ 23.5.
                        val strapOffset = sqrt(radius * radius - strapHalf * strapHalf)
                        val path = Path()
                        // The strap subpaths are left open, so the path never runs across the face
                        // between the strap edges.
                        path.moveTo(center.x - strapHalf, center.y - strapOffset)
                        val strapTop = 0.06f * width
                        path.lineTo(center.x - strapHalf, strapTop)
                        path.lineTo(center.x + strapHalf, strapTop)
                        path.lineTo(center.x + strapHalf, center.y - strapOffset)
                        path.moveTo(center.x - strapHalf, center.y + strapOffset)
                        val strapBottom = 0.94f * width
                        path.lineTo(center.x - strapHalf, strapBottom)
                        path.lineTo(center.x + strapHalf, strapBottom)
                        path.lineTo(center.x + strapHalf, center.y + strapOffset)
                        drawPath(path, Color.Black, style = stroke)
                        // The crown sticks out 0.08 width at 3 o'clock, and at 1.3 times the
                        // stroke it reads thicker than the outline.
                        drawLine(
                            Color.Black,
                            Offset(center.x + radius, center.y),
                            Offset(width * 0.08f + (center.x + radius), center.y),
                            strokeWidth * 1.3f,
                            StrokeCap.Round
                        )
                        // Screen y grows downward, so −60° points up and to the right: cos is 0.5
                        // and sin is −0.866, and the hand ends at (center.x + 0.3r, center.y −
                        // 0.52r).
                        val angle = Math.toRadians(-60.0)
                        val hand = (0.6f * radius).toDouble()
                        drawLine(
                            Color.Black,
                            center,
                            Offset(
                                center.x + (cos(angle) * hand).toFloat(),
                                center.y + (sin(angle) * hand).toFloat()
                            ),
                            strokeWidth,
                            StrokeCap.Round
                        )
                        drawLine(
                            Color.Black,
                            center,
                            Offset(center.x, center.y - radius * 0.75f),
                            strokeWidth,
                            StrokeCap.Round
                        )
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            1 -> {
                // The stream is the one the activity has marked for its volume keys; true raises
                // it and false lowers it by one step, and FLAG_SHOW_UI brings up the system volume
                // panel.
                val up = p1 as Boolean
                val activity = captured as MainActivity
                activity.getSystemService(AudioManager::class.java)!!.adjustStreamVolume(
                    activity.volumeControlStream,
                    if (up) AudioManager.ADJUST_RAISE else AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI
                )
            }
            // Returns the short day name in the captured Locale, for example "Mon" for MONDAY in
            // an English locale.
            2 -> return (p1 as DayOfWeek).getDisplayName(TextStyle.SHORT, captured as Locale)
            3 -> {
                val sound = captured as Sound
                // Returns a new Prefs that keeps every field except levels and soundId, which come
                // from the captured Sound; it does not store the result.
                return (p1 as Prefs).copy(noiseLevels = sound.levels, noiseSound = sound.id)
            }
            4 -> {
                val enabled = p1 as Boolean
                // The alarm is looked up again by id, so the copy starts from the stored state and
                // not from the captured instance; if no alarm has that id, nothing is saved.
                val alarms: Alarms = ClockApp.instance.alarms
                val alarm = alarms.get((captured as Alarm).id)
                if (alarm != null) {
                    alarms.save(alarm.copy(on = enabled))
                }
            }
            5 -> with(p1 as DrawScope) {
                // QR code: module grid centred on a white square with a two-module quiet zone
                val modules = captured as Array<BooleanArray>
                val count = modules.size
                val side = min(size.width, size.height)
                // Two quiet modules on each side add 4 cells; with 21 modules on a 300 px side,
                // cells is 25, cell is 12 and total is 300.
                val cells = (4 + count).toFloat()
                // Flooring keeps module edges on whole pixels; the minimum of 1 means that when
                // side is under cells, modules are still 1 px and the square grows past the area.
                val cell = floor(side / cells).coerceAtLeast(1f)
                val total = cells * cell
                // The offsets are floored too, so every module rectangle starts on a whole pixel.
                val left = floor((size.width - total) / 2f)
                val top = floor((size.height - total) / 2f)
                drawRect(Color.White, Offset(left, top), Size(total, total))
                for (row in 0 until count) {
                    for (column in 0 until count) {
                        // Only true modules are painted; the +2 shifts each one past the quiet
                        // zone on the white square.
                        if (modules[row][column]) {
                            drawRect(
                                Color.Black,
                                Offset((column + 2) * cell + left, (row + 2) * cell + top),
                                Size(cell, cell)
                            )
                        }
                    }
                }
            }
            6 -> {
                val scope = p1 as LazyListScope
                // Runs each captured emitter in list order on the same scope, so items appear in
                // that order.
                for (function in (captured as PageItems).emit) {
                    function.invoke(scope)
                }
            }
            7 -> Unit
            // Writes 0 into the captured float holder, so whoever reads it next sees the reset
            // value.
            8 -> (captured as Ref.FloatRef).element = 0f
            else -> with(p1 as DrawScope) {
                // The inset is 2.5 dp turned into pixels with the current density, so key glyphs
                // keep the same physical margin at any density.
                val inset = 2.5f.dp.toPx()
                when ((captured as KeyGlyph).ordinal) {
                    0 -> {
                        // Pause: two vertical bars
                        val barWidth = 1.3f * inset
                        drawLine(
                            Color.Black,
                            Offset(size.width * 0.3f, inset),
                            Offset(size.width * 0.3f, size.height - inset),
                            barWidth,
                            StrokeCap.Round
                        )
                        drawLine(
                            Color.Black,
                            Offset(size.width * 0.7f, inset),
                            Offset(size.width * 0.7f, size.height - inset),
                            barWidth,
                            StrokeCap.Round
                        )
                    }
                    1 -> {
                        // Play: filled triangle
                        val path = Path()
                        // The triangle spans 0.22–0.9 of the width and 0.08–0.92 of the height,
                        // and with no stroke style it is filled.
                        path.moveTo(size.width * 0.22f, size.height * 0.08f)
                        path.lineTo(size.width * 0.9f, size.height / 2f)
                        path.lineTo(size.width * 0.22f, size.height * 0.92f)
                        path.close()
                        drawPath(path, Color.Black)
                    }
                    2 -> {
                        // Cross: two diagonals
                        drawLine(
                            Color.Black,
                            Offset(inset, inset),
                            Offset(size.width - inset, size.height - inset),
                            inset,
                            StrokeCap.Round
                        )
                        drawLine(
                            Color.Black,
                            Offset(size.width - inset, inset),
                            Offset(inset, size.height - inset),
                            inset,
                            StrokeCap.Round
                        )
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }
        // Every branch except 2 and 3 reaches this line and returns Unit.
        return Unit
    }

}
