/*
 * Lays out the night clock by choosing one font size for the time figures that fits the space,
 * then showing either the figures alone in a 64 dp strip while the sheet is open, or the figures
 * with one text line centred in the full area. The size depends on the constraints, the sheet
 * state and whether room for a hard-key bar is kept, and both layouts use it.
 */
package app.kompakt.clock.night

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text

import app.kompakt.clock.ui.Space
import app.kompakt.clock.ui.Type
import app.kompakt.clock.ui.tabular

import kotlin.math.min

/**
 * Must run inside BoxWithConstraints, because constraints.maxWidth and maxHeight drive the font
 * size.
 */
@Composable
internal fun BoxWithConstraintsScope.NightClockContent(
    time: String,
    ampm: String,
    showSheet: Boolean,
    hardKeys: Boolean,
    ink: Color,
    line: String,
) {
    val measurer = rememberTextMeasurer()
    // The largest font size that fits the available space, shared by both layouts.
    val density = LocalDensity.current
    val figures =
        MaterialTheme.typography.titleLarge
            .tabular()
            .copy(fontWeight = FontWeight.Bold)
    val btmBarPx = with(density) { 76.dp.roundToPx() }
    val lineHPx = with(density) { (Type.Title * 1.5f).roundToPx() }
    val figHPx = with(density) { 64.dp.roundToPx() }
    val vertFull =
        constraints.maxHeight - (if (hardKeys) btmBarPx else 0) -
            (if (showSheet) figHPx else lineHPx)
    val availH = (if (showSheet) figHPx else vertFull) * (if (showSheet) 0.8f else 0.95f)
    // The scale factor at 100 sp is the tighter ratio: width 1000 px against figures of 400 px
    // plus a 50 px suffix gives 2.0, and height 300 px against 120 px gives 2.5, so the size is
    // 200 sp.
    val figSize =
        remember(time.length, ampm, constraints.maxWidth, availH) {
            val base = 100.sp
            // measure with a representative digit so the size doesn't change each minute
            val digits = time.replace(Regex("\\d"), "0")
            val mt = measurer.measure(digits, style = figures.copy(fontSize = base))
            val amSpace =
                if (ampm.isEmpty()) {
                    // An empty ampm reserves no suffix width.
                    0
                } else {
                    measurer
                        .measure(" $ampm", style = figures.copy(fontSize = base * 0.2f))
                        .size.width
                }
            (
                base.value *
                    min(
                        constraints.maxWidth * 0.9f / (mt.size.width + amSpace),
                        availH / mt.size.height,
                    )
            ).sp
        }
    if (showSheet) {
        // sheet open: only the figures, no text line
        Box(Modifier.fillMaxWidth().height(64.dp), contentAlignment = Alignment.Center) {
            NightClockFigures(time, ink, figSize, figures, ampm)
        }
    } else {
        Column(
            Modifier.fillMaxSize(),
            Arrangement.Top,
            Alignment.CenterHorizontally,
        ) {
            // The equal weights split the spare height, which centres the figures and the line
            // vertically.
            Box(Modifier.weight(1f))
            NightClockFigures(time, ink, figSize, figures, ampm)
            // the text line below the figures
            Text(
                line,
                color = ink,
                fontSize = Type.Title,
                maxLines = 1,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge,
                modifier = Modifier.padding(horizontal = Space.Margin),
            )
            Box(Modifier.weight(1f))
            // leave room for the bottom bar
            if (hardKeys) Box(Modifier.height(76.dp))
        }
    }
}
