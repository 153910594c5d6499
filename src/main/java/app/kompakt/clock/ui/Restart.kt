/*
 * Runs a composable body with a given composer and changed flags, for the classes that recompose a
 * call again (the *Restart classes, the *UpdateLambda classes, ThemeMMDLambda): they pass
 * the composer as an argument, which a plain Kotlin call cannot; a composable lambda takes it when
 * invoked as (Composer, Int), as the Compose runtime itself does. The overloads below take the
 * arguments in the order those classes pass them, then the composer and the changed flags;
 * a trailing default mask is accepted and not used, as every argument arrives in full.
 */
@file:Suppress("UNCHECKED_CAST")

package app.kompakt.clock.ui

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import app.kompakt.clock.night.CloseKey
import com.calralin.mmd.components.switcher.SwitchColorsMMD
import com.calralin.mmd.components.switcher.SwitchMMD
import com.calralin.mmd.components.switcher.SwitchMMDImpl

internal fun restart(composer: Composer, changed: Int, body: @Composable () -> Unit) {
    (body as (Composer, Int) -> Unit)(composer, changed)
}

/** A composable lambda body, (Composer, Int) at run time, as a composable function type. */
internal fun ComposableLambda.asContent() = this as Any as @Composable () -> Unit

internal fun Key(
    label: String,
    modifier: Modifier,
    selected: Boolean,
    enabled: Boolean,
    accessibleLabel: String?,
    onClick: () -> Unit,
    composer: Composer,
    changed: Int,
) = restart(composer, changed) { Key(label, modifier, selected, enabled, accessibleLabel, onClick) }

/** Recomposes SwitchMMD; its caller keeps no onCheckedChange, so null is passed for it. */
internal fun SwitchMMD(
    checked: Boolean,
    modifier: Modifier,
    thumbContent: (Composer, Int) -> Unit,
    enabled: Boolean,
    colors: SwitchColorsMMD,
    interactionSource: MutableInteractionSource,
    composer: Composer,
    changed: Int,
) = restart(composer, changed) {
    val thumb = thumbContent as @Composable () -> Unit
    SwitchMMD(checked, null, modifier, thumb, enabled, colors, interactionSource)
}

internal fun SwitchMMDImpl(
    modifier: Modifier,
    checked: Boolean,
    enabled: Boolean,
    colors: SwitchColorsMMD,
    thumbContent: (Composer, Int) -> Unit,
    thumbShape: RoundedCornerShape,
    composer: Composer,
    changed: Int,
) = restart(composer, changed) {
    val thumb = thumbContent as @Composable () -> Unit
    SwitchMMDImpl(modifier, checked, enabled, colors, thumb, thumbShape)
}

internal fun SwitchKey(
    label: String,
    checked: Boolean,
    modifier: Modifier,
    secondary: Boolean,
    onChange: (Boolean) -> Unit,
    composer: Composer,
    changed: Int,
    default: Int,
) = restart(composer, changed) { SwitchKey(label, checked, modifier, secondary, onChange) }

internal fun BigButton(
    label: String,
    primary: Boolean,
    modifier: Modifier,
    enabled: Boolean,
    onClick: () -> Unit,
    composer: Composer,
    changed: Int,
    default: Int,
) = restart(composer, changed) { BigButton(label, primary, modifier, enabled, onClick) }

internal fun SwitchRow(
    label: String,
    checked: Boolean,
    subtitle: String?,
    secondary: Boolean,
    onChange: (Boolean) -> Unit,
    composer: Composer,
    changed: Int,
    default: Int,
) = restart(composer, changed) { SwitchRow(label, checked, subtitle, secondary, onChange) }

/** SoundScreen's restart scope passes the flags and the composer first. */
internal fun SoundScreen(
    changed: Int,
    composer: Composer,
    title: String,
    current: String,
    onBack: () -> Unit,
    onPick: (String) -> Unit,
) = restart(composer, changed) { SoundScreen(title, current, onBack, onPick as (String?) -> Unit) }

/** TextBox's restart scope passes the flags and the composer first, and onValueChange last. */
internal fun TextBox(
    changed: Int,
    composer: Composer,
    value: String,
    hint: String,
    onDone: () -> Unit,
    onValueChange: (String) -> Unit,
) = restart(composer, changed) { TextBox(value, onValueChange, hint, onDone) }

internal fun Bar(
    place: () -> Pair<Float, Float>,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onSeek: (Float) -> Unit,
    composer: Composer,
    changed: Int,
) = restart(composer, changed) { Bar(place, onPrevious, onNext, onSeek) }

internal fun Moon(description: String, onClick: () -> Unit, composer: Composer, changed: Int) =
    restart(composer, changed) { Moon(description, onClick) }

internal fun CloseKey(description: String, onClick: () -> Unit, composer: Composer, changed: Int) =
    restart(composer, changed) { CloseKey(description, onClick) }

internal fun Sliders(description: String, onClick: () -> Unit, composer: Composer, changed: Int) =
    restart(composer, changed) { Sliders(description, onClick) }

internal fun HeaderButton(label: String, onClick: () -> Unit, composer: Composer, changed: Int) =
    restart(composer, changed) { HeaderButton(label, onClick) }

internal fun Pencil(description: String, onClick: () -> Unit, composer: Composer, changed: Int) =
    restart(composer, changed) { Pencil(description, onClick) }

internal fun Bin(description: String, onClick: () -> Unit, composer: Composer, changed: Int) =
    restart(composer, changed) { Bin(description, onClick) }

internal fun AddSquare(description: String, onClick: () -> Unit, composer: Composer, changed: Int) =
    restart(composer, changed) { AddSquare(description, onClick) }

internal fun Centered(
    headline: String,
    text: String,
    glyph: ComposableLambda,
    composer: Composer,
    changed: Int,
) = restart(composer, changed) { Centered(headline, text, glyph.asContent()) }

internal fun PressIcon(
    description: String,
    onClick: () -> Unit,
    icon: ComposableLambda,
    composer: Composer,
    changed: Int,
) = restart(composer, changed) { PressIcon(description, onClick, icon.asContent()) }

internal fun GlyphKey(
    glyph: KeyGlyph,
    description: String,
    onClick: () -> Unit,
    composer: Composer,
    changed: Int,
) = restart(composer, changed) { GlyphKey(glyph, description, onClick) }

internal fun DocBlock(block: Doc.Block, composer: Composer, changed: Int) =
    restart(composer, changed) { DocBlock(block) }

/** RadioCheckUpdateLambda's restart scopes pass the flags and the composer first. */
internal fun RadioCircle(changed: Int, composer: Composer, checked: Boolean) =
    restart(composer, changed) { RadioCircle(checked) }

internal fun Checkbox(changed: Int, composer: Composer, checked: Boolean) =
    restart(composer, changed) { Checkbox(checked) }

internal fun SmallCheckbox(changed: Int, composer: Composer, checked: Boolean) =
    restart(composer, changed) { SmallCheckbox(checked) }

internal fun Radio(
    label: String,
    checked: Boolean,
    onClick: () -> Unit,
    composer: Composer,
    changed: Int,
) =
    restart(composer, changed) { Radio(label, checked, onClick) }

internal fun AmPm(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    composer: Composer,
    changed: Int,
) =
    restart(composer, changed) { AmPm(label, selected, onClick) }

internal fun CheckRow(
    label: String,
    checked: Boolean,
    onClick: () -> Unit,
    composer: Composer,
    changed: Int,
) =
    restart(composer, changed) { CheckRow(label, checked, onClick) }

/** BackSlot's restart scope passes the flags, the default mask and the composer first. */
internal fun BackSlot(
    changed: Int,
    default: Int,
    composer: Composer,
    onBack: () -> Unit,
    stopChoosing: Boolean,
) =
    restart(composer, changed) { BackSlot(onBack, stopChoosing) }

internal fun WatchCheckScreen(nav: Nav, id: Int, set: Boolean, composer: Composer, changed: Int) =
    restart(composer, changed) { WatchCheckScreen(nav, id, set) }

internal fun Keypad(
    onDigit: (Int) -> Unit,
    onDelete: () -> Unit,
    modifier: Modifier,
    keyHeight: Dp,
    composer: Composer,
    changed: Int,
) = restart(composer, changed) { Keypad(onDigit, onDelete, modifier, keyHeight) }

internal fun Note(
    text: String,
    modifier: Modifier,
    center: Boolean,
    composer: Composer,
    changed: Int,
    default: Int,
) =
    restart(composer, changed) { Note(text, modifier, center) }

internal fun Header(
    title: String,
    onBack: (() -> Unit)?,
    stopChoosing: Boolean,
    action: Function2<*, *, *>,
    composer: Composer,
    changed: Int,
    default: Int,
) = restart(composer, changed) {
    Header(title, onBack, stopChoosing, action as @Composable () -> Unit)
}

internal fun StepKey(
    up: Boolean,
    armed: Boolean,
    description: String,
    onClick: () -> Unit,
    composer: Composer,
    changed: Int,
) =
    restart(composer, changed) { StepKey(up, armed, description, onClick) }
