/*
 * Lays out the bottom key row inside a BoxWithConstraints scope and picks normal or compact sizing
 * by comparing the measured words plus a fixed width with the available maximum width. That one
 * flag then sets the level text size, the width of the level text and noise key, and the gaps
 * between keys. The stepper, dark switch and noise key only report changes through the callbacks.
 * The shown values come back in as constructor arguments on the next composition.
 */
package app.kompakt.clock.night

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

import app.kompakt.clock.R
import app.kompakt.clock.model.Settings
import app.kompakt.clock.ui.BackSlot
import app.kompakt.clock.ui.Space
import app.kompakt.clock.ui.StepKey
import app.kompakt.clock.ui.SwitchKey
import app.kompakt.clock.ui.Type

/*
    The key row. The words are measured at the Label size; when they and the
    fixed parts of the row don't fit the available width, the row switches to
    the compact sizes (Small text, tighter gaps).

    Layout: [Back] [▼ level ▲] [Dark] [noise]
 */

// Width in px of a single line of text at the given font size
private fun measureWidth(measurer: TextMeasurer, style: TextStyle, text: String, size: TextUnit): Int =
    measurer.measure(text, style.copy(fontSize = size), maxLines = 1).size.width

internal class KeysContent (
    private val density: Density,
    private val levels: ArrayList<String>,
    private val off: String,            // level = 0
    private val darkWord: String,
    private val noise: Boolean?,
    private val noiseOn: String,
    private val noiseOff: String,
    private val measurer: TextMeasurer,
    private val bold: TextStyle,
    private val dark: Boolean,
    private val onDark: (Boolean) -> Unit,
    private val onOpenNoise: () -> Unit,
    private val onDone: () -> Unit,
    private val light: Int,
    private val onLight: (Int) -> Unit,
) : @Composable (BoxWithConstraintsScope) -> Unit {

    override @Composable
     operator fun invoke(scope: BoxWithConstraintsScope) {

        // Words measured at the reference size (Label); the value style is bold.
        val refW = (levels + off).maxOf { measureWidth(measurer, bold, it, Type.Label) }
        // Each word group contributes its widest member: the widest level or off word, the dark
        // word, and the wider noise state, which is added only when the noise key exists.
        val refWords = refW +
                measureWidth(measurer, bold, darkWord, Type.Label) +
                if (noise != null) maxOf(
                    measureWidth(measurer, bold, noiseOn, Type.Label),
                    measureWidth(measurer, bold, noiseOff, Type.Label)) else 0

        // Fixed part of the row (keys, gaps and padding), in dp
        val fixed = (if (noise != null) 4 else 3) * 10 + (if (noise != null) 28 else 0) + 264 + 12

        // Worked example with the noise key: fixed is 4 × 10 + 28 + 264 + 12 = 344 dp, which is
        // 688 px at density 2. Adding 350 px of words gives 1038 px, which is more than a 1000 px
        // maxWidth, so compact is true. Without the noise key, fixed is 306 dp.
        val compact = with(density) { fixed.dp.roundToPx() } + refWords > scope.constraints.maxWidth

        // key sizes from the widest word at the chosen size
        val kLabel = if (compact) Type.Small else Type.Label
        // The words are measured again at the chosen size. The level text is then as wide as its
        // widest word, so the neighbouring keys do not shift as the level steps.
        val refL = (levels + off).maxOf { measureWidth(measurer, bold, it, kLabel) }
        // Padding is added around the widest word: 14 dp normally and 8 dp when compact. For
        // example, 60 px at density 2 gives 30 + 14 = 44 dp.
        val keyW = (if (compact) 8 else 14).dp + with(density) { refL.toDp() }
        // The key is wide enough for either noise word plus 4 dp, so it keeps its width when the
        // state flips.
        val noiseW = with(density) { maxOf(
            measureWidth(measurer, bold, noiseOn, kLabel),
            measureWidth(measurer, bold, noiseOff, kLabel)).toDp() } + 4.dp

        Column {

            // top rule
            Box(Modifier.fillMaxWidth().height(Space.Rule).background(Color.Black))

            // In compact mode the gaps between keys shrink from 10 dp to 6 dp, while the vertical
            // and end padding stay the same.
            Row(
                Modifier.fillMaxWidth().padding(top = 10.dp, end = 12.dp, bottom = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(if (compact) 6.dp else 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box (
                    modifier = Modifier.height(52.dp),
                    contentAlignment = Alignment.TopStart

                ) { BackSlot(onDone) }

                // The weighted stepper group takes whatever width the other keys leave and centres
                // the dimmer, level text and brighter keys within it.
                Row(Modifier.weight(1f), horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically) {

                    // Dimmer is enabled only while light is above 0, so this key never requests a
                    // level below 0.
                    StepKey(false, light > 0, stringResource(R.string.dimmer)) { onLight(light - 1) }
                    // Level 0 shows the off word, and level n shows levels[n - 1]. So levels holds
                    // the words for level 1 upward.
                    Text(
                        text = if (light == 0) off else levels[light - 1],
                        modifier = Modifier.width(keyW),
                        fontSize = kLabel,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        softWrap = false,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    // Brighter is enabled only while light is below Settings.NightLight.lastIndex,
                    // which caps the level this key can request.
                    StepKey(true, light < Settings.NightLight.lastIndex, stringResource(R.string.brighter)) {
                        onLight(light + 1)
                    }
                }

                // The switch receives the compact flag so that its own sizing follows the row's
                // choice.
                SwitchKey(
                    label = darkWord,
                    checked = dark,
                    secondary = compact,
                    onChange = onDark,
                )

                // noise key: shows the current state and opens the noise settings
                if (noise != null) {
                    // The key uses noiseW in both states, and tapping it only calls onOpenNoise
                    // rather than toggling noise directly.
                    WordKey(if (noise) noiseOn else noiseOff, noiseW, compact, onOpenNoise)
                }
            }
        }
    }
}
