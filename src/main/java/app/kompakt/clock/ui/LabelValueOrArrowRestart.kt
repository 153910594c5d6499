/*
 * Replays LabelValue for classId 0 or 1 and Arrow for any other classId, with the composer it
 * receives. first and second are untyped because their meaning depends on the constructor: they
 * hold label and text strings for LabelValue and the enabled test and click callback for Arrow.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.kompakt.clock.ui

import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.ComposerImpl

public class LabelValueOrArrowRestart : Function2<Any?, Any?, Any?> {
    private val first: Any?

    private val second: Any?

    /** LabelValue's emphatic or Arrow's back, depending on the constructor. */
    private val flag: Boolean

    private val changed: Int

    private val classId: Int

    public constructor(label: String, text: String, emphatic: Boolean, changed: Int, classId: Int) {
        this.first = label
        this.second = text
        this.flag = emphatic
        this.changed = changed
        this.classId = classId
    }

    public constructor(
        back: Boolean,
        enabled: Function0<Boolean>,
        onClick: Function0<Unit>,
        changed: Int,
    ) {
        this.flag = back
        this.first = enabled
        this.second = onClick
        this.changed = changed
        // The callback constructor fixes classId at 2, so an instance built this way always
        // reaches the Arrow branch.
        this.classId = 2
    }

    public override operator fun invoke(p1: Any?, p2: Any?): Any {
        val composer: ComposerImpl = p1 as ComposerImpl
        p2 as Int
        when (classId) {
            // Classes 0 and 1 draw the same way, and both expect the strings stored by the first
            // constructor.
            0, 1 -> {
                restart(composer, updateChangedFlags(1 or changed)) {
                    LabelValue(first as String, second as String?, flag)
                }
            }
            else -> {
                restart(composer, updateChangedFlags(1 or changed)) {
                    Arrow(flag, first as Function0<Boolean>, second as Function0<Unit>)
                }
            }
        }
        return Unit
    }
}
