/*
 * Shows an editor for a noise sound: a bank of band sliders, a choice of sound, and a play or
 * pause button. NoiseScreen keeps a working copy of the saved band levels, and SliderBank changes
 * that copy live through onMove. Only when every finger lifts does onDone pass the levels to
 * Noise.preview and save them to settings. sliderGestures turns touches into levels between 0 and
 * 1 and reports the touched band or all-band mode for the label. The sound tabs and the button act
 * on Noise and settings directly.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.setProgress
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.kompakt.clock.ClockApp
import app.kompakt.clock.R
import app.kompakt.clock.noise.Bands
import app.kompakt.clock.noise.Noise
import app.kompakt.clock.noise.Sounds
import kotlin.math.roundToInt

/**
 * Also the inset at each end of a track: at level 1 the knob centre sits one radius below the top,
 * and sliderGestures uses the same inset to map finger height to level.
 */
val KnobRadius = 13.dp
/**
 * Half of this width is the track's corner radius and how far the track reaches past both ends of
 * the knob's travel.
 */
val TrackWidth = 18.dp

@Composable
fun NoiseScreen(nav: Nav) {
    val settings by ClockApp.instance.settings.values.collectAsState()
    val playing by Noise.playing.collectAsState()
    val err by Noise.error.collectAsState()
    // A working copy lets a drag redraw without writing settings on every move, and the effect
    // below resets it whenever the saved levels change.
    val levels = remember { mutableStateOf(settings.noiseLevels) }
    LaunchedEffect(settings.noiseLevels) {
        levels.value = settings.noiseLevels
    }
    // Null while no finger is down; sliderGestures sets a band or all-band mode and clears it when
    // the gesture ends.
    val touched = remember { mutableStateOf<Touch?>(null) }

    Column(Modifier.fillMaxSize()) {
            Header(stringResource(R.string.noise), { nav.back() })

            // Level of the touched knob, or the last error when nothing is touched.
            // Fixed height so the sliders below don't jump.
            Box(
                Modifier.fillMaxWidth().height(30.dp).padding(horizontal = Space.Margin),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    when (val t = touched.value) {
                        is Touch.Band -> "${Bands.getNames()[t.index]}  ${(levels.value[t.index] * 100).roundToInt()}%"
                        is Touch.All -> stringResource(R.string.all_sliders)
                        null -> err ?: ""
                        else -> ""
                    },
                    maxLines = 1, overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodyLarge, fontSize = Type.Small
                )
            }

            // Weight 1 gives the sliders whatever height the header, label, tabs and button leave.
            SliderBank(
                levels = levels.value,
                onTouch = { touched.value = it },
                onMove = { levels.value = it },
                onDone = {
                    // Apply and save the levels once the fingers lift.
                    val banks = levels.value
                    Noise.preview(banks)
                    ClockApp.instance.settings.update { it.copy(noiseLevels = banks) }
                },
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp)
            )

            Row(
                Modifier.fillMaxWidth().padding(horizontal = Space.Margin, vertical = 4.dp),
                verticalAlignment = Alignment.Top
            ) {
                Text(stringResource(R.string.bass), Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge, fontSize = Type.Small)
                Text(stringResource(R.string.treble), style = MaterialTheme.typography.bodyLarge, fontSize = Type.Small)
            }

            // The tabs depend on settings.noiseMine. Picking one previews that sound at once and
            // saves its id.
            val tabs = Sounds.tabs(settings.noiseMine)
            val names = tabs.map { Sounds.name(it) }
            val selected = tabs.indexOf(settings.noiseSound)
            Tabs(names, selected) { picked ->
                val id = tabs[picked]
                Noise.previewSound(id)
                ClockApp.instance.settings.update { it.copy(noiseSound = id) }
            }

            // The label follows Noise.playing, so it changes only once toggleNoise has changed the
            // playing state.
            BigButton(
                stringResource(if (playing) R.string.pause else R.string.play),
                primary = true,
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 16.dp)
            ) { ClockApp.instance.toggleNoise() }
    }
}

/**
 * A row of vertical sliders, one per band, left to right bass to treble. Each knob
 * sits at its level on a rounded track that is filled from the level down.
 *
 * One [pointerInput] drives it: a single finger drags across the bands, filling in
 * the ones it passes over; two or more fingers move all levels together by their
 * average vertical movement (see [Touch.All]).
 */
@Composable
fun SliderBank(
    levels: List<Float>,
    onTouch: (Touch?) -> Unit,
    onMove: (List<Float>) -> Unit,
    onDone: () -> Unit,
    modifier: Modifier
) {
    // The gesture block is keyed on Unit and starts only once, so it reads these values to see the
    // latest levels and callbacks rather than those from the first composition.
    val current by rememberUpdatedState(levels)
    val touch by rememberUpdatedState(onTouch)
    val move by rememberUpdatedState(onMove)
    val done by rememberUpdatedState(onDone)
    // Computed here because sliderGestures needs the same pixel inset that drawBehind uses.
    val knobPx = with(LocalDensity.current) { KnobRadius.toPx() }
    val names = Bands.getNames()

    Row(
        modifier
            .pointerInput(Unit) {
                sliderGestures({ current }, knobPx, { touch(it) }, { move(it) }, { done() })
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Bands.names is indexed by the same i, so it needs an entry for every level.
        for (i in levels.indices) {
            val level = levels[i]
            Box(
                Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .semantics(mergeDescendants = false) {
                        contentDescription = names[i]
                        stateDescription = "${(100 * level).roundToInt()}%"
                        progressBarRangeInfo = ProgressBarRangeInfo(level, 0f..1f)
                        // Lets accessibility services set a level directly.
                        setProgress { v ->
                            move(current.toMutableList().apply { this[i] = v.coerceIn(0f, 1f) })
                            done()
                            true
                        }
                    }
                    .drawBehind {
                        val r = KnobRadius.toPx()
                        val trackW = TrackWidth.toPx()
                        val border = 2.dp.toPx()
                        val cx = size.width / 2f
                        val top = r
                        val bottom = size.height - r
                        // For example, with a height of 200 px and a radius of 30 px, top is 30
                        // and bottom is 170, so a level of 0.25 gives y = 170 − 0.25 × 140 = 135.
                        val y = bottom - level.coerceIn(0f, 1f) * (bottom - top)
                        val stem = trackW / 2f
                        val track = Path().apply {
                            addRoundRect(RoundRect(cx - stem, top - stem, cx + stem, bottom + stem, CornerRadius(stem)))
                        }

                        // Fills from the knob down to the track's rounded bottom end, clipped so
                        // the corners stay round. At level 0 only the bottom cap is filled.
                        clipPath(track) { drawRect(Color.Black, Offset(cx - stem, y), Size(trackW, bottom + stem - y)) }
                        drawPath(track, Color.Black, style = Stroke(border))
                        // A white disc with a black ring, both pulled in by half the border so the
                        // ring stays close to the knob radius.
                        drawCircle(Color.White, r - border / 2, Offset(cx, y))
                        drawCircle(Color.Black, r - border / 2, Offset(cx, y), style = Stroke(border * 1.15f))
                    }
            )
        }
    }
}

/**
 * Runs once for each gesture. It starts from a snapshot of the levels and reports each change
 * through onMove.
 */
private suspend fun PointerInputScope.sliderGestures(
    levels: () -> List<Float>,
    knob: Float,
    onTouch: (Touch?) -> Unit,
    onMove: (List<Float>) -> Unit,
    onDone: () -> Unit
) = awaitEachGesture {
    val first = awaitFirstDown()
    // Kept so that a quick second finger can restore the levels from before this gesture.
    val start = levels()
    val count = start.size
    var cur = start
    // Vertical pixels between level 1 and level 0, with a floor of 1 to avoid dividing by zero. A
    // level is 1 − (y − knob) / travel: with a height of 200 and a knob of 30, travel is 140, and
    // y = 65 gives 0.75.
    val travel = (size.height - 2 * knob).coerceAtLeast(1f)

    // Sets the band under [to] from its height and fills the bands between [from]
    // and [to] along the straight line joining them.
    fun sweep(from: Offset, to: Offset) {
        val width = size.width
        // Maps x to a band: with a width of 300 and 6 bands, x = 130 gives 2.6, so band 2.
        // Clamping keeps fingers outside the row on the edge bands.
        var band = (from.x / width * count).toInt().coerceIn(0, count - 1)
        val target = (to.x / width * count).toInt().coerceIn(0, count - 1)
        val next = cur.toMutableList()
        if (band != target) {
            val step = if (target > band) 1 else -1
            band += step
            while (band != target) {
                // The fraction along the line at this band's centre x. Different bands always mean
                // different x values, so the divisor is never zero here.
                val t = (((band + 0.5f) * width / count - from.x) / (to.x - from.x)).coerceIn(0f, 1f)
                next[band] = (1f - ((to.y - from.y) * t + from.y - knob) / travel).coerceIn(0f, 1f)
                band += step
            }
        }
        // The band under the finger takes the finger's own height.
        next[target] = (1f - (to.y - knob) / travel).coerceIn(0f, 1f)
        cur = next
        onTouch(Touch.Band(target))
    }

    // The first touch sets only the band under it.
    sweep(first.position, first.position)
    onMove(cur)
    first.consume()

    var base = cur
    var id = first.id
    var last = first.position
    // fingers and anchorY record the finger count and average height when all-band mode began or
    // last changed.
    var fingers = 0
    var multi = false
    var anchorY = 0f

    while (true) {
        val ev = awaitPointerEvent(PointerEventPass.Main)
        val down = ev.changes.filter { it.pressed }
        // The gesture ends only when no pointer is still pressed.
        if (down.isEmpty()) break

        if (!multi && down.size < 2) {
            val p = down.first()
            val pos = p.position
            // Another finger took over from one that lifted, so sweeping restarts at its own
            // position instead of drawing a line from the old finger.
            if (p.id != id) {
                id = p.id
                last = pos
            }
            sweep(last, pos)
            last = pos
        } else {
            // Only the first two fingers are averaged, even when more are down.
            val y = down.take(2).map { it.position.y }.average().toFloat()
            if (!multi) {
                // A second finger landing within 300 ms of the first undoes the single-band drag.
                base = if (ev.changes.first().uptimeMillis - first.uptimeMillis < 300L) start else cur
                fingers = down.size
                onTouch(Touch.All.INSTANCE)
                anchorY = y
                multi = true
            } else if (down.size != fingers) {
                base = cur
                fingers = down.size
                anchorY = y
            }
            // Moving up by one full travel raises every band by 1. For example, anchorY 300, y 265
            // and travel 140 give +0.25. Each band is clamped on its own, so bands at 0 or 1 stay
            // there while the others keep moving.
            val shift = (anchorY - y) / travel
            cur = base.map { (it + shift).coerceIn(0f, 1f) }
        }
        onMove(cur)
        ev.changes.forEach { it.consume() }
    }

    // The label is cleared before onDone applies and saves the final levels.
    onTouch(null)
    onDone()
}
