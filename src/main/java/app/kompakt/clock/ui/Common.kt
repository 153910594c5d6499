/*
 * Supplies the shared building blocks of the clock's screens: glyphs drawn on a Canvas,
 * checkboxes, headers, sheets, buttons, list rows and text layouts, all black on white with press
 * feedback turned off (indication = null throughout). Larger pieces are built from smaller ones
 * here: ListRow uses LabelValue, Chevron and RowDivider; RowDivider is a padded Dotted; the icon
 * buttons wrap PressIcon; StepKey and BigButton share the outline modifier for their dashed
 * disabled look. Header, SearchHeader, Tabs, BottomBar, Fact, ListRow and EditRow each emit two
 * sibling nodes with no wrapper, so they stack only inside a column-like parent. ClockTime and
 * LabelValue use custom Layout blocks that measure their texts and place them by hand.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import app.kompakt.clock.R
import app.kompakt.clock.model.Format
import com.calralin.mmd.components.text.TextMMD
import kotlin.math.max
import kotlin.math.roundToInt

/** Minimum height of a list row, the icon box size and the divider inset of a row with an icon. */
val ROW: Dp = 74.dp
val RowIcon: Dp = 48.dp
/**
 * ListRow starts its divider at this inset instead of Space.Margin whenever the row has an icon.
 */
val RowIconColumn: Dp = 80.dp

// ── Icon buttons built on [PressIcon]; each supplies its own glyph.

@Composable
fun Bin(description: String, onClick: () -> Unit) = PressIcon(description, onClick) { BinGlyph() }

@Composable
fun Sliders(description: String, onClick: () -> Unit) = PressIcon(description, onClick) { SlidersGlyph() }

@Composable
fun Pencil(description: String, onClick: () -> Unit) = PressIcon(description, onClick) { PencilGlyph() }

@Composable
fun AddSquare(description: String, onClick: () -> Unit) = PressIcon(description, onClick) { PlusGlyph() }

/**
 * The leading back tap target of a header: a left arrow, or a cross while
 * choosing, spoken as "back" or "stop choosing".
 *
 * @param stopChoosing draws and announces the stop-choosing variant.
 */
@Composable
fun BackSlot(onBack: () -> Unit, stopChoosing: Boolean = false) {
    // The spoken label and the drawn glyph both come from stopChoosing, so what is announced
    // always matches what is shown.
    val label = stringResource(if (stopChoosing) R.string.stop_choosing else R.string.back)
    // The tap target is Space.BackSlot wide and as tall as the parent row, which is larger than
    // the glyph; with indication = null a press shows no ripple or highlight.
    Box(
        Modifier
            .width(Space.BackSlot)
            .fillMaxHeight()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                role = Role.Button,
                onClick = onBack,
            )
            .semantics { contentDescription = label },
        contentAlignment = Alignment.CenterStart,
    ) {
        if (stopChoosing) {
            // The cross is two round-capped diagonals, each running corner to opposite corner, in
            // a 24dp square set 21dp in from the slot's start.
            Canvas(
                Modifier.padding(start = 21.dp).size(24.dp),
            ) {
                // This is the same 2.25dp stroke as the arrow variant, converted to pixels for the
                // current density.
                val stroke = 2.25.dp.toPx()
                drawLine(
                    Color.Black,
                    Offset.Zero,
                    Offset(size.width, size.height),
                    strokeWidth = stroke,
                    cap = StrokeCap.Round,
                )
                drawLine(
                    Color.Black,
                    Offset(size.width, 0f),
                    Offset(0f, size.height),
                    strokeWidth = stroke,
                    cap = StrokeCap.Round,
                )
            }
        } else {
            // The left arrow is a horizontal shaft plus two head strokes that meet at the left
            // tip, in a 26×23dp box set 19dp in.
            Canvas(
                Modifier.padding(start = 19.dp).size(width = 26.dp, height = 23.dp),
            ) {
                val w = size.width
                val stroke = 2.25.dp.toPx()
                // In a 23dp box mid is 11.5dp, so the heads, which start 9dp above and below it,
                // end at 2.5dp and 20.5dp and stay inside the box.
                val mid = size.height / 2f
                // The shaft runs the full width, from the right edge to the tip at (0, mid).
                drawLine(
                    Color.Black,
                    Offset(w, mid),
                    Offset(0f, mid),
                    strokeWidth = stroke,
                    cap = StrokeCap.Round,
                )
                // The upper head runs from 11dp right and 9dp up down to the tip; the next stroke
                // mirrors it below.
                drawLine(
                    Color.Black,
                    Offset(11.dp.toPx(), mid - 9.dp.toPx()),
                    Offset(0f, mid),
                    strokeWidth = stroke,
                    cap = StrokeCap.Round,
                )
                drawLine(
                    Color.Black,
                    Offset(11.dp.toPx(), mid + 9.dp.toPx()),
                    Offset(0f, mid),
                    strokeWidth = stroke,
                    cap = StrokeCap.Round,
                )
            }
        }
    }
}

/** The custom checkbox — filled black with a drawn check when on, an outlined square when off. */
@Composable
fun Checkbox(checked: Boolean) {
    // The 4dp corner shape is shared by the fill and the border, so both states have the same
    // outline.
    val shape = RoundedCornerShape(4.dp)
    Box(
        Modifier
            .size(26.dp)
            .then(
                if (checked) {
                    Modifier.background(Color.Black, shape)
                } else {
                    // 2.25f.dp turns the Float into Dp; the off state is a 2.25dp black border
                    // with a transparent inside.
                    Modifier.border(BorderStroke(2.25f.dp, Color.Black), shape)
                },
            ),
        contentAlignment = Alignment.Center,
    ) {
        if (checked) {
            // The check is a three-point polyline given as fractions of the 16dp canvas: (1.6,
            // 8.8) to (6.4, 13.6) to (14.4, 3.2) dp, drawn white on the black fill.
            Canvas(Modifier.size(16.dp)) {
                val check = Path().apply {
                    moveTo(size.width * 0.1f, size.height * 0.55f)
                    lineTo(size.width * 0.4f, size.height * 0.85f)
                    lineTo(size.width * 0.9f, size.height * 0.2f)
                }
                // Round caps and joins soften the ends and the corner of the check at this small
                // size.
                drawPath(
                    check,
                    Color.White,
                    style = Stroke(width = 2.25.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round),
                )
            }
        }
    }
}

/** The smaller checkbox of an [EditRow]. */
@Composable
fun SmallCheckbox(checked: Boolean) {
    // This draws the same thing as Checkbox, scaled down: a 20dp box, 2dp corners, a 1.5dp stroke
    // and a 13dp check using the same fractions, so its corner lands at (5.2, 11.05) dp.
    val shape = RoundedCornerShape(2.dp)
    Box(
        Modifier
            .size(20.dp)
            .then(
                if (checked) {
                    Modifier.background(Color.Black, shape)
                } else {
                    Modifier.border(BorderStroke(1.5.dp, Color.Black), shape)
                },
            ),
        contentAlignment = Alignment.Center,
    ) {
        if (checked) {
            Canvas(Modifier.size(13.dp)) {
                val check = Path().apply {
                    moveTo(size.width * 0.1f, size.height * 0.55f)
                    lineTo(size.width * 0.4f, size.height * 0.85f)
                    lineTo(size.width * 0.9f, size.height * 0.2f)
                }
                drawPath(
                    check,
                    Color.White,
                    style = Stroke(width = 1.5.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round),
                )
            }
        }
    }
}

/** A small right-pointing chevron — drill-in affordance. */
@Composable
fun Chevron(modifier: Modifier) {
    // The caller's modifier comes first, so any padding it carries sits outside the fixed 8×14dp
    // drawing area.
    Canvas(modifier.size(width = 8.dp, height = 14.dp)) {
        val stroke = 2.dp.toPx()
        val mid = size.height / 2f
        // The first stroke runs from top-left to the tip at the middle of the right edge, (8dp,
        // 7dp); the second returns from the tip to the bottom-left.
        drawLine(
            Color.Black,
            Offset(0f, 0f),
            Offset(size.width, mid),
            strokeWidth = stroke,
            cap = StrokeCap.Round,
        )
        drawLine(
            Color.Black,
            Offset(size.width, mid),
            Offset(0f, size.height),
            strokeWidth = stroke,
            cap = StrokeCap.Round,
        )
    }
}

/**
 * A bottom-anchored sheet: a full-screen scrim that dismisses on tap, and a white
 * panel under a black rule with a centred title, an optional subtitle and the
 * content column. Taps on the panel itself are swallowed.
 */
@Composable
fun Sheet(
    title: String,
    subtitle: String? = null,
    onDismiss: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Children of this Box are drawn and hit-tested in order, so the later panel sits above the
    // scrim; swapping them would let the scrim catch taps meant for the panel.
    Box(
        Modifier.fillMaxSize(),
    ) {
        // The scrim fills the screen with no background, so what lies beneath stays visible, and
        // any tap that reaches it calls onDismiss.
        Box(
            Modifier
                .fillMaxSize()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onDismiss,
                ),
        )
        // The panel's empty onClick consumes taps that land on it, so they never fall through to
        // the scrim and dismiss the sheet.
        Column(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .background(Color.White)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {},
                ),
        ) {
            // A Space.Rule-thick black rule runs across the panel's top edge.
            Box(Modifier.fillMaxWidth().height(Space.Rule).background(Color.Black))
            // The title is marked as a heading for accessibility and centred between Space.Margin
            // insets.
            TextMMD(
                title,
                Modifier
                    .fillMaxWidth()
                    .padding(start = Space.Margin, top = 28.dp, end = Space.Margin)
                    .semantics { heading() },
                style = MaterialTheme.typography.titleLarge,
                fontSize = Type.Title,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
            // Only null drops the subtitle; an empty string still takes a line, with its 6dp top
            // padding.
            if (subtitle != null) {
                TextMMD(
                    subtitle,
                    Modifier.fillMaxWidth().padding(start = Space.Margin, top = 6.dp, end = Space.Margin),
                    style = MaterialTheme.typography.bodyLarge,
                    fontSize = Type.Label,
                    textAlign = TextAlign.Center,
                )
            }
            // The caller's content sits 12dp in from both sides, with 16dp between children and
            // 13dp below the last one.
            Column(
                Modifier.padding(start = 12.dp, top = 28.dp, end = 12.dp, bottom = 13.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                content = content,
            )
        }
    }
}

/**
 * A fixed 28dp status slot: [text] when there is news, empty otherwise, so the
 * body below never shifts.
 */
@Composable
fun StatusLine(text: String) {
    // The height is fixed at 28dp whether or not text is shown, which keeps the content below from
    // moving.
    Box(
        Modifier
            .fillMaxWidth()
            .height(28.dp)
            .padding(horizontal = Space.Margin),
        contentAlignment = Alignment.CenterStart,
    ) {
        // An empty string leaves only the blank slot; any text is cut to one line with an
        // ellipsis.
        if (text.isNotEmpty()) {
            TextMMD(
                text,
                style = MaterialTheme.typography.bodyLarge,
                fontSize = Type.Small,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

/**
 * An up/down step key: a 48dp tap target around a 40dp outlined square with a
 * drawn caret. A disarmed key is not clickable and shows the disabled outline.
 */
@Composable
fun StepKey(up: Boolean, armed: Boolean, description: String, onClick: () -> Unit) {
    val shape = RoundedCornerShape(8.dp)
    // enabled = armed turns tap handling off for a disarmed key, so onClick is never called while
    // it is disarmed; the description is still announced.
    Box(
        Modifier
            .size(48.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = armed,
                role = Role.Button,
                onClick = onClick,
            )
            .semantics { contentDescription = description },
        contentAlignment = Alignment.Center,
    ) {
        // The visible key is a 40dp square inside the 48dp target; outline gives it a solid border
        // when armed and a dashed one otherwise.
        Box(
            Modifier
                .size(40.dp)
                .outline(armed, 2.25.dp, shape),
            contentAlignment = Alignment.Center,
        ) {
            Canvas(Modifier.size(width = 14.dp, height = 10.dp)) {
                val stroke = 2.25.dp.toPx()
                // m is one fourteenth of the width; because the canvas is 14dp wide, m equals 1dp
                // in pixels, so the caret is laid out on a 14×10 grid of dp.
                val m = size.width / 14f
                // A caret pointing up or down across the 14×10 box.
                val (y0, y1) = if (up) 8.5f * m to 3.5f * m else 1.5f * m to 6.5f * m
                // y2 equals y0, so the two strokes mirror each other. Up gives (2, 8.5) to (7,
                // 3.5) to (12, 8.5), peaking at the top; down gives (2, 1.5) to (7, 6.5) to (12,
                // 1.5).
                val y2 = if (up) 8.5f * m else 1.5f * m
                drawLine(Color.Black, Offset(2f * m, y0), Offset(7f * m, y1), strokeWidth = stroke, cap = StrokeCap.Round)
                drawLine(Color.Black, Offset(7f * m, y1), Offset(12f * m, y2), strokeWidth = stroke, cap = StrokeCap.Round)
            }
        }
    }
}

/**
 * A header action button: an outlined 36dp capsule with a bold one-line label,
 * inside a tap target of at least 48dp.
 */
@Composable
fun HeaderButton(label: String, onClick: () -> Unit) {
    // The 4dp end padding comes before clickable in the chain, so that strip lies outside the tap
    // area; the target is at least 48dp tall and as wide as the capsule.
    Box(
        Modifier
            .heightIn(min = 48.dp)
            .padding(end = 4.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                role = Role.Button,
                onClick = onClick,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The capsule is 36dp tall with 9dp corners, and its width is the label's width plus 10dp
        // on each side.
        Box(
            Modifier
                .height(36.dp)
                .border(BorderStroke(2.25f.dp, Color.Black), RoundedCornerShape(9.dp))
                .padding(horizontal = 10.dp),
            contentAlignment = Alignment.Center,
        ) {
            TextMMD(
                label,
                style = MaterialTheme.typography.titleMedium,
                fontSize = Type.Button,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
            )
        }
    }
}

/**
 * A strip of equal-width tabs over a thin rule. Each tab is its label over a
 * rule of the same height, black for the selected tab and transparent for the
 * rest, so the layout never shifts when the selection changes.
 */
@Composable
fun Tabs(labels: List<String>, value: Int, onSelect: (Int) -> Unit) {
    // Each tab gets weight 1f in this row, so all tabs share the width equally whatever their
    // label length.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = Space.Margin),
    ) {
        // withIndex gives each tab its position, which is both the value onSelect reports and the
        // value compared with value.
        for ((i, label) in labels.withIndex()) {
            val active = i == value
            // Each tab is clickable as Role.Tab and exposes selected to accessibility; a value
            // outside 0 until labels.size selects no tab, leaving every rule transparent.
            Column(
                Modifier
                    .weight(1f)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        role = Role.Tab,
                        onClick = { onSelect(i) },
                    )
                    .semantics(mergeDescendants = false) { selected = i == value },
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                TextMMD(
                    label,
                    Modifier.padding(vertical = 12.dp),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = if (active) FontWeight.Bold else FontWeight.Normal,
                )
                // Every tab draws this rule at the same Space.Rule height and only its colour
                // changes, so switching tabs never changes the strip's height.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(Space.Rule)
                        .background(if (active) Color.Black else Color.Transparent),
                )
            }
        }
    }
    // The thin rule under the whole strip.
    Box(Modifier.fillMaxWidth().height(1.dp).background(Color.Black))
}

/**
 * The page title bar: an optional [BackSlot], the bold title, the action slot,
 * then the black rule. With [onBack] set, the leading margin is left to the
 * back slot.
 */
@Composable
fun Header(
    title: String,
    onBack: (() -> Unit)? = null,
    stopChoosing: Boolean = false,
    action: @Composable () -> Unit = { Spacer(Modifier.size(6.dp)) },
) {
    // One zIndex(2f) modifier is shared by the title row and its rule, so both draw above siblings
    // with a lower zIndex in the same parent.
    val above = Modifier.zIndex(2f)
    // The height is fixed at Space.Header; the start padding is 0 when a back slot is shown,
    // because BackSlot brings its own width.
    Row(
        above.fillMaxWidth().height(Space.Header)
            .padding(
                start = if (onBack != null) 0.dp else Space.Margin,
                top = 3.dp,
                end = 8.dp,
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // BackSlot appears only when onBack is non-null; without it, stopChoosing has no effect.
        if (onBack != null) BackSlot(onBack, stopChoosing)
        // weight(1f) gives the title all the width the back slot and action leave; long titles are
        // cut to one line with an ellipsis.
        TextMMD(
            title,
            Modifier.weight(1f),
            style = MaterialTheme.typography.titleLarge,
            fontSize = Type.Title,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // The action gets its own row so several action composables sit side by side, vertically
        // centred; the default action is a 6dp spacer.
        Row(verticalAlignment = Alignment.CenterVertically) {
            action()
        }
    }
    // The rule is a sibling of the row, not inside it, so it appears under the header only when
    // the parent stacks its children.
    Box(
        above.fillMaxWidth().height(Space.Rule).background(Color.Black),
    )
}

/** A search header: the back slot and a focused [SearchPill], then the black rule. */
@Composable
fun SearchHeader(
    value: String,
    onValueChange: (String) -> Unit,
    hint: String,
    onBack: () -> Unit,
    autoFocus: Boolean,
) {
    val above = Modifier.zIndex(2f)
    // Unlike Header, there is no start margin because the back slot is always present; the end
    // keeps Space.Margin so the pill clears the screen edge.
    Row(
        above.fillMaxWidth().height(Space.Header)
            .padding(top = 3.dp, end = Space.Margin),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        BackSlot(onBack)
        // The pill takes the remaining width through weight(1f), and autoFocus is passed straight
        // through.
        SearchPill(value, onValueChange, hint, Modifier.weight(1f), autoFocus)
    }
    Box(
        above.fillMaxWidth().height(Space.Rule).background(Color.Black),
    )
}

/**
 * A rounded search field with a magnifier glyph and a grey hint while empty.
 *
 * @param autoFocus requests focus for the field when first shown.
 */
@Composable
fun SearchPill(
    value: String,
    onValueChange: (String) -> Unit,
    hint: String,
    modifier: Modifier,
    autoFocus: Boolean,
) {
    // The requester is remembered so the same instance stays attached to the text field across
    // recompositions.
    val requester = remember { FocusRequester() }
    // Keyed on Unit, the effect runs once when the pill enters composition, after the
    // focusRequester modifier is attached; a later change to autoFocus does not request focus
    // again.
    LaunchedEffect(Unit) {
        if (autoFocus) requester.requestFocus()
    }
    Row(
        modifier
            .fillMaxWidth()
            .height(46.dp)
            .border(2.25.dp, Color.Black, RoundedCornerShape(23.dp))
            .padding(horizontal = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The magnifier glyph fills a 20dp box: a stroked lens in the upper left and a handle
        // running to the bottom-right corner.
        Canvas(Modifier.size(20.dp)) {
            val stroke = 2.dp.toPx()
            val radius = size.width * 0.35f
            // Offsetting the centre by the radius plus half the stroke keeps the ring's outer edge
            // inside the box; at 20dp the radius is 7dp and the centre sits at (8, 8) dp.
            val lens = Offset(radius + stroke / 2f, radius + stroke / 2f)
            drawCircle(Color.Black, radius, lens, style = Stroke(stroke))
            // The handle starts 0.7 × radius along each axis from the centre, which is about one
            // radius along the diagonal, so it begins on the ring near (12.9, 12.9) dp and ends at
            // (20, 20) dp.
            drawLine(
                Color.Black,
                Offset(lens.x + radius * 0.7f, lens.y + radius * 0.7f),
                Offset(size.width, size.height),
                strokeWidth = stroke,
                cap = StrokeCap.Round,
            )
        }
        Box(
            Modifier.weight(1f).padding(start = 10.dp),
            contentAlignment = Alignment.CenterStart,
        ) {
            // The hint and the field share this Box and overlap at its start; the hint is composed
            // only while value is empty, so the first typed character removes it.
            if (value.isEmpty()) {
                TextMMD(
                    hint,
                    color = Color(0xFF8A8A8A),
                    fontSize = Type.Label,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
            // The field is composed after the hint, so it lies on top and receives the taps;
            // singleLine keeps the entry on one line at the Label size.
            BasicTextField(
                value,
                onValueChange,
                Modifier.fillMaxWidth().focusRequester(requester),
                textStyle = MaterialTheme.typography.titleMedium.copy(color = Color.Black, fontSize = Type.Label),
                singleLine = true,
                cursorBrush = SolidColor(Color.Black),
            )
        }
    }
}

/**
 * A centred empty state: the glyph in an outlined rounded square, a bold
 * headline and a narrow body text.
 */
@Composable
fun Centered(
    headline: String,
    text: String,
    glyph: @Composable () -> Unit,
) {
    // All children are centred horizontally, and the 36dp top padding sets the block's distance
    // from whatever is above it.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(start = Space.Margin, top = 36.dp, end = Space.Margin, bottom = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The glyph is centred in a 64dp square with a 2.25dp border and 14dp corners, whatever
        // the glyph's own size.
        Box(
            Modifier
                .size(64.dp)
                .border(
                    BorderStroke(2.25.dp, Color.Black),
                    RoundedCornerShape(14.dp),
                ),
            contentAlignment = Alignment.Center,
        ) {
            glyph()
        }
        // heading() marks the headline for screen reader navigation.
        TextMMD(
            headline,
            Modifier.padding(top = 28.dp).semantics { heading() },
            style = MaterialTheme.typography.titleLarge,
            fontSize = Type.Title,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        // widthIn(max = 290.dp) caps the body's width, so long texts wrap into a narrow centred
        // column.
        TextMMD(
            text,
            Modifier.padding(top = 6.dp).widthIn(max = 290.dp),
            style = MaterialTheme.typography.bodyLarge,
            fontSize = Type.Label,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * A full-width 48dp button: filled black with white text when [primary] and
 * enabled, otherwise outlined (dashed while disabled).
 */
@Composable
fun BigButton(
    label: String,
    primary: Boolean = false,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(12.dp)
    // The black fill appears only when primary and enabled are both true; a disabled primary
    // button falls back to the dashed outline with black text.
    val fill = if (primary && enabled) {
        Modifier.background(Color.Black, shape)
    } else {
        Modifier.outline(enabled, 2.25.dp, shape)
    }
    // The caller's modifier comes first, then the fixed full width and 48dp height; when enabled
    // is false, clickable ignores taps.
    Box(
        modifier
            .fillMaxWidth()
            .height(48.dp)
            .then(fill)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = enabled,
                role = Role.Button,
                onClick = onClick,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The text colour follows the same rule as the fill: white only on the black fill.
        TextMMD(
            label,
            style = MaterialTheme.typography.titleMedium,
            fontSize = Type.Button,
            fontWeight = FontWeight.Bold,
            color = if (primary && enabled) Color.White else Color.Black,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

// ── Bottom bar: a black rule, then the content row with 12dp gaps and padding.
@Composable
fun BottomBar(content: @Composable RowScope.() -> Unit) {
    // The rule and the row are emitted as siblings, so the caller's parent must stack them;
    // RowScope lets the content use weight.
    Box(Modifier.fillMaxWidth().height(Space.Rule).background(Color.Black))
    Row(
        Modifier.fillMaxWidth().padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

/** A read-only row: a small bold label over its value, then the divider. */
@Composable
fun Fact(label: String, value: String) {
    // mergeDescendants makes the label and value a single accessibility node that is read
    // together; the row is at least ROW tall and grows with the value.
    Column(
        Modifier
            .fillMaxWidth()
            .heightIn(min = ROW)
            .semantics(mergeDescendants = true) {}
            .padding(start = Space.Margin, top = 12.dp, end = Space.Margin, bottom = 12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        TextMMD(
            label,
            style = MaterialTheme.typography.titleMedium,
            fontSize = Type.Small,
            fontWeight = FontWeight.Bold,
        )
        // The value keeps the Label size and may take up to seven lines before the ellipsis.
        TextMMD(
            value,
            Modifier.padding(top = 2.dp),
            style = MaterialTheme.typography.titleMedium,
            fontSize = Type.Label,
            overflow = TextOverflow.Ellipsis,
            maxLines = 7,
        )
    }
    RowDivider()
}

/** A bold section heading in the body's margin. */
@Composable
fun Heading(text: String) {
    // heading() lets screen readers jump between headings, and the small 2dp bottom padding keeps
    // the heading close to the rows it introduces.
    TextMMD(
        text,
        Modifier
            .padding(start = Space.Margin, top = Space.Section, end = Space.Margin, bottom = 2.dp)
            .semantics { heading() },
        style = MaterialTheme.typography.titleMedium,
        fontSize = Type.Label,
        fontWeight = FontWeight.Bold,
    )
}

/** The centred credits block: the credit lines, a short rule, the verse and the year. */
@Composable
fun Credits() {
    // Every line is centred; the 48×1dp black box between the byline and the verse is the short
    // rule.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(start = Space.Margin, top = 12.dp, end = Space.Margin, bottom = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        TextMMD(
            stringResource(R.string.credits_made_with_love),
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
        )
        TextMMD(
            stringResource(R.string.credits_by),
            Modifier.padding(top = 2.dp),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        Box(
            Modifier.padding(vertical = 12.dp).width(48.dp).height(1.dp).background(Color.Black),
        )
        TextMMD(
            stringResource(R.string.credits_verse),
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
        )
        TextMMD(
            stringResource(R.string.credits_verse_reference),
            Modifier.padding(top = 6.dp),
            style = MaterialTheme.typography.labelLarge,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        TextMMD(
            "2026",
            Modifier.padding(top = 10.dp),
            style = MaterialTheme.typography.labelMedium,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * A clock time in [size], followed by a smaller am/pm mark when not in 24-hour
 * mode.
 *
 * @param bold draws the time and mark in bold.
 */
@Composable
fun ClockTime(
    h: Int,
    m: Int,
    clock24: Boolean,
    size: TextUnit,
    modifier: Modifier = Modifier,
    bold: Boolean = false,
    color: Color = Color.Black,
) {
    val time = Format.clock(h, m, clock24)
    // In 24-hour mode there is no mark. In 12-hour mode, 64sp digits give 64 × 0.26 = 16.64, which
    // is raised to the 17sp floor, while 100sp digits give 26sp.
    val ampm = if (clock24) null else Format.ampm(h)
    // The am/pm mark is about a quarter of the digits' size, never below 17sp.
    val ampmSize = max(size.value * 0.26f, 17f).sp
    val weight = if (bold) FontWeight.Bold else FontWeight.Normal
    // The content order fixes the measurable indices: 0 is always the time, and 1, when present,
    // is the am/pm mark.
    Layout(
        content = {
            TextMMD(
                time,
                color = color,
                fontSize = size,
                fontWeight = weight,
                maxLines = 1,
                style = MaterialTheme.typography.titleLarge,
            )
            if (ampm != null) {
                TextMMD(
                    ampm,
                    color = color,
                    fontSize = ampmSize,
                    fontWeight = weight,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
        },
        modifier = modifier,
    ) { measurables, constraints ->
        val loose = constraints.copy(minWidth = 0, minHeight = 0)
        // Minimums are dropped so each text is measured at its natural size even when the caller
        // forces a minimum; the Layout then reports its own size.
        val timePlaceable = measurables[0].measure(loose)
        // getOrNull returns null in 24-hour mode, where no mark was composed.
        val ampmPlaceable = measurables.getOrNull(1)?.measure(loose)
        if (ampmPlaceable == null) {
            layout(timePlaceable.width, timePlaceable.height) {
                timePlaceable.place(0, 0)
            }
        } else {
            // The mark follows the digits on their baseline, a fraction of its own size apart.
            val gap = (ampmSize.toPx() * 0.25f).roundToInt()
            // ampmY moves the mark down so the baselines line up: a time baseline of 80px and a
            // mark baseline of 25px give 55px. If the mark's baseline were the lower one, the
            // clamp to 0 keeps the mark at the top.
            val ampmY = max(0, timePlaceable[FirstBaseline] - ampmPlaceable[FirstBaseline])
            // The width is time + gap + mark; for example, at 2px per sp a 17sp mark gives 34 ×
            // 0.25 = 8.5, which rounds to a 9px gap. The height reaches whichever bottom is lower.
            layout(
                timePlaceable.width + gap + ampmPlaceable.width,
                max(timePlaceable.height, ampmY + ampmPlaceable.height),
            ) {
                timePlaceable.place(0, 0)
                ampmPlaceable.place(timePlaceable.width + gap, ampmY)
            }
        }
    }
}

/** A label-less 48dp icon button; [description] is spoken for it. */
@Composable
fun PressIcon(
    description: String,
    onClick: () -> Unit,
    icon: @Composable () -> Unit,
) {
    // The 48dp box is the tap target whatever size the glyph draws at, and the description becomes
    // its spoken label.
    Box(
        Modifier
            .size(48.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                role = Role.Button,
                onClick = onClick,
            )
            .semantics { contentDescription = description },
        contentAlignment = Alignment.Center,
    ) {
        icon()
    }
}

/** A full-width 1dp dotted line. */
@Composable
fun Dotted(modifier: Modifier) {
    // The caller's modifier comes first, then full width and a 1dp height; the line is drawn along
    // the vertical middle.
    Canvas(modifier.fillMaxWidth().height(1.dp)) {
        val mid = size.height / 2f
        // strokeWidth equals the canvas height, so the dots fill the 1dp line; the dash pattern is
        // 2dp drawn and 3dp gap, repeating every 5dp.
        drawLine(
            Color.Black,
            Offset(0f, mid),
            Offset(size.width, mid),
            strokeWidth = size.height,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(2.dp.toPx(), 3.dp.toPx())),
        )
    }
}

/**
 * This is Dotted with a start inset of indent and a fixed Space.DividerEnd end inset; ListRow
 * passes RowIconColumn when it has an icon.
 */
@Composable
fun RowDivider(indent: Dp = Space.Margin) = Dotted(Modifier.padding(start = indent, end = Space.DividerEnd))

/**
 * The list row: an optional icon, the label with its optional value, an
 * optional peek line below, an optional trailing chevron, then the divider.
 * With [onClick] set the row is clickable, with an optional long press.
 *
 * @param emphatic draws the label bold; a [peek] line does too.
 * @param accessibleLabel replaces what the row announces as a whole.
 * @param large uses the lower [Space.Row] minimum height and tighter vertical padding.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ListRow(
    label: String,
    value: String? = null,
    icon: (@Composable () -> Unit)? = null,
    emphatic: Boolean = false,
    peek: String? = null,
    chevron: Boolean = false,
    accessibleLabel: String? = null,
    onLongClickLabel: String? = null,
    onLongClick: (() -> Unit)? = null,
    large: Boolean = false,
    onClick: (() -> Unit)? = null,
) {
    // With an icon, the divider starts at RowIconColumn (80dp) so it lines up under the text
    // column; otherwise it starts at Space.Margin.
    val dividerIndent = if (icon != null) RowIconColumn else Space.Margin
    // Only the minimum height is fixed (Space.Row when large, otherwise ROW at 74dp), and the row
    // grows with its text.
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = if (large) Space.Row else ROW)
            .then(
                if (onClick != null) {
                    // combinedClickable is attached only when onClick is set. With onLongClick
                    // null it handles plain taps only, and onLongClickLabel names the long-press
                    // action for accessibility.
                    Modifier.combinedClickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        role = Role.Button,
                        onLongClickLabel = onLongClickLabel,
                        onLongClick = onLongClick,
                        onClick = onClick,
                    )
                } else {
                    Modifier
                },
            )
            .semantics(mergeDescendants = true) {
                // mergeDescendants folds the icon, label, value and peek into one node, and a
                // non-null accessibleLabel overrides the description announced for it.
                if (accessibleLabel != null) contentDescription = accessibleLabel
            }
            .padding(end = Space.Margin),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon box is 48dp with Space.Margin on both sides, 16dp above and 10dp below, and it
        // pins the icon to its top-left.
        if (icon != null) {
            Box(
                Modifier
                    .padding(start = Space.Margin, top = 16.dp, end = Space.Margin, bottom = 10.dp)
                    .size(RowIcon),
                contentAlignment = Alignment.TopStart,
            ) {
                icon()
            }
        }
        // With an icon, the text column needs no start margin because the icon box's end padding
        // already provides it.
        Column(
            Modifier
                .weight(1f)
                .padding(
                    start = if (icon != null) 0.dp else Space.Margin,
                    top = if (large) 8.dp else 12.dp,
                    bottom = if (large) 8.dp else 12.dp,
                ),
            horizontalAlignment = Alignment.Start,
        ) {
            // A peek line forces the label bold even when emphatic is false.
            LabelValue(label, value, emphatic || peek != null)
            if (peek != null) {
                TextMMD(
                    peek,
                    Modifier.padding(top = 2.dp),
                    style = MaterialTheme.typography.bodyLarge,
                    fontSize = Type.Small,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }
        // The chevron keeps 12dp from the text, and the row's end padding separates it from the
        // edge.
        if (chevron) Chevron(Modifier.padding(start = 12.dp))
    }
    // The divider is a sibling of the row and follows it in the caller's column.
    RowDivider(dividerIndent)
}

/** A toggleable row: the small checkbox, then the content, then the divider. */
@Composable
fun EditRow(
    checked: Boolean,
    onToggle: () -> Unit,
    minHeight: Dp = ROW,
    content: @Composable () -> Unit,
) {
    // toggleable exposes checked as a Role.Checkbox, but its onValueChange ignores the new value
    // and only calls onToggle, so the caller must flip checked itself.
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = minHeight)
            .toggleable(
                value = checked,
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                role = Role.Checkbox,
                onValueChange = { onToggle() },
            )
            .semantics(mergeDescendants = true) {},
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A fixed 56dp column keeps the content aligned from row to row; after the 18dp start
        // padding, the 20dp checkbox sits at the start of the remaining 38dp.
        Box(Modifier.width(56.dp).padding(start = 18.dp), contentAlignment = Alignment.CenterStart) {
            SmallCheckbox(checked)
        }
        // The content takes all remaining width, keeps Space.Margin clear at the end and is pinned
        // to the top-left of its box.
        Box(Modifier.weight(1f).padding(end = Space.Margin), contentAlignment = Alignment.TopStart, content = { content() })
    }
    // The divider uses the default Space.Margin inset, not the checkbox column.
    RowDivider()
}

/**
 * A row's label with its optional value: the value trails the label on the
 * same line when both fit, otherwise it drops below in the smaller size.
 */
@Composable
fun LabelValue(label: String, value: String?, emphatic: Boolean) {
    val bold = if (emphatic) FontWeight.Bold else FontWeight.Normal
    // Without a value there is nothing to fit, so the label is composed alone and no custom layout
    // runs.
    if (value == null) {
        TextMMD(
            label,
            style = MaterialTheme.typography.titleMedium,
            fontSize = Type.Label,
            fontWeight = bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
        return
    }
    // Three children are composed: the label, the value at Label size for the same line, and the
    // value at Small size for below. Only one value copy is measured and placed.
    Layout(
        content = {
            TextMMD(
                label,
                style = MaterialTheme.typography.titleMedium,
                fontSize = Type.Label,
                fontWeight = bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
            TextMMD(
                value,
                style = MaterialTheme.typography.titleMedium,
                fontSize = Type.Label,
                maxLines = 1,
            )
            TextMMD(
                value,
                style = MaterialTheme.typography.bodyLarge,
                fontSize = Type.Small,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        },
        modifier = Modifier.fillMaxWidth(),
    ) { measurables, constraints ->
        val loose = constraints.copy(minWidth = 0, minHeight = 0)
        // The row is as wide as the incoming maximum, which fillMaxWidth makes the full available
        // width.
        val width = constraints.maxWidth
        val labelPlaceable = measurables[0].measure(loose)
        val inline = measurables[1].measure(loose)
        // Both fit when their natural widths add up to no more than the width. At 300px, a 180px
        // label and a 100px value share one line (280 ≤ 300), while a 220px label pushes the value
        // below (320 > 300).
        if (labelPlaceable.width + inline.width <= width) {
            // The label starts at the left, the value is pushed to the right edge, and the height
            // is the taller of the two.
            layout(width, max(labelPlaceable.height, inline.height)) {
                labelPlaceable.place(0, 0)
                inline.place(width - inline.width, 0)
            }
        } else {
            // Only this branch measures the smaller value; it goes right under the label, and the
            // two heights add up.
            val below = measurables[2].measure(loose)
            layout(width, labelPlaceable.height + below.height) {
                labelPlaceable.place(0, 0)
                below.place(0, labelPlaceable.height)
            }
        }
    }
}

/** A body note in the margin, start-aligned or centred. */
@Composable
fun Note(text: String, modifier: Modifier = Modifier, center: Boolean = false) = TextMMD(
    text,
    modifier
        .fillMaxWidth()
        .padding(start = Space.Margin, top = Space.RowPad, end = Space.Margin, bottom = 4.dp),
    style = MaterialTheme.typography.bodyLarge,
    fontSize = Type.Label,
    textAlign = if (center) TextAlign.Center else TextAlign.Start,
)

/**
 * A solid black border when [enabled], otherwise a dashed outline of the same
 * width drawn behind the content.
 */
fun Modifier.outline(enabled: Boolean, width: Dp, shape: RoundedCornerShape): Modifier =
    if (enabled) {
        // Enabled uses the standard border with the given width and shape.
        border(width, Color.Black, shape)
    } else {
        // Disabled builds the shape's outline at draw time from the current size and layout
        // direction, so it follows the component's size.
        drawBehind {
            val stroke = width.toPx()
            // The dash and the gap are each twice the stroke width, so a 2.25dp stroke gives 4.5dp
            // dashes with 4.5dp gaps.
            drawOutline(
                shape.createOutline(size, layoutDirection, this),
                Color.Black,
                style = Stroke(
                    width = stroke,
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(stroke * 2f, stroke * 2f)),
                ),
            )
        }
    }
