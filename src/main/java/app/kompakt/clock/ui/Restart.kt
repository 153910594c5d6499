/*
 * Runs a composable body with a given composer and changed flags, for the compiler restart scopes
 * (CommonLambda*, PartsLambda*, the *UpdateLambda classes, ThemeMMDLambda): their compiled calls
 * pass the composer as an argument, which Kotlin source cannot; a composable lambda takes it when
 * invoked as (Composer, Int), as the Compose runtime itself does. The overloads below take the
 * arguments in the order the lowered calls pass them, then the composer and the changed flags;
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

/** The restart scope of SwitchMMD, in which R8 folded the caller's null onCheckedChange. */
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
    SwitchMMD(checked, null, modifier, thumbContent as @Composable () -> Unit, enabled, colors, interactionSource)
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
    SwitchMMDImpl(modifier, checked, enabled, colors, thumbContent as @Composable () -> Unit, thumbShape)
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
