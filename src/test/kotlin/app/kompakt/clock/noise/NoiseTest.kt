/*
 * The sleep noise: played from Settings → Noise, shaped by the band sliders (measured on the
 * samples the AudioTrack receives), kept, paused for an alarm and back after a snooze; then the
 * band shaping it rests on, and how a shape is kept as a sound.
 */
package app.kompakt.clock.noise

import android.media.AudioManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import app.kompakt.clock.ClockApp
import app.kompakt.clock.MainActivity
import app.kompakt.clock.model.Settings
import app.kompakt.clock.ring.Ring
import app.kompakt.clock.ring.Ringer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioTrack

@RunWith(RobolectricTestRunner::class)
class NoiseTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private val written = LinkedBlockingQueue<ByteArray>()
    private val listener = ShadowAudioTrack.OnAudioDataWrittenListener { _, data, _ -> written.add(data.copyOf()) }

    @After fun quiet() {
        ShadowAudioTrack.removeAudioDataListener(listener)
        rule.runOnUiThread { Noise.stop() }
    }

    /** The energy below 180 Hz in the next buffers written, past those begun before a change. */
    private fun bass(): Double {
        written.clear()
        return List(5) { written.poll(10, TimeUnit.SECONDS)!! }.drop(2).sumOf { bytes ->
            val n = bytes.size / 2
            val x = DoubleArray(n) { (bytes[2 * it].toInt() and 0xff or (bytes[2 * it + 1].toInt() shl 8)).toDouble() }
            (1..180 * n / 44_100).sumOf { k ->
                var re = 0.0
                var im = 0.0
                for (i in 0 until n) {
                    re += x[i] * cos(2 * PI * k * i / n)
                    im += x[i] * sin(2 * PI * k * i / n)
                }
                re * re + im * im
            }
        }
    }

    @Test fun playShapeKeepAndPause() {
        ShadowAudioTrack.addAudioDataListener(listener)
        val app = ClockApp.instance
        rule.onNodeWithContentDescription("Settings").performClick()
        rule.onNodeWithText("Noise").performClick()
        rule.onNodeWithText("Play").performClick()
        val started = shadowOf(app).nextStartedService
        assertEquals(NoiseService::class.java.name, started.component!!.className)
        val service = Robolectric.buildService(NoiseService::class.java, started).create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)

        val full = bass()
        for (band in listOf("31 Hz", "63 Hz", "125 Hz")) {
            rule.onNodeWithContentDescription(band).performSemanticsAction(SemanticsActions.SetProgress) { it(0f) }
        }
        assertTrue(bass() < full / 20)
        // Kept: what a restart reads back.
        val kept = Settings(app).now
        assertEquals(listOf(0f, 0f, 0f, 0.8f), kept.noiseLevels.take(4))
        assertEquals(Sounds.MINE, kept.noiseSound)
        rule.onNodeWithText("Soft").performClick()
        assertEquals(Sounds.soft.levels, ClockApp.settings.now.noiseLevels)

        // An alarm takes the focus for good (the system tells the noise), a snooze gives it back.
        val focus = shadowOf(app.getSystemService(AudioManager::class.java)).lastAudioFocusRequest.listener
        val ring = Ring(Ring.Kind.Alarm, 1, "", 0, null, 0, 0)
        rule.runOnUiThread {
            Ringer.add(app, ring, null)
            focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        }
        assertFalse(Noise.playing.value)
        rule.runOnUiThread { Ringer.snooze(ring) }
        assertTrue(Noise.playing.value)

        rule.onNodeWithText("Pause").performClick()
        assertFalse(Noise.playing.value)
        assertEquals(NoiseService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    /** The energy of each octave band (half an octave either side of its centre) for these levels. */
    private fun octaves(levels: List<Float>): List<Double> {
        val gains = Noise.gains(levels)
        return Bands.centers.map { c ->
            gains.indices.filter { it * 44_100.0 / 8192 in c / sqrt(2.0)..<c * sqrt(2.0) }
                .sumOf { gains[it].toDouble() * gains[it] }
        }
    }

    @Test fun bandShaping() {
        // Equal levels give every octave the same energy (the top one is cut at half the rate).
        val flat = octaves(List(10) { 1f })
        for (e in flat.subList(1, 9)) assertEquals(1.0, e / flat[4], 0.1)
        // A level spans 40 dB: 0.5 is 20 dB down at its centre, 0 silences it, far bands stay.
        val levels = List(10) { if (it == 4) 0.5f else if (it == 6) 0f else 1f }
        val full = Noise.gains(List(10) { 1f })
        val gains = Noise.gains(levels)
        val centre = { band: Int -> Math.round(Bands.centers[band] * 8192 / 44_100.0).toInt() }
        assertEquals(0.1, (gains[centre(4)] / full[centre(4)]).toDouble(), 0.005)
        assertTrue(gains[centre(6)] < full[centre(6)] / 100)
        val shaped = octaves(levels)
        assertEquals(flat[1], shaped[1], 1e-9)
        assertEquals(flat[9], shaped[9], 1e-9)
        // Nothing below half an octave under the lowest centre, the steady part included.
        assertTrue((0..4).all { full[it] == 0f })
        assertTrue(full[5] > 0f)
    }

    @Test fun aPresetsOwnLevelsStayThePresetAndMineComesBack() {
        Noise.preview(Sounds.soft.levels)
        assertEquals("soft", ClockApp.settings.now.noiseSound)
        assertEquals(null, ClockApp.settings.now.noiseMine)
        val mine = List(10) { 0.5f }
        ClockApp.settings.update { it.copy(noiseMine = mine) }
        Noise.choose(Sounds.MINE)
        assertEquals(mine, ClockApp.settings.now.noiseLevels)
    }
}
