/*
 * Calls one of two screens that take no arguments of their own, using the composer it is given.
 * classId 0 calls Credits and every other classId calls RingScreen.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.kompakt.clock.ui

import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.ComposerImpl

public class CreditsOrRingScreenRestart(
    changed: Int,
    classId: Int,
) : Function2<Any?, Any?, Any?> {
    private val changed: Int = changed

    private val classId: Int = classId

    public override operator fun invoke(p1: Any?, p2: Any?): Any {
        when (classId) {
            0 -> {
                val composer: ComposerImpl = p1 as ComposerImpl
                p2 as Int
                // Credits takes no arguments, so only the composer and the mask are passed.
                restart(composer, updateChangedFlags(1 or changed)) { Credits() }
            }
            // Class 1 and any higher value run the same RingScreen call, so classId 2, for
            // example, behaves exactly like classId 1.
            1 -> {
                val composer: ComposerImpl = p1 as ComposerImpl
                p2 as Int
                restart(composer, updateChangedFlags(1 or changed)) { RingScreen() }
            }
            else -> {
                val composer: ComposerImpl = p1 as ComposerImpl
                p2 as Int
                restart(composer, updateChangedFlags(1 or changed)) { RingScreen() }
            }
        }
        return Unit
    }
}
