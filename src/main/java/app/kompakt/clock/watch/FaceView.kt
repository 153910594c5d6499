/*
 * The reference face: a View that draws the time of its now source, leadMs ahead, in large
 * figures; with dial on, the date under them and a ring of sixty second marks, those passed this
 * minute drawn heavy. It redraws at each new second of the shown time. While the first value of
 * its tag is true (the beeps setting) it beeps the last five seconds of each minute short and the
 * minute itself long, on the media stream.
 */
package app.kompakt.clock.watch

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.media.AudioManager
import android.media.ToneGenerator
import android.util.TypedValue
import android.view.View
import app.kompakt.clock.model.Format
import java.time.Instant
import java.time.ZoneId
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class FaceView(context: Context) : View(context) {
    /** The time source, in wall-clock milliseconds. */
    var now: () -> Long = System::currentTimeMillis
    var dial = false
    var digitsSp = 64f
    var leadMs = 0
    var is24 = true

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        textAlign = Paint.Align.CENTER
        typeface = Typeface.DEFAULT_BOLD
        fontFeatureSettings = "tnum"
        strokeCap = Paint.Cap.ROUND
    }
    private var tone: ToneGenerator? = null

    /** The last second beeped for, so that each second beeps once at most. */
    private var beeped = Long.MIN_VALUE

    /** Runs at the start of each second of the shown time. */
    private val tick = object : Runnable {
        override fun run() {
            val shown = now() + leadMs
            beep(Math.floorDiv(shown, 1000L))
            invalidate()
            postDelayed(this, 1000 - Math.floorMod(shown, 1000L))
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        post(tick)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(tick)
        tone?.release()
        tone = null
        super.onDetachedFromWindow()
    }

    private fun beep(second: Long) {
        if ((tag as? Pair<*, *>)?.first != true || second == beeped) return
        beeped = second
        val secondOfMinute = Math.floorMod(second, 60L)
        if (secondOfMinute != 0L && secondOfMinute < 55L) return
        val t = tone ?: runCatching { ToneGenerator(AudioManager.STREAM_MUSIC, 80) }.getOrNull() ?: return
        tone = t
        t.startTone(ToneGenerator.TONE_SUP_DIAL, if (secondOfMinute == 0L) 500 else 100)
    }

    override fun onDraw(canvas: Canvas) {
        val shown = now() + leadMs
        val t = Instant.ofEpochMilli(shown).atZone(ZoneId.systemDefault())
        val cx = width / 2f
        val cy = height / 2f
        val radius = min(width, height) / 2f * 0.94f
        if (dial) {
            // Marks point inwards from the rim; every fifth is longer.
            for (i in 0 until 60) {
                val a = Math.toRadians(i * 6.0 - 90)
                val inner = radius * if (i % 5 == 0) 0.86f else 0.92f
                paint.strokeWidth = radius * if (i <= t.second) 0.035f else 0.012f
                canvas.drawLine(
                    cx + inner * cos(a).toFloat(), cy + inner * sin(a).toFloat(),
                    cx + radius * cos(a).toFloat(), cy + radius * sin(a).toFloat(), paint,
                )
            }
        }
        val hour = if (is24) "%02d".format(t.hour) else "%d".format((t.hour + 11) % 12 + 1)
        val figures = hour + ":%02d:%02d".format(t.minute, t.second)
        // The figures shrink from digitsSp where they would not fit inside the ring or the view.
        val room = if (dial) radius * 1.5f else width * 0.92f
        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, digitsSp, resources.displayMetrics)
        val wide = paint.measureText(figures)
        if (wide > room) paint.textSize = paint.textSize * room / wide
        val size = paint.textSize
        canvas.drawText(figures, cx, cy + size * 0.35f, paint)
        if (dial) {
            paint.textSize = size * 0.3f
            canvas.drawText(Format.longDate(shown), cx, cy + size * 1.05f, paint)
        }
    }
}
