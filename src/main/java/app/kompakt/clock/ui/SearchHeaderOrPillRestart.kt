/*
 * Replays SearchHeader when classId is 0 and SearchPill for any other classId, passing the stored
 * query, callback, placeholder and autoFocus flag along with the composer it is invoked with. Only
 * extra differs between the two calls: it must be a Function0 for the header and a Modifier for
 * the pill, or the cast in invoke throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.kompakt.clock.ui

import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

public class SearchHeaderOrPillRestart(
    query: String,
    onQueryChange: Function1<String, Unit>,
    placeholder: String,
    extra: Any?,
    autoFocus: Boolean,
    changed: Int,
    classId: Int,
) : Function2<Any?, Any?, Any?> {
    private val query: String = query

    private val onQueryChange: Function1<String, Unit> = onQueryChange

    private val placeholder: String = placeholder

    private val extra: Any? = extra

    private val autoFocus: Boolean = autoFocus

    private val changed: Int = changed

    private val classId: Int = classId

    public override operator fun invoke(p1: Any?, p2: Any?): Any {
        when (classId) {
            0 -> {
                val composer: ComposerImpl = p1 as ComposerImpl
                p2 as Int
                // Bit 0 is set before updateChangedFlags, so a stored changed of 0 still arrives
                // as updateChangedFlags(1).
                restart(composer, updateChangedFlags(1 or changed)) {
                    val onBack = extra as Function0<Unit>
                    SearchHeader(query, onQueryChange, placeholder, onBack, autoFocus)
                }
            }
            else -> {
                val composer: ComposerImpl = p1 as ComposerImpl
                p2 as Int
                restart(composer, updateChangedFlags(1 or changed)) {
                    SearchPill(query, onQueryChange, placeholder, extra as Modifier, autoFocus)
                }
            }
        }
        return Unit
    }
}
