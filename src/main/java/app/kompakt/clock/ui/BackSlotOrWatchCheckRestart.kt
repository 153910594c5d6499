/*
 * Replays BackSlot for classId 0 or WatchCheckScreen for any other classId, using the composer it
 * is invoked with. The first constructor leaves nav null and the second leaves callback null, and
 * invoke casts whichever field its branch needs.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.kompakt.clock.ui

import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.ComposerImpl

public class BackSlotOrWatchCheckRestart : Function2<Any?, Any?, Any?> {
    private val callback: Function0<Unit>?

    private val nav: Nav?

    /** BackSlot's stopChoosing or WatchCheckScreen's set, depending on the constructor. */
    private val flag: Boolean

    private val changed: Int

    private val changed1: Int

    private val classId: Int

    public constructor(
        changed: Int,
        changed1: Int,
        callback: Function0<Unit>,
        stopChoosing: Boolean,
    ) {
        this.callback = callback
        this.nav = null
        this.flag = stopChoosing
        this.changed = changed
        this.changed1 = changed1
        this.classId = 0
    }

    public constructor(
        nav: Nav,
        value: Int,
        set: Boolean,
        changed1: Int,
        classId: Int,
    ) {
        // In this variant the changed field holds the plain value argument, which goes to
        // WatchCheckScreen unchanged, and changed1 is the mask that gets bit 0.
        this.callback = null
        this.nav = nav
        this.changed = value
        this.flag = set
        this.changed1 = changed1
        this.classId = classId
    }

    public override operator fun invoke(p1: Any?, p2: Any?): Any {
        val composer: ComposerImpl = p1 as ComposerImpl
        p2 as Int
        when (classId) {
            0 -> {
                // BackSlot takes two masks, and only the first is OR-ed with 1 and run through
                // updateChangedFlags.
                BackSlot(updateChangedFlags(1 or changed), changed1,
                        composer, callback as Function0<Unit>, flag)
            }
            1 -> {
                val flags: Int = updateChangedFlags(1 or changed1)
                WatchCheckScreen(nav as Nav, changed, flag, composer, flags)
            }
            else -> {
                val flags: Int = updateChangedFlags(1 or changed1)
                WatchCheckScreen(nav as Nav, changed, flag, composer, flags)
            }
        }
        return Unit
    }
}
