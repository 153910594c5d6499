/*
 * Builds a semantics block whose content description is the time formatted by Format.time with the
 * m24 flag, followed by a comma, a space and the label.
 */
package app.kompakt.clock.night

import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.contentDescription
import app.kompakt.clock.model.Format

/*
    Semantics block: the time followed by the given label as content description.
 */

internal class DescriptionLambda (
    private val time: Long,
    private val m24: Boolean,
    private val label: String,
) : (SemanticsConfiguration) -> Unit {

    override operator fun invoke(set: SemanticsConfiguration) {

        set.contentDescription = Format.time(time, m24) + ", " + label
    }
}
