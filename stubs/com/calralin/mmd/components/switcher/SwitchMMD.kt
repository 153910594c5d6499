/*
 * A stand-in for the switch of the outside UI library com.calralin.mmd, which no registry serves;
 * written from its callers and from ThumbNode, the library's own thumb layout: a rounded track
 * with a round thumb that ThumbNode places at the start when off and at the end when on. With
 * onCheckedChange null the switch only shows its state and the caller's row takes the taps.
 */
package com.calralin.mmd.components.switcher

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.node.invalidateMeasurement
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

val SwitchWidth = 52.dp
val SwitchHeight = 32.dp
val ThumbDiameter = 24.dp
/** The gap between the checked thumb and the track's end; the same as the unchecked start gap. */
val ThumbPadding = 4.dp

/** The colours of a switch in its two states. */
class SwitchColorsMMD(
    val checkedThumbColor: Color = Color.White,
    val checkedTrackColor: Color = Color.Black,
    val uncheckedThumbColor: Color = Color.Black,
    val uncheckedTrackColor: Color = Color.White,
    val borderColor: Color = Color.Black,
)

@Composable
fun SwitchMMD(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    thumbContent: (@Composable () -> Unit)? = null,
    enabled: Boolean = true,
    colors: SwitchColorsMMD = SwitchColorsMMD(),
    interactionSource: MutableInteractionSource? = null,
) {
    val toggle = if (onCheckedChange != null) {
        Modifier.toggleable(checked, interactionSource, null, enabled, Role.Switch, onCheckedChange)
    } else {
        Modifier
    }
    SwitchMMDImpl(modifier.then(toggle), checked, enabled, colors, thumbContent, CircleShape)
}

/** Draws the track and the thumb; [enabled] is shown by the caller's row, not here. */
@Composable
fun SwitchMMDImpl(
    modifier: Modifier,
    checked: Boolean,
    enabled: Boolean,
    colors: SwitchColorsMMD,
    thumbContent: (@Composable () -> Unit)?,
    thumbShape: RoundedCornerShape,
) {
    val track = RoundedCornerShape(SwitchHeight / 2)
    Box(
        modifier
            .requiredSize(SwitchWidth, SwitchHeight)
            .background(
                if (checked) colors.checkedTrackColor else colors.uncheckedTrackColor,
                track,
            )
            .border(2.dp, colors.borderColor, track),
        contentAlignment = Alignment.CenterStart,
    ) {
        Box(
            Modifier
                .then(ThumbElement(checked))
                .background(
                    if (checked) colors.checkedThumbColor else colors.uncheckedThumbColor,
                    thumbShape,
                ),
            contentAlignment = Alignment.Center,
        ) {
            thumbContent?.invoke()
        }
    }
}

/** Puts a [ThumbNode] on the thumb and remeasures it when [checked] changes. */
private data class ThumbElement(val checked: Boolean) : ModifierNodeElement<ThumbNode>() {
    override fun create() = ThumbNode().also { it.checked = checked }

    override fun update(node: ThumbNode) {
        node.checked = checked
        node.invalidateMeasurement()
    }
}
