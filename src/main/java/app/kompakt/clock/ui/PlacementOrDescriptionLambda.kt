/*
 * Packs two one-argument callbacks into one class: a semantics block that writes a content
 * description and a layout block that places one placeable at the left edge. The constructor that
 * runs fixes classId, and invoke dispatches on it. The caller must pass the receiver type that
 * matches that constructor, or the cast throws ClassCastException.
 */
package app.kompakt.clock.ui

import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.contentDescription

/** Either sets a content description (classId 0) or places a placeable at y = index (classId 1). */
class PlacementOrDescriptionLambda : (Any?) -> Any {

    // `invoke` branches on the discriminator; `value` holds the placeable or the label.
    private val classId: Int
    private val index: Int
    private val value: Any

    constructor(placeable: Placeable, index: Int) : super() {
        this.classId = 1
        this.index = index
        this.value = placeable
    }

    /** A non-negative index is described by its number, -2 by [label]; other values set nothing. */
    constructor(label: String, index: Int) : super() {
        this.classId = 0
        this.index = index
        this.value = label
    }

    override fun invoke(receiver: Any?): Any {
        when (classId) {
            0 -> {
                val config = receiver as SemanticsConfiguration
                when {
                    // An index of 3 becomes the description "3", and the stored label is ignored
                    // on this path.
                    index >= 0 -> config.contentDescription = index.toString()
                    index == -2 -> config.contentDescription = value as String
                }
            }
            else -> {
                val scope = receiver as Placeable.PlacementScope
                with(scope) { (value as Placeable).place(0, index) }
            }
        }
        // Every branch returns Unit, so callers get nothing back from invoke.
        return Unit
    }
}
