/*
 * Draws one of three elements that take only a modifier when invoked with a ComposerImpl: classId
 * 0 calls Dotted, 1 calls QrCode and any other value calls Chevron. Only the modifier, the change
 * mask and the class are stored, so a given instance always replays the same call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.kompakt.clock.ui

import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

public class DottedQrCodeOrChevronRestart(
    modifier: Modifier,
    changed: Int,
    classId: Int,
) : Function2<Any?, Any?, Any?> {
    private val modifier: Modifier = modifier

    private val changed: Int = changed

    private val classId: Int = classId

    /**
     * Each branch casts p1 to ComposerImpl and checks that p2 is an Int before the call, throwing
     * ClassCastException otherwise.
     */
    public override operator fun invoke(p1: Any?, p2: Any?): Any {
        when (classId) {
            0 -> {
                val composer: ComposerImpl = p1 as ComposerImpl
                p2 as Int
                restart(composer, updateChangedFlags(1 or changed)) { Dotted(modifier) }
            }
            1 -> {
                val composer: ComposerImpl = p1 as ComposerImpl
                p2 as Int
                restart(composer, updateChangedFlags(1 or changed)) { QrCode(modifier) }
            }
            else -> {
                val composer: ComposerImpl = p1 as ComposerImpl
                p2 as Int
                restart(composer, updateChangedFlags(1 or changed)) { Chevron(modifier) }
            }
        }
        return Unit
    }
}
