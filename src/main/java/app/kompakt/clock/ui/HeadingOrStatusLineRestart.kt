/*
 * Renders a single stored string through one of two calls each time it is invoked with a
 * ComposerImpl, using Heading when classId is 0 and StatusLine for any other value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.kompakt.clock.ui

import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.ComposerImpl

public class HeadingOrStatusLineRestart(
    changed: Int,
    classId: Int,
    text: String,
) : Function2<Any?, Any?, Any?> {
    private val changed: Int = changed

    private val classId: Int = classId

    private val text: String = text

    public override operator fun invoke(p1: Any?, p2: Any?): Any {
        when (classId) {
            0 -> {
                val composer: ComposerImpl = p1 as ComposerImpl
                p2 as Int
                // Both branches derive their mask the same way, by setting bit 0 of changed and
                // passing the result through updateChangedFlags.
                restart(composer, updateChangedFlags(1 or changed)) { Heading(text) }
            }
            else -> {
                val composer: ComposerImpl = p1 as ComposerImpl
                p2 as Int
                restart(composer, updateChangedFlags(1 or changed)) { StatusLine(text) }
            }
        }
        return Unit
    }
}
