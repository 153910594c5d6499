/*
 * Lays out the noise sheet's body and sends every user action back through callbacks from the
 * caller rather than keeping state of its own. It first measures the title and the widest volume
 * label to decide whether the top row needs smaller text. It then builds the player row, the fader
 * bank with its captions, and the sound tabs. Fader edits write straight into the shared levels
 * state and may start playback, while the sound saved in prefs picks the highlighted tab.
 */
package app.kompakt.clock.night

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

import app.kompakt.clock.R
import app.kompakt.clock.model.Prefs
import app.kompakt.clock.noise.Noise
import app.kompakt.clock.noise.Sounds
import app.kompakt.clock.ui.DocumentItemsOrChoiceLambda
import app.kompakt.clock.ui.SliderBank
import app.kompakt.clock.ui.Space
import app.kompakt.clock.ui.StepKey
import app.kompakt.clock.ui.Tabs
import app.kompakt.clock.ui.Touch
import app.kompakt.clock.ui.Type

import com.calralin.mmd.components.switcher.SwitchMMD
import com.calralin.mmd.components.text.TextMMD

// Content of the noise sheet: a player row (title with play switch, volume steps, Done),
// the fader bank with its bass/treble captions, and the sound tabs.
@Composable
internal fun BoxWithConstraintsScope.NoiseSheetContent(
    density: Density,
    title: String,
    widest: String,
    measurer: TextMeasurer,
    boldStyle: TextStyle,
    nowPlaying: MutableState<Boolean>,
    onPlaying: (Boolean) -> Unit,
    tabs: ArrayList<String>,
    playing: Boolean,
    volume: Int,
    onVolume: (Int) -> Unit,
    maxVolume: Int,
    onClose: () -> Unit,
    levels: MutableState<List<Float>>,
    prefs: MutableState<Prefs>,
) {
    // Single-line width in px of text in the bold face at the given size.
    fun wide(text: String, size: TextUnit) =
        measurer.measure(text, boldStyle.copy(fontSize = size), maxLines = 1).size.width

    // If the player row would not fit at the regular sizes, step the title and the
    // volume value down one size each.
    val tight = with(density) {
        // The row width is a fixed 256 dp plus the measured title and widest label, all in px. The
        // 12 dp on the next line is added before comparing against the box's max width.
        val row = 256.dp.roundToPx() + wide(title, Type.Title) + wide(widest, Type.Label)
        // For example, at density 2 with a 200 px title and an 80 px label, the row is 512 + 200 +
        // 80 = 792 px and the total is 816 px. So a box 800 px wide is tight, and one 840 px wide
        // is not.
        12.dp.roundToPx() + row > constraints.maxWidth
    }
    val titleSize = if (tight) Type.Label else Type.Title
    // valueSize also feeds the fixed value width below: a widest label 40 px wide at density 2
    // becomes 20 dp, plus 12 dp, for 32 dp.
    val valueSize = if (tight) Type.Small else Type.Label
    // The volume value is sized by the widest label, so the steppers don't shift as it changes.
    val valueWidth = with(density) { wide(widest, valueSize).toDp() } + 12.dp

    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top) {
        // A full-width black rule, Space.Rule tall, is drawn as the first thing in the column.
        Box(Modifier.fillMaxWidth().height(Space.Rule).background(Color.Black, RectangleShape))

        // --- the player card, compact.
        Row(
            Modifier.fillMaxWidth().height(60.dp).padding(start = Space.Margin, end = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The title and the play switch share one tappable unit.
            val interaction = remember { MutableInteractionSource() }
            // The lambda is remembered per onPlaying, so the toggleable gets the same lambda
            // across recompositions until the callback itself changes.
            val toggle = remember(onPlaying) { { checked: Boolean -> onPlaying(checked) } }
            // With indication set to null, a tap on the title or the switch shows no ripple. The
            // row reports itself as a Switch holding the current playing value.
            Row(
                Modifier
                    .height(48.dp)
                    .toggleable(playing, interactionSource = interaction, indication = null, enabled = true, role = Role.Switch, onValueChange = toggle),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                TextMMD(
                    title,
                    style = MaterialTheme.typography.titleLarge,
                    fontSize = titleSize,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    modifier = Modifier.padding(end = 12.dp),
                )
                // Visual only: the click is handled by the toggleable row around it.
                SwitchMMD(playing, null)
            }
            // This weighted spacer takes all the leftover width, which pushes the steppers and the
            // Done key to the end of the row.
            Box(Modifier.weight(1f))
            // At zero the quieter key is disabled, so this row never asks the callback for a
            // negative volume.
            val canQuieter = volume > 0
            val quieter = stringResource(R.string.quieter)
            // The lambda is keyed on volume so it captures the current value: at volume 3 it asks
            // for 2.
            val minus = remember(onVolume, volume) { { onVolume(volume - 1) } }
            StepKey(false, canQuieter, quieter, minus)
            TextMMD(
                stringResource(R.string.volume_n, volume),
                style = MaterialTheme.typography.titleMedium,
                fontSize = valueSize,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                softWrap = false,
                maxLines = 1,
                modifier = Modifier.width(valueWidth),
            )
            // Likewise, at maxVolume the louder key is disabled, so this row never requests a
            // volume above the maximum.
            val canLouder = volume < maxVolume
            val louder = stringResource(R.string.louder)
            val plus = remember(onVolume, volume) { { onVolume(volume + 1) } }
            StepKey(true, canLouder, louder, plus)
            Box(Modifier.width(8.dp))
            CloseKey(stringResource(R.string.done), onClose)
        }

        // --- the faders
        SliderBank(
            levels.value,
            remember { { _: Touch? -> } },
            remember(nowPlaying, onPlaying) {
                { newLevels: List<Float> ->
                    levels.value = newLevels
                    Noise.preview(newLevels)
                    // This reads the shared nowPlaying state at call time rather than the playing
                    // parameter, so a fader move starts playback only while that state is false.
                    // The levels are heard and kept on each move, so a lifted finger has nothing
                    // left to do.
                    if (!nowPlaying.value) onPlaying(true)
                }
            },
            remember { { } },
            Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(start = 12.dp, top = 4.dp, end = 12.dp),
        )
        Row(
            Modifier.fillMaxWidth().padding(horizontal = Space.Margin, vertical = 2.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The weight on the bass caption fills the gap, so bass sits at the left and treble is
            // pushed to the right edge.
            TextMMD(stringResource(R.string.bass), style = MaterialTheme.typography.bodyLarge, fontSize = Type.Small, modifier = Modifier.weight(1f))
            TextMMD(stringResource(R.string.treble), fontSize = Type.Small, style = MaterialTheme.typography.bodyLarge)
        }

        // --- the sound tabs, below the faders
        val names = tabs.map { Sounds.name(it) }
        // indexOf gives -1 when the saved sound is not among the tabs, and that -1 is passed to
        // Tabs unchanged.
        val selected = tabs.indexOf(prefs.value.noiseSound)
        // The lambda is remembered per tabs, playing and onPlaying, so the captured playing flag
        // and index range stay current. The chosen sound starts playing if nothing plays.
        val onSelect = remember(tabs, playing, onPlaying) {
            { index: Int -> DocumentItemsOrChoiceLambda(tabs, playing, onPlaying)(index); Unit }
        }
        Tabs(names, selected, onSelect)
        Box(Modifier.height(4.dp))
    }
}
