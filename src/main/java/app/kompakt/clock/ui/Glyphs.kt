/*
 * The glyphs the shared parts draw, as thin entry points into the draw bodies that hold
 * them: the five line icons of the main sections and the three key symbols (PartsDrawOrActionLambda), the
 * delete key (PartsDrawOrHelpLambda 0), the radio circle (PrefsUpdateLambda 0), the moon, bin,
 * sliders and pencil (GlyphOrCallbackLambda 26, 25, 24, 22) and the plus tile (ComposableSingletonsCommonKt).
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

/** The line icons of the main sections; PartsDrawOrActionLambda picks the drawing by ordinal. */
enum class Glyph { World, Alarm, Stopwatch, Timer, Watch }

/** The symbols of a [GlyphKey]; PartsDrawOrActionLambda picks the drawing by ordinal. */
enum class KeyGlyph { Pause, Play, Cross }

fun DrawScope.drawGlyph(glyph: Glyph) {
    PartsDrawOrActionLambda(0, glyph).invoke(this)
}

/** Any classId past PartsDrawOrActionLambda's others draws a key symbol. */
fun DrawScope.drawKeyGlyph(glyph: KeyGlyph) {
    PartsDrawOrActionLambda(9, glyph).invoke(this)
}

fun DrawScope.drawDeleteKey() {
    PartsDrawOrHelpLambda(0).invoke(this)
}

fun DrawScope.drawMoon() {
    GlyphOrCallbackLambda(26).invoke(this)
}

fun DrawScope.drawRadioState(checked: Boolean) {
    PrefsUpdateLambda(0, checked).invoke(this)
}

/** A section icon at the list row's icon size. */
@Composable
fun Icon(glyph: Glyph) = GlyphIcon(glyph, RowIcon)

/** A 48dp icon button that shows a key symbol. */
@Composable
fun GlyphKey(glyph: KeyGlyph, description: String, onClick: () -> Unit) =
    PressIcon(description, onClick) { Canvas(Modifier.size(24.dp)) { drawKeyGlyph(glyph) } }

@Composable
fun BinGlyph() = Canvas(Modifier.size(28.dp)) { GlyphOrCallbackLambda(25).invoke(this) }

@Composable
fun SlidersGlyph() = Canvas(Modifier.size(28.dp)) { GlyphOrCallbackLambda(24).invoke(this) }

@Composable
fun PencilGlyph() = Canvas(Modifier.size(28.dp)) { GlyphOrCallbackLambda(22).invoke(this) }

@Composable
fun PlusGlyph() = ComposableSingletonsCommonKt.lambda4()
