/*
 * A single callable class holds many small callback bodies, and the constructor's classId fixes
 * which one invoke runs. The bodies fall into a few groups: selectors that return a trimmed String
 * or one Alarm field, draw lambdas for DrawScope or ContentDrawScope, semantics blocks, a
 * DisposableEffect cleanup, and handlers that keep the settings as they are or stop the noise. Each
 * instance keeps only its classId and holds no other state.
 */
package app.kompakt.clock.ui

import android.content.Intent
import android.util.Log

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.unit.dp

import app.kompakt.clock.ClockApp
import app.kompakt.clock.model.Alarm
import app.kompakt.clock.night.INVERT
import app.kompakt.clock.noise.Noise
import app.kompakt.clock.noise.NoiseService

// Shared callback holder; classId selects which callback body runs.
class GlyphOrCallbackLambda(val classId:Int):(Any?)->Any? {override fun invoke(p1: Any?): Any? {
// Each branch casts p1 to the type its body expects, so passing the wrong argument type for a
// given classId throws ClassCastException. Any classId not listed, negative ones included, falls
// through to the else branch.
when (classId) {
0 -> {
p1 as String
return p1.trim()
}
1 -> {
// Branches 1 to 3 return a single Alarm field, which suits use as a sort key or selector.
p1 as Alarm
return p1.hour
}
2 -> {
p1 as Alarm
return p1.minute
}
3 -> {
p1 as Alarm
return p1.id
}
4 -> {
p1 as ContentDrawScope
return p1.run {
val paint = Paint().apply { colorFilter = INVERT }
// The layer covers the whole size and is drawn with INVERT as its color filter, so restore()
// composites everything drawContent() drew through that filter.
drawIntoCanvas { canvas -> canvas.saveLayer(Rect(Offset.Zero, size), paint); drawContent(); canvas.restore() }
}}
5 -> {
p1 as DrawScope
return p1.run {
        // s is both the stroke width and the inset, which keeps the round caps (radius s/2) inside
        // the bounds. For example, at density 2 in a 24px box, s=4.5 and the first diagonal runs
        // from (4.5,4.5) to (19.5,19.5).
        val s = 2.25f.dp.toPx()
        drawLine(Color.Black, Offset(s, s), Offset(size.width - s, size.height - s), strokeWidth = s, cap = StrokeCap.Round)
        drawLine(Color.Black, Offset(size.width - s, s), Offset(s, size.height - s), strokeWidth = s, cap = StrokeCap.Round)
    }}
6 -> {
p1 as Boolean
return run {
// The toggle hands the settings back unchanged; branch 28 and else do the same.
ClockApp.settings.update { it /* this app has no such setting */ }
}}
7 -> {
p1 as Touch
return Unit}
8 -> {
p1 as String
return Noise.run {
// The teardown runs in this order: focus-resume is turned off, the noisy watch is stopped, audio
// focus is abandoned, NoiseService is stopped and the wake lock is released. Only then are playing
// set to false and the message published as error.
Log.w("ClockNoise", "Noise stopped: $p1")
resumeOnFocus = false; watchNoisy(false)
audio.abandonAudioFocusRequest(focus)
ClockApp.context.let { it.stopService(Intent(it, NoiseService::class.java)) }
wake.release()
_playing.value = false; error.value = p1
}}
9 -> {
p1 as SemanticsPropertyReceiver
return p1.run {
heading()
}}
10 -> {
p1 as SemanticsPropertyReceiver
return run {
}}
11 -> {
p1 as SemanticsPropertyReceiver
return p1.run {
heading()
}}
12 -> {
p1 as SemanticsPropertyReceiver
return p1.run {
heading()
}}
13 -> {
p1 as SemanticsPropertyReceiver
return p1.run {
heading()
}}
14 -> {
p1 as DrawScope
return p1.run {
// Putting y at 0.5 centres the 1px line on the first pixel row; the dash is 3px on and 2px off.
drawLine(Color.Black, Offset(0f, 0.5f), Offset(size.width, 0.5f),
        strokeWidth = 1f,
        pathEffect = PathEffect.dashPathEffect(floatArrayOf(3f, 2f), 0f)
    )}}
15 -> {
p1 as DrawScope
return p1.run {
        val s = 1.6f.dp.toPx(); val b = Color.Black
        // The two strokes form a chevron: from the top-left to the right middle, then back to the
        // bottom-left, inset by s.
        drawLine(b, Offset(s, s), Offset(size.width - s, size.height / 2f), s, cap = StrokeCap.Round); drawLine(b, Offset(size.width - s, size.height / 2f), Offset(s, size.height - s), s, cap = StrokeCap.Round)
    }}
16 -> {
p1 as DrawScope
return p1.run {
        // The ring's centre sits at s+r, so its stroke's outer edge lies s/2 from the top-left.
        // The second line starts at 1.75r+s on the diagonal, just outside the ring, and runs to
        // the opposite corner.
        val s = 2f.dp.toPx(); val r = size.width * 0.36f; val centre = Offset(s + r, s + r); val b = Color.Black
        drawCircle(b, r, centre, style = Stroke(s)); drawLine(b, Offset(r * 1.75f + s, r * 1.75f + s), Offset(size.width - s/2f, size.height - s/2f), s, cap = StrokeCap.Round)
    }}
17 -> {
p1 as DrawScope
return p1.run {
        val s = 2.25f.dp.toPx(); val b = Color.Black
        // The lines are the same as in branch 5, but square caps reach s/2 past each endpoint.
        drawLine(b, Offset(s, s), Offset(size.width - s, size.height - s), strokeWidth = s, cap = StrokeCap.Square)
        drawLine(b, Offset(size.width - s, s), Offset(s, size.height - s), strokeWidth = s, cap = StrokeCap.Square)
    }}
18 -> {
p1 as DrawScope
return p1.run {
        val s = 2.25f.dp.toPx(); val m = size.height / 2f; val b = Color.Black
        // All three lines start at the left middle; the two short ones rise and fall to x=m at 45
        // degrees.
        drawLine(b, Offset(s / 2f, m), Offset(size.width, m), s, cap = StrokeCap.Square)
        drawLine(b, Offset(s / 2f, m), Offset(m, s / 2f), s, cap = StrokeCap.Square)
        drawLine(b, Offset(s / 2f, m), Offset(m, size.height - s / 2f), s, cap = StrokeCap.Square)
    }}
19 -> {
p1 as DrawScope
return p1.run {
        val s = 2.25f.dp.toPx(); val c = Color.White
        // Branches 19 and 21 draw the same white check shape in fractions of size and differ only
        // in stroke width.
        drawLine(c, Offset(size.width * 0.08f, size.height * 0.52f), Offset(size.width * 0.38f, size.height * 0.82f), s, cap = StrokeCap.Round)
        drawLine(c, Offset(size.width * 0.38f, size.height * 0.82f), Offset(size.width * 0.92f, size.height * 0.20f), s, cap = StrokeCap.Round)
    }}
20 -> {
p1 as SemanticsPropertyReceiver
return run {
}}
21 -> {
p1 as DrawScope
return p1.run {
        val s = 1.9f.dp.toPx(); val c = Color.White
        drawLine(c, Offset(size.width * 0.08f, size.height * 0.52f), Offset(size.width * 0.38f, size.height * 0.82f), s, cap = StrokeCap.Round)
        drawLine(c, Offset(size.width * 0.38f, size.height * 0.82f), Offset(size.width * 0.92f, size.height * 0.20f), s, cap = StrokeCap.Round)
    }}
22 -> {
p1 as DrawScope
return p1.run {
        // Coordinates are multiples of u, a grid of width/34, and the closed path uses round
        // joins.
        val u = size.width / 34f; val s = 2.25f.dp.toPx(); val b = Color.Black
        val body = Path().apply { moveTo(22f*u,3f*u); lineTo(31f*u,12f*u); lineTo(12f*u,31f*u); lineTo(3f*u,31f*u); lineTo(3f*u,22f*u); close() }
        drawPath(body, b, style = Stroke(s, join = StrokeJoin.Round))
        drawLine(b, Offset(18f*u,7f*u), Offset(27f*u,16f*u), s)
    }}
23 -> {
p1 as DrawScope
return p1.run {
        val s = 2.dp.toPx(); val c = Color.White
        // The lines span the full size with no inset, crossing at the centre.
        drawLine(c, Offset(size.width / 2f, 0f), Offset(size.width / 2f, size.height), s)
        drawLine(c, Offset(0f, size.height / 2f), Offset(size.width, size.height / 2f), s)
    }}
24 -> {
p1 as DrawScope
return p1.run {
        val w = size.width; val x = w * 0.085f
        // Each knob is filled white before its black ring is drawn, so the track under it is
        // hidden; reversing the two calls would show the track through the knob.
        for ((sf, ff) in listOf(0.24f to 0.64f, 0.50f to 0.36f, 0.76f to 0.60f)) {
            val y = w * sf
            drawLine(Color.Black, Offset(w * 0.12f, y), Offset(w * 0.88f, y), x, cap = StrokeCap.Round)
            drawCircle(Color.White, w * 0.10f, Offset(w * ff, y))
            drawCircle(Color.Black, w * 0.10f, Offset(w * ff, y), style = Stroke(x))
        }
    }}
25 -> {
p1 as DrawScope
return p1.run {
        val s = 2.25f.dp.toPx(); val w = size.width; val b = Color.Black
        // Every coordinate is scaled from width alone, so the shape keeps its proportions only in
        // a square area.
        val tubeY = w * 0.26f; val neckX = w * 0.39f; val neckY = w * 0.12f; val endX = w * 0.61f
        drawLine(b, Offset(w * 0.14f, tubeY), Offset(w * 0.86f, tubeY), s, cap = StrokeCap.Round)
        drawLine(b, Offset(neckX, tubeY), Offset(neckX, neckY), s, cap = StrokeCap.Round)
        drawLine(b, Offset(neckX, neckY), Offset(endX, neckY), s, cap = StrokeCap.Round)
        drawLine(b, Offset(endX, neckY), Offset(endX, tubeY), s, cap = StrokeCap.Round)
        val body = Path().apply { moveTo(w * 0.24f, w * 0.28f); lineTo(w * 0.29f, w * 0.90f); lineTo(w * 0.71f, w * 0.90f); lineTo(w * 0.76f, w * 0.28f) }
        drawPath(body, b, style = Stroke(s, cap = StrokeCap.Round, join = StrokeJoin.Round))
        drawLine(b, Offset(w * 0.42f, w * 0.44f), Offset(w * 0.43f, w * 0.74f), s * 0.85f, cap = StrokeCap.Round)
        drawLine(b, Offset(w * 0.58f, w * 0.44f), Offset(w * 0.57f, w * 0.74f), s * 0.85f, cap = StrokeCap.Round)
    }}
26 -> {
p1 as DrawScope
return p1.run {
        val w = size.width
        val outer = Path().apply { addOval(Rect(Offset(w * 0.12f, w * 0.12f), Size(w * 0.76f, w * 0.76f))) }
        val inner = Path().apply { addOval(Rect(Offset(w * 0.36f, w * 0.00f), Size(w * 0.64f, w * 0.64f))) }
        // Subtracting the offset circle from the outer one leaves a crescent, which is stroked at
        // 0.085 of the width.
        drawPath(Path().apply { op(outer, inner, PathOperation.Difference) }, Color.Black, style = Stroke(w * 0.085f, join = StrokeJoin.Round))
    }}
27 -> {
p1 as DisposableEffectScope
return p1.run {
        // This app has no audio routing, so there is nothing to release.
        onDispose { }
    }}
28 -> {
p1 as Boolean
return run {
ClockApp.settings.update { it /* this app has no such setting */ }
}}
else -> {
p1 as Boolean
return run {
ClockApp.settings.update { it /* this app has no such setting */ }
}}
}
}
}
