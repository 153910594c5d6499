/*
 * Stateless Compose building blocks for a list-and-keypad interface: check, radio and switch rows,
 * bordered keys and switch keys, a numeric keypad, a focused single-line text box, canvas icons,
 * and a clock value that updates once a minute. Each interactive part receives its state and
 * callback from the caller and reports clicks or toggles back without storing anything itself.
 * Every clickable modifier is given a remembered interaction source and a null indication, so
 * presses draw no ripple or highlight. The row parts emit a RowDivider after themselves, so
 * stacking them forms a separated list. minuteClock delegates to the private tick, which keeps a
 * timestamp in Compose state and rewrites it from a coroutine at each period boundary, so any
 * composable that reads it recomposes.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.kompakt.clock.R
import com.calralin.mmd.components.switcher.SwitchMMD
import com.calralin.mmd.components.text.TextMMD
import kotlinx.coroutines.delay

/**
 * Draws a whole-row checkbox target at least 64 dp tall, with the box in a fixed-width leading
 * column and the label after it.
 */
@Composable
fun CheckRow(label: String, checked: Boolean, onClick: () -> Unit) {
    // Chosen on every recomposition from checked, so the spoken state always follows the value the
    // caller passes in.
    val stateDescription =
        stringResource(if (checked) R.string.ticked else R.string.not_ticked)
    // Remembered so the same source survives recompositions; clickable needs one when it is given
    // an explicit null indication.
    val clickSource = remember { MutableInteractionSource() }
    // mergeDescendants makes the row a single accessibility node, and its stateDescription
    // carries the ticked or not-ticked text alongside the merged label.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .heightIn(min = Space.Row)
                .clickable(
                    interactionSource = clickSource,
                    indication = null,
                    role = Role.Checkbox,
                    onClick = onClick,
                )
                .semantics(mergeDescendants = true) { this.stateDescription = stateDescription },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The box width is Space.IconColumn, which is also the divider indent, so labels and
        // divider start at the same x position.
        Box(
            modifier =
                Modifier
                    .width(Space.IconColumn)
                    .padding(start = 19.dp),
            contentAlignment = Alignment.CenterStart,
        ) {
            Checkbox(checked = checked)
        }
        TextMMD(
            text = label,
            style = MaterialTheme.typography.titleMedium,
            fontSize = Type.Label,
        )
    }

    // Emitted after the Row rather than inside it, so the divider sits beneath the row's tap area
    // and does not enlarge it.
    RowDivider(indent = Space.IconColumn)
}

/**
 * The canvas is square at the given size, and drawGlyph paints within those bounds.
 */
@Composable
fun GlyphIcon(glyph: Glyph, size: Dp) {
    Canvas(modifier = Modifier.size(size)) { drawGlyph(glyph) }
}

/**
 * A fixed 52 dp tall key whose width comes entirely from the caller's modifier, such as a weight
 * inside a Row.
 */
@Composable
fun Key(
    label: String,
    modifier: Modifier,
    selected: Boolean = false,
    enabled: Boolean = true,
    accessibleLabel: String? = null,
    onClick: () -> Unit,
) {
    // Both the outline and the click area use this shape.
    val keyShape = RoundedCornerShape(14.dp)
    val clickSource = remember { MutableInteractionSource() }
    // The outline is drawn before clickable, and clickable receives enabled, so a disabled key
    // still shows its outline but ignores taps.
    Box(
        modifier =
            modifier
                .height(52.dp)
                .then(Modifier.outline(enabled, 2.dp, keyShape))
                .clickable(
                    interactionSource = clickSource,
                    indication = null,
                    enabled = enabled,
                    role = Role.Button,
                    onClick = onClick,
                )
                .semantics { if (accessibleLabel != null) contentDescription = accessibleLabel },
        contentAlignment = Alignment.Center,
    ) {
        // maxLines = 1 keeps a long label from growing the key beyond its fixed 52 dp height.
        TextMMD(
            text = label,
            style = MaterialTheme.typography.titleMedium,
            color = Color.Black,
            fontSize = Type.Button,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
        )
    }
}

/**
 * Lays out four rows of three equal-width cells; digit cells call onDigit with their value, and
 * the delete cell calls onDelete.
 */
@Composable
fun Keypad(
    onDigit: (Int) -> Unit,
    onDelete: () -> Unit,
    modifier: Modifier = Modifier,
    keyHeight: Dp,
) {
    // -1 is an empty cell, -2 the delete key
    val rows = listOf(listOf(1, 2, 3), listOf(4, 5, 6), listOf(7, 8, 9), listOf(-1, 0, -2))
    // Read once, outside the loops, and reused as the delete cell's accessibility description.
    val deleteDescription = stringResource(R.string.delete_digit)
    Column(
        modifier = modifier.fillMaxWidth().padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The rows list never changes, so each composition visits the cells in the same order, and
        // the remember call inside the loop stays matched to the same cell.
        for (row in rows) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                for (n in row) {
                    // The empty cell gets a plain Modifier, so it takes up its share of the width
                    // without reacting to taps.
                    val cellModifier =
                        if (n == -1) {
                            Modifier
                        } else {
                            // One interaction source is remembered per clickable cell; the -1 cell
                            // skips this call, which keeps the count fixed at eleven.
                            val clickSource = remember { MutableInteractionSource() }
                            Modifier.clickable(
                                interactionSource = clickSource,
                                indication = null,
                                role = Role.Button,
                                onClick = { if (n == -2) onDelete() else onDigit(n) },
                            )
                        }
                    // weight(1f) splits the row width evenly, so with 24 dp side padding each of
                    // the three cells gets a third of what remains.
                    Box(
                        modifier =
                            Modifier
                                .weight(1f)
                                .height(keyHeight)
                                .then(cellModifier)
                                .semantics {
                                    // The delete cell is given the localized text, and every other
                                    // cell but the blank one is described by its number as text.
                                    if (n != -1) contentDescription = if (n == -2) deleteDescription else n.toString()
                                },
                        contentAlignment = Alignment.Center,
                    ) {
                        // Only values of 0 or more display a digit, so the -1 cell stays blank and
                        // -2 falls through to the delete icon.
                        if (n >= 0) {
                            TextMMD(
                                text = n.toString(),
                                style = MaterialTheme.typography.titleLarge,
                                fontWeight = FontWeight.SemiBold,
                                fontSize = 32.sp,
                                textAlign = TextAlign.Center,
                            )
                        } else if (n == -2) {
                            // drawDeleteKey paints within this fixed 34 by 24 dp area, whatever
                            // keyHeight is.
                            Canvas(modifier = Modifier.size(width = 34.dp, height = 24.dp)) {
                                drawDeleteKey()
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * PressIcon supplies the click handling and description, and the moon canvas fills whatever size
 * it is given.
 */
@Composable
fun Moon(description: String, onClick: () -> Unit) {
    PressIcon(description = description, onClick = onClick) {
        Canvas(modifier = Modifier.fillMaxSize()) { drawMoon() }
    }
}

/**
 * A single choice row; selectable reports the selected state for accessibility and calls onClick
 * even when the row is already checked.
 */
@Composable
fun Radio(label: String, checked: Boolean, onClick: () -> Unit) {
    val clickSource = remember { MutableInteractionSource() }
    // The end padding is applied after selectable, so the 8 dp gap still belongs to the tap area.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .heightIn(min = Space.Row)
                .selectable(
                    selected = checked,
                    interactionSource = clickSource,
                    indication = null,
                    role = Role.RadioButton,
                    onClick = onClick,
                )
                .padding(end = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // A 60 dp column with 16 dp start padding holds the radio circle, and the divider below
        // uses its own 57 dp indent.
        Box(
            modifier = Modifier.width(60.dp).padding(start = 16.dp),
            contentAlignment = Alignment.CenterStart,
        ) {
            RadioCircle(checked = checked)
        }
        TextMMD(
            text = label,
            style = MaterialTheme.typography.titleMedium,
            fontSize = Type.Label,
            fontWeight = if (checked) FontWeight.Bold else FontWeight.Normal,
            modifier = Modifier.padding(vertical = 8.dp),
        )
    }
    // The divider comes after the row, as in CheckRow, so that a column of Radio rows is
    // separated.
    RowDivider(indent = 57.dp)
}

/**
 * The 26 dp canvas draws one of two states, chosen by checked.
 */
@Composable
fun RadioCircle(checked: Boolean) {
    Canvas(modifier = Modifier.size(26.dp)) { drawRadioState(checked) }
}

/**
 * A bordered key that flips a switch; toggleable calls onChange with the inverse of checked, so
 * tapping while false passes true.
 */
@Composable
fun SwitchKey(
    label: String,
    checked: Boolean,
    modifier: Modifier = Modifier,
    secondary: Boolean = false,
    onChange: (Boolean) -> Unit,
) {
    val clickSource = remember { MutableInteractionSource() }
    // secondary reduces the horizontal padding, the gap after the label and the text size, so a
    // secondary key fits in a narrower width.
    Row(
        modifier =
            modifier
                .height(52.dp)
                .border(2.dp, Color.Black, RoundedCornerShape(14.dp))
                .toggleable(
                    value = checked,
                    interactionSource = clickSource,
                    indication = null,
                    enabled = true,
                    role = Role.Switch,
                    onValueChange = onChange,
                )
                .padding(horizontal = if (secondary) 8.dp else 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {
        TextMMD(
            text = label,
            modifier = Modifier.padding(end = if (secondary) 6.dp else 10.dp),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            fontSize = if (secondary) Type.Small else Type.Button,
            maxLines = 1,
        )
        // With onCheckedChange set to null the switch draws state only and handles no input, so
        // the whole key is the single toggle target.
        SwitchMMD(checked = checked, onCheckedChange = null)
    }
}

/**
 * Full-width switch row with an optional subtitle of up to two lines; the minimum height is
 * Space.Row when secondary and 74 dp otherwise.
 */
@Composable
fun SwitchRow(
    label: String,
    checked: Boolean,
    subtitle: String? = null,
    secondary: Boolean,
    onChange: (Boolean) -> Unit,
) {
    val clickSource = remember { MutableInteractionSource() }
    // As in SwitchKey, the row's toggleable passes !checked to onChange, and the switch inside
    // only displays the state.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .heightIn(min = if (secondary) Space.Row else ROW)
                .toggleable(
                    value = checked,
                    interactionSource = clickSource,
                    indication = null,
                    enabled = true,
                    role = Role.Switch,
                    onValueChange = onChange,
                )
                .padding(horizontal = Space.Margin),
        verticalAlignment = Alignment.CenterVertically,

        horizontalArrangement = Arrangement.Start,
    ) {
        Column(
            modifier =
                Modifier
                    .weight(1f)
                    .padding(vertical = if (secondary) 8.dp else 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The label is bold only when a subtitle is present, which visually separates the two
            // lines.
            TextMMD(
                text = label,
                style = MaterialTheme.typography.titleMedium,
                fontSize = Type.Label,
                fontWeight = if (subtitle != null) FontWeight.Bold else FontWeight.Normal,
            )
            // A null subtitle leaves out the second text completely, and the row then shrinks to
            // its minimum height.
            if (subtitle != null) {
                TextMMD(
                    text = subtitle,
                    modifier = Modifier.padding(top = 2.dp),
                    style = MaterialTheme.typography.bodyLarge,
                    fontSize = Type.Small,
                    maxLines = 2,
                )
            }
        }
        // weight(1f) on the text column pushes this switch to the end edge, whatever the label
        // length.
        SwitchMMD(checked = checked, onCheckedChange = null)
    }
    RowDivider()
}

/**
 * Single-line input that draws the hint underneath while the value is empty, and calls onDone when
 * the keyboard's Done action is pressed.
 */
@Composable
fun TextBox(value: String, onValueChange: (String) -> Unit, hint: String, onDone: () -> Unit) {
    val focus = remember { FocusRequester() }
    // Keyed on Unit, so focus is requested once when the box first enters composition, not again
    // after later recompositions.
    LaunchedEffect(Unit) { focus.requestFocus() }
    // The outer padding comes before the border, so the border sits 12 dp inside the edges, and
    // the second padding insets the text 14 dp inside the border.
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(start = 12.dp, top = 16.dp, end = 12.dp)
                .height(52.dp)
                .border(width = 2.25.dp, color = Color.Black, shape = RoundedCornerShape(12.dp))
                .padding(horizontal = 14.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        // The hint is emitted before the field in the same Box, so it lies under the field and
        // vanishes as soon as one character is typed.
        if (value.isEmpty()) {
            TextMMD(
                text = hint,
                style = MaterialTheme.typography.titleMedium,
                color = Grey,
                fontSize = Type.Label,
            )
        }
        // The hint is also used as the field's accessibility description, so the field is labelled
        // even once the visible hint has gone.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth().focusRequester(focus).semantics { contentDescription = hint },
            textStyle = MaterialTheme.typography.titleMedium.copy(color = Color.Black, fontSize = Type.Label),
            keyboardOptions =
                KeyboardOptions(
                    capitalization = KeyboardCapitalization.Sentences,
                    imeAction = ImeAction.Done,
                ),
            singleLine = true,
            keyboardActions = KeyboardActions(onDone = { onDone() }),
            cursorBrush = SolidColor(Color.Black),
        )
    }
}

/**
 * Returns the current time in milliseconds and refreshes it on every whole-minute boundary of now;
 * now is injectable, so a test can pass a fake clock.
 */
@Composable
fun minuteClock(now: () -> Long = System::currentTimeMillis): Long = tick(60_000L, now)

// Holds now() and refreshes it at every boundary of the period
@Composable
private fun tick(periodMillis: Long, now: () -> Long): Long {
    // Begins at now() on first composition, so the first value can fall partway through a minute,
    // before any boundary.
    val ticks = remember { mutableLongStateOf(now()) }
    // Keyed only on periodMillis, so passing a different now lambda later does not restart the
    // loop that is already running.
    LaunchedEffect(periodMillis) {
        while (true) {
            // Sleeps until the next multiple of the period: with period 60000 and now 125000, the
            // remainder is 5000, so it waits 55000 and wakes at 180000.
            delay(periodMillis - now() % periodMillis)
            ticks.longValue = now()
        }
    }
    return ticks.longValue
}

/**
 * Shared colour for the TextBox hint text.
 */
val Grey = Color(4287269514)
