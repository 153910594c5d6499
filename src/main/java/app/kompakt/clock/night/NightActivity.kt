/*
 * Draws a full-screen night clock with the large time, a date line and the next alarm within a
 * day, and a strip of keys along the bottom that hides after eight seconds without a tap. Each tap
 * on the screen bumps a counter, and that restarts the hide timer. The noise key opens a sheet
 * over the clock, and back or a tap above the sheet closes it. In dark mode the key strip and
 * sheet are drawn black-on-white into a layer filtered through INVERT, so they appear
 * white-on-black. WordKey and CloseKey are the shared buttons, and WordKey widths are fixed by the
 * widest measured label.
 */
package app.kompakt.clock.night

import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.os.Bundle
import android.text.format.DateFormat
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import android.view.accessibility.AccessibilityManager
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.ColorMatrixColorFilter
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.kompakt.clock.ClockApp
import app.kompakt.clock.R
import app.kompakt.clock.model.Format
import app.kompakt.clock.model.Settings
import app.kompakt.clock.noise.Noise
import app.kompakt.clock.noise.Sounds
import app.kompakt.clock.ui.Type
import app.kompakt.clock.ui.minuteClock
import com.calralin.mmd.ThemeMMDContent
import java.time.Instant
import java.time.ZoneId
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

// Inverts the colour channels and keeps alpha.
val INVERT =
    ColorMatrixColorFilter(
        ColorMatrix(
            floatArrayOf(
                -1f, 0f, 0f, 0f, 255f,
                0f, -1f, 0f, 0f, 255f,
                0f, 0f, -1f, 0f, 255f,
                0f, 0f, 0f, 1f, 0f,
            ),
        ),
    )

/**
 * Gives a 48dp tap target with no ripple, showing a drawn cross. The semantics supply the spoken
 * label because the canvas has no text.
 */
@Composable
fun CloseKey(
    description: String,
    onClick: () -> Unit,
) {
    Box(
        Modifier.size(48.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                role = Role.Button,
                onClick = onClick,
            ).semantics { contentDescription = description },
        contentAlignment = Alignment.Center,
    ) {
        Canvas(Modifier.size(22.dp)) {
            // Stroke and inset scale with the shorter side, so on the 22dp canvas the stroke is
            // about 1.9dp and the inset about 3.3dp.
            val w = size.minDimension * 0.085f
            val pad = size.minDimension * 0.15f
            drawLine(Color.Black, Offset(pad, pad), Offset(size.width - pad, size.height - pad), strokeWidth = w, cap = StrokeCap.Round)
            drawLine(Color.Black, Offset(size.width - pad, pad), Offset(pad, size.height - pad), strokeWidth = w, cap = StrokeCap.Round)
        }
    }
}

/**
 * Lays out one row of keys: light level, dark, noise (only when noisePlaying is non-null) and
 * close. Each key reports through its callback and does not change state itself.
 */
@Composable
fun Keys(
    light: Int,
    inverted: Boolean,
    modifier: Modifier,
    onLight: (Int) -> Unit,
    onDark: (Boolean) -> Unit,
    noisePlaying: Boolean?,
    onNoise: () -> Unit,
    onDone: () -> Unit,
) {
    val lightIsOff = stringResource(R.string.light_off)
    // Makes one label for each level from 1 to lastIndex, so with lightIsOff in front the list
    // covers indices 0 to lastIndex.
    val lights = (1..Settings.NightLight.lastIndex).map { stringResource(R.string.light_n, it) }
    val darkLabel = stringResource(R.string.dark)
    val noiseOnLabel = stringResource(R.string.noise_on)
    val noiseOffLabel = stringResource(R.string.noise_off)
    val measurer = rememberTextMeasurer()
    val bold = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
    val density = LocalDensity.current
    BoxWithConstraints(
        modifier.then(Modifier.fillMaxWidth())
            .then(
                if (inverted) {
                    // Saves a layer with the inverting filter, draws the content into it, then
                    // restores, which composites the layer through the filter. The white
                    // background comes after this in the modifier chain, so it is drawn inside the
                    // layer and turns black as well.
                    Modifier.drawWithContent {
                        drawIntoCanvas { it.saveLayer(Rect(Offset.Zero, size), Paint().apply { colorFilter = INVERT }) }
                        drawContent()
                        drawIntoCanvas { it.restore() }
                    }
                } else {
                    Modifier
                },
            ).background(Color.White, RectangleShape),
    ) {
        val lightLabels = listOf(lightIsOff) + lights
        val noiseLabel = if (noisePlaying == true) noiseOnLabel else noiseOffLabel
        // All word keys take the widest label's width, so they keep their place while cycling.
        val wordWidth =
            with(density) {
                (lightLabels + listOf(darkLabel, noiseOnLabel, noiseOffLabel))
                    .maxOf { measurer.measure(AnnotatedString(it), bold).size.width }
                    .toDp()
            }
        // Switches to smaller type and padding when three word keys, each with its 12dp padding on
        // both sides, plus the 48dp close key exceed the width inside the row's 8dp padding. For
        // example, 100dp labels on a 411dp screen need 420dp of 395dp, so small is true.
        val small = (wordWidth + 24.dp) * 3 + 48.dp > maxWidth - 16.dp
        Row(
            Modifier.fillMaxWidth().padding(8.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // coerceIn keeps a stored level outside the list from indexing past it. The click
            // wraps around: with four labels, level 3 steps to 0.
            WordKey(lightLabels[light.coerceIn(lightLabels.indices)], wordWidth, small) {
                onLight((light + 1) % lightLabels.size)
            }
            WordKey(darkLabel, wordWidth, small) { onDark(!inverted) }
            if (noisePlaying != null) {
                WordKey(noiseLabel, wordWidth, small, onNoise)
            }
            CloseKey(stringResource(android.R.string.cancel), onDone)
        }
    }
}

/**
 * Shows the time and info line, the auto-hiding key strip and, on request, the noise sheet. Light,
 * noise, tab and volume changes are passed up through the callbacks, and the dark and light values
 * are read from settings.
 */
@Composable
fun NightClock(
    onDone: () -> Unit,
    onLight: (Int) -> Unit,
    noisePlaying: Boolean?,
    onNoise: (Boolean) -> Unit,
    volume: Int,
    maxVolume: Int,
    onVolume: (Int) -> Unit,
    startHidden: Boolean = false,
    autoHide: Boolean = true,
    showInfo: Boolean = true,
) {
    val context = LocalContext.current
    val app = ClockApp.instance
    val settings by app.settings.values.collectAsState()
    val alarms by app.alarms.list.collectAsState()

    val now = minuteClock()
    val use24 = DateFormat.is24HourFormat(context)
    val time = Instant.ofEpochMilli(now).atZone(ZoneId.systemDefault())
    val timeText = Format.clock(time.hour, time.minute, use24)
    // Empty in 24-hour mode, which hides the suffix text below.
    val amPm = if (use24) "" else Format.ampm(time.hour)
    // Only an alarm within the next day is shown.
    val upcoming =
        remember(alarms, now) {
            // Recomputed only when the alarm list or the minute changes. Here 86,400,000 ms is 24
            // hours, so an alarm 23 hours away is kept and one 25 hours away is dropped.
            app.alarms.upcoming(now)?.second?.takeIf { it - now < 86_400_000L }
        }
    // filterNotNull removes a missing alarm, so no separator is left at the end of the date.
    val infoText =
        listOf(
            Format.longDate(now),
            upcoming?.let { stringResource(R.string.alarm_at, Format.time(it, use24)) },
        ).filterNotNull().joinToString("   ·   ")

    val sheetState = remember { mutableStateOf(false) }
    var sheet by sheetState
    // Back closes the sheet only while it is open. Otherwise it falls through to the normal back
    // handling.
    BackHandler(enabled = sheet) { sheet = false }
    // The keys hide after a while without touches.
    val shown = remember { mutableStateOf(true) }
    var keys by shown
    // Only changes to this value matter: each tap increments it, which relaunches the hide effect.
    val touches = remember { mutableIntStateOf(0) }
    val activity by touches
    val talkback =
        remember {
            // Read once when the clock is first composed, so it reflects touch exploration at that
            // moment.
            context.getSystemService(AccessibilityManager::class.java)?.isTouchExplorationEnabled == true
        }
    // Each tap or sheet change cancels any pending delay and shows the keys again. While the sheet
    // is open the keys stay true, but they are not drawn because of the check further down.
    LaunchedEffect(activity, sheet) {
        keys = true
        // Keys stay in reach while touch exploration is on; otherwise they hide after a while
        // with no tap, and the next tap brings them back.
        autoHideKeys(autoHide, talkback, sheetState, shown)
    }

    val inverted = settings.nightDark
    val ink = if (inverted) Color.White else Color.Black
    val paper = if (inverted) Color.Black else Color.White
    Box(
        Modifier.fillMaxSize()
            .background(paper, RectangleShape)
            .pointerInput(Unit) { watchTouches(shown, touches) },
        contentAlignment = Alignment.TopStart,
    ) {
        // Merging lets a screen reader read the time and the info line as one description instead
        // of separate texts.
        BoxWithConstraints(
            Modifier.fillMaxSize().semantics(mergeDescendants = true) {
                contentDescription = Format.time(now, use24) + ", " + infoText
            },
        ) {
            // Room for the keys is kept only while they stay in sight.
            NightClockContent(timeText, amPm, sheet, !autoHide || talkback, ink, infoText)
        }
        if (keys && !sheet) {
            // In this strip the noise key opens the sheet rather than toggling playback directly.
            KeysStrip(
                settings.nightLight,
                settings.nightDark,
                Modifier.align(Alignment.BottomCenter),
                { onLight(it) },
                { dark -> ClockApp.settings.update { it.copy(nightDark = dark) } },
                noisePlaying,
                { sheet = true },
                onDone,
            )
        }
        // The sheet is drawn only when noise is available, so a null noisePlaying never shows it.
        if (sheet && noisePlaying != null) {
            NoiseSheetPanel(settings.nightDark, noisePlaying, onNoise, volume, maxVolume, onVolume) {
                sheet = false
            }
        }
    }
}

/**
 * Shows a panel below a 64dp top strip, holding a headline with the volume, one key per sound tab
 * and a play toggle. A tap outside the panel or on the close key dismisses it, and tab selection
 * and play state are reported through callbacks.
 */
@Composable
fun NoiseSheet(
    inverted: Boolean,
    playing: Boolean,
    onNoise: (Boolean) -> Unit,
    tab: Int,
    volume: Int,
    onSelect: (Int) -> Unit,
    onDismiss: () -> Unit,
) {
    val settings by ClockApp.instance.settings.values.collectAsState()
    val tabs = Sounds.tabs(settings.noiseMine)
    val marks = remember { mutableStateOf(settings.noiseLevels) }
    LaunchedEffect(settings.noiseLevels) { marks.value = settings.noiseLevels }
    // The toggle reads the current playing value through this state, so it flips actual playback
    // rather than a value captured earlier.
    val latestPlaying = rememberUpdatedState(playing)
    val measurer = rememberTextMeasurer()
    val density = LocalDensity.current
    val headline = stringResource(R.string.noise)
    val subline = stringResource(R.string.volume_n, volume)
    val bold = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
    Box(Modifier.fillMaxSize()) {
        // Covers the whole screen beneath the panel. Because the panel starts 64dp down, taps in
        // that top strip reach this layer and dismiss the sheet.
        Box(
            Modifier.fillMaxSize().clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onDismiss,
            ),
        )
        BoxWithConstraints(
            Modifier.fillMaxSize()
                .padding(top = 64.dp)
                .then(
                    if (inverted) {
                        Modifier.drawWithContent {
                            drawIntoCanvas { it.saveLayer(Rect(Offset.Zero, size), Paint().apply { colorFilter = INVERT }) }
                            drawContent()
                            drawIntoCanvas { it.restore() }
                        }
                    } else {
                        Modifier
                    },
                ).background(Color.White, RectangleShape)
                // Taps on the sheet itself do not reach the dismissing area behind it.
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) {},
        ) {
            val labels = tabs.map { Sounds.name(it) }
            val wordWidth =
                with(density) {
                    // Falls back to zero width when there are no tabs, where maxOfOrNull returns
                    // null.
                    labels.maxOfOrNull { measurer.measure(AnnotatedString(it), bold).size.width }?.toDp() ?: 0.dp
                }
            // The 24dp is each key's 12dp padding on both sides; for example, five 60dp tabs need
            // 420dp, which overflows a 360dp width and makes every tab small.
            val small = (wordWidth + 24.dp) * labels.size > maxWidth
            Column(Modifier.fillMaxWidth().padding(16.dp)) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(headline, color = Color.Black, style = bold)
                        Text(subline, color = Color.Black, style = MaterialTheme.typography.bodyMedium)
                    }
                    CloseKey(headline, onDismiss)
                }
                Row(
                    Modifier.fillMaxWidth().padding(vertical = 16.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                ) {
                    // The selected tab is always drawn small, which is how it stands out from the
                    // others.
                    labels.forEachIndexed { index, label ->
                        WordKey(label, wordWidth, small || index == tab) { onSelect(index) }
                    }
                }
                // The play key carries the headline as its label and flips playback on each tap.
                WordKey(headline, wordWidth, small) { onNoise(!latestPlaying.value) }
            }
        }
    }
}

/**
 * Renders a bordered 52dp-high key whose text box has a fixed width, so keys sharing a width line
 * up however their labels change. Text is kept to one unwrapped line, and small switches both font
 * size and side padding. The black border turns white inside an inverted layer.
 */
@Composable
fun WordKey(
    name: String,
    width: Dp,
    small: Boolean,
    onClick: () -> Unit,
) {
    Box(
        Modifier.height(52.dp)
            .border(2.dp, Color.Black, RoundedCornerShape(14.dp))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                role = Role.Button,
                onClick = onClick,
            ).padding(horizontal = if (small) 8.dp else 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            name,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            fontSize = if (small) Type.Small else Type.Button,
            textAlign = TextAlign.Center,
            softWrap = false,
            maxLines = 1,
            modifier = Modifier.width(width),
        )
    }
}

/**
 * The night clock's window, opened from Home's moon: full screen, kept on, turned on its side as
 * Settings' nightTurn says (1 or 3, a quarter turn either way), at the light level of the
 * settings. Its volume steps and keys steer the music stream, which the noise plays on. Ringer
 * closes it through [shown] when an alarm is stopped.
 */
class NightActivity : ComponentActivity() {
    private val audio: AudioManager
        get() = getSystemService(AudioManager::class.java)!!

    private val _volume = MutableStateFlow(0)
    /** The music stream's volume, as last read. */
    val volume: StateFlow<Int> = _volume

    val maxVolume: Int
        get() = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shown = this
        requestedOrientation = if (ClockApp.settings.now.nightTurn == 3)
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        controller.hide(WindowInsetsCompat.Type.systemBars())
        volumeControlStream = AudioManager.STREAM_MUSIC
        brightness(ClockApp.settings.now.nightLight)
        // ThemeMMDContent id 1 is the body of the content lambda: (Composer, Int) -> Unit.
        @Suppress("UNCHECKED_CAST")
        val content = ThemeMMDContent(1, this) as Any as (Composer, Int) -> Unit
        setContent { content(currentComposer, 0) }
    }

    override fun onResume() {
        super.onResume()
        _volume.value = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
    }

    override fun onDestroy() {
        if (shown === this) shown = null
        super.onDestroy()
    }

    /** Keeps the light level (an index into Settings.NightLight) and dims the screen to it. */
    fun light(level: Int) {
        ClockApp.settings.update(NightLightUpdate(level, 1))
        brightness(level)
    }

    private fun brightness(level: Int) {
        window.attributes = window.attributes.apply {
            screenBrightness = Settings.NightLight[level.coerceIn(Settings.NightLight.indices)]
        }
    }

    fun playNoise(on: Boolean) = if (on) Noise.play() else Noise.stop()

    fun setVolume(level: Int) {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, level.coerceIn(0, maxVolume), 0)
        _volume.value = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
    }

    companion object {
        /** The night clock on screen, if any. */
        var shown: NightActivity? = null
    }
}
