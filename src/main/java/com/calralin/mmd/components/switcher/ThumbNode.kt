/*
 * Sizes a switch thumb as a square of the thumb diameter and shifts it horizontally by the checked
 * flag, so one child slides between a start inset and the far end of the track.
 */
package com.calralin.mmd.components.switcher

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.node.LayoutModifierNode
import androidx.compose.ui.unit.Constraints

import kotlin.math.roundToInt

class ThumbNode : LayoutModifierNode, Modifier.Node() {

    /**
     * Read only during measure, so a new value appears only after the next measurement pass.
     */
    var checked: Boolean = false

    /**
     * With auto-invalidation off, Compose does not remeasure this node just because its modifier
     * element was updated.
     */
    override val shouldAutoInvalidate = false

    override fun MeasureScope.measure(
        measurable: Measurable,
        constraints: Constraints
    ): MeasureResult {
        val thumbPx = ThumbDiameter
            .toPx()
        val size = thumbPx.toInt()
        // The incoming constraints are ignored, and the child is forced to exactly the thumb
        // square.
        val placeable = measurable.measure(Constraints.fixed(size, size))
        // Unchecked: inset by the gap between switch height and thumb; checked: at the far end.
        val uncheckedX = ((SwitchHeight - thumbPx.toDp()) / 2f).toPx()
        // This puts the thumb's right edge ThumbPadding short of the track end.
        val checkedX = (SwitchWidth - ThumbDiameter - ThumbPadding).toPx()
        val x = if (checked) checkedX else uncheckedX
        // The node reports only the thumb's own size, and y is always 0.
        return layout(size, size) { placeable.place(x = x.roundToInt(), y = 0) }
    }
}
