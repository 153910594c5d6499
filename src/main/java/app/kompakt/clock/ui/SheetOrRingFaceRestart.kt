/*
 * Stores the arguments for one of two UI calls and replays that call when invoked with a
 * ComposerImpl, with classId 0 calling Sheet and classId 1 calling RingFace. The constructor used
 * picks the variant and decides what the untyped fields first, second and content hold, so invoke
 * must cast them back in the same roles.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")
package app.kompakt.clock.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import app.kompakt.clock.ring.Ring

public class SheetOrRingFaceRestart : Function2<Any?, Any?, Any?> {
    private val first: Any?

    private val second: Any?

    private val callback: Function0<Unit>

    private val content: Any?

    private val number: Int

    private val extra: Int

    private val classId: Int

    /**
     * In this variant number goes through unchanged and extra is the mask that gets bit 0 set,
     * while the Sheet variant swaps those two roles.
     */
    public constructor(ring: Ring, number: Int, callback: Function0<Unit>, action: Function0<Unit>, content: Function0<Unit>, extra: Int) {
        this.first = ring
        this.second = action
        this.callback = callback
        this.content = content
        this.number = number
        this.extra = extra
        this.classId = 1
    }

    public constructor(first: String, second: String, callback: Function0<Unit>, content: ComposableLambdaImpl, number: Int, extra: Int) {
        this.first = first
        this.second = second
        this.callback = callback
        this.content = content
        this.number = number
        this.extra = extra
        this.classId = 0
    }

    public override operator fun invoke(p1: Any?, p2: Any?): Any {
        when (classId) {
            0 -> {
                val composer: ComposerImpl = p1 as ComposerImpl
                // The Int is only type-checked and then dropped, and anything else throws
                // ClassCastException.
                p2 as Int
                restart(composer, updateChangedFlags(1 or number)) {
                    val body = content as @Composable ColumnScope.() -> Unit
                    Sheet(first as String, second as String?, callback, body)
                }
            }
            else -> {
                val composer: ComposerImpl = p1 as ComposerImpl
                p2 as Int
                restart(composer, updateChangedFlags(1 or extra)) {
                    val onStop = content as Function0<Unit>
                    RingFace(first as Ring, number, callback, second as Function0<Unit>, onStop)
                }
            }
        }
        return Unit
    }
}
