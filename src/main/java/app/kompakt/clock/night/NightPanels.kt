/*
 * The night clock's key strip and noise sheet as NightClock shows them: each gives its content
 * (KeysContent, NoiseSheetContent) the constraints, words and states it measures and reads. Both
 * are drawn black on white, through the INVERT layer (GlyphOrCallbackLambda id 4) in dark mode.
 */
package app.kompakt.clock.night

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import app.kompakt.clock.ClockApp
import app.kompakt.clock.R
import app.kompakt.clock.model.Settings
import app.kompakt.clock.noise.Sounds
import app.kompakt.clock.ui.GlyphOrCallbackLambda

/** The inverting layer in dark mode, else nothing. */
private fun Modifier.inverted(on: Boolean) =
    if (on) drawWithContent { GlyphOrCallbackLambda(4)(this) } else this

/**
 * The key strip along the bottom: back (closes the clock), dimmer and brighter around the light
 * level, the Dark switch and, unless [noise] is null, the noise key that opens the sheet.
 */
@Composable
internal fun KeysStrip(
    light: Int,
    dark: Boolean,
    modifier: Modifier,
    onLight: (Int) -> Unit,
    onDark: (Boolean) -> Unit,
    noise: Boolean?,
    onOpenNoise: () -> Unit,
    onDone: () -> Unit,
) {
    // The words of levels 1 and up; level 0 is the off word.
    val levels = ArrayList((1..Settings.NightLight.lastIndex).map { stringResource(R.string.light_n, it) })
    val measurer = rememberTextMeasurer()
    val bold = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
    val density = LocalDensity.current
    BoxWithConstraints(
        modifier.fillMaxWidth().inverted(dark).background(Color.White, RectangleShape),
    ) {
        KeysContent(
            density, levels, stringResource(R.string.light_off), stringResource(R.string.dark),
            noise, stringResource(R.string.noise_on), stringResource(R.string.noise_off), measurer,
            bold, dark, onDark, onOpenNoise, onDone, light, onLight,
        )(this)
    }
}

/**
 * The noise sheet below a 64 dp strip that keeps the time in sight: play switch, volume steps
 * (the music stream, up to [maxVolume]), the band faders and the sound tabs. A tap on the strip or
 * on Done closes it.
 */
@Composable
internal fun NoiseSheetPanel(
    inverted: Boolean,
    playing: Boolean,
    onNoise: (Boolean) -> Unit,
    volume: Int,
    maxVolume: Int,
    onVolume: (Int) -> Unit,
    onDismiss: () -> Unit,
) {
    val prefs = remember { mutableStateOf(ClockApp.settings.now) }
    LaunchedEffect(Unit) { ClockApp.settings.values.collect { prefs.value = it } }
    // The faders' working copy, which follows the saved levels.
    val levels = remember { mutableStateOf(prefs.value.noiseLevels) }
    LaunchedEffect(prefs.value.noiseLevels) { loadNoiseLevels(prefs, levels) }
    val nowPlaying = remember { mutableStateOf(playing) }.apply { value = playing }
    val measurer = rememberTextMeasurer()
    val density = LocalDensity.current
    val bold = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
    val title = stringResource(R.string.noise)
    val widest = stringResource(R.string.volume_n, maxVolume)
    Box(Modifier.fillMaxSize()) {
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
                .inverted(inverted)
                .background(Color.White, RectangleShape)
                // Taps on the sheet itself do not reach the closing area behind it.
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {},
        ) {
            NoiseSheetContent(
                density, title, widest, measurer, bold, nowPlaying, onNoise,
                Sounds.tabs(prefs.value.noiseMine), playing, volume, onVolume, maxVolume, onDismiss,
                levels, prefs,
            )
        }
    }
}
