/*
 * Rebuilds a call to Key, SwitchMMD or SwitchMMDImpl from seven captured values and replays it
 * with the supplied composer. Each secondary constructor first delegates to the private one with a
 * fixed classId, then fills f0 to f6 in its own layout. invoke casts the fields back by that same
 * layout, so a constructor and its branch must change together.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.kompakt.clock.ui

import androidx.compose.runtime.updateChangedFlags
import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

import com.calralin.mmd.components.switcher.SwitchColorsMMD
import com.calralin.mmd.components.switcher.SwitchMMD
import com.calralin.mmd.components.switcher.SwitchMMDImpl

/**
 * Restart lambdas for Key, SwitchMMD and SwitchMMDImpl; [classId] picks the call.
 */

private class KeyOrSwitchRestart private constructor(private val classId: Int) :
        Function2<ComposerImpl, Int, Unit> {
    /**
     * Stores the values in parameter order with classId 0, so the Key branch reads them back in
     * the order they came in.
     */
    constructor(
            text: String,
            modifier: Modifier,
            font: Boolean,
            y: Boolean,
            text2: String,
            onClick: Function0<Unit>,
            i: Int
    ) : this(0) {
        f0 = text
        f1 = modifier
        f2 = font
        f3 = y
        f4 = text2
        f5 = onClick
        f6 = i
    }

    /**
     * This overload stores message in f0 and the Boolean onClick in f2. The SwitchMMD branch
     * therefore passes f2 first and f0 third.
     */
    constructor(
            onClick: Boolean,
            modifier: Modifier,
            message: Function2<Composer, Int, Unit>,
            size: Boolean,
            shape: SwitchColorsMMD,
            b: MutableInteractionSourceImpl,
            i: Int
    ) : this(1) {
        f0 = message
        f1 = modifier
        f2 = onClick
        f3 = size
        f4 = shape
        f5 = b
        f6 = i
    }

    /**
     * This overload stores config in f0, so the SwitchMMDImpl branch passes f0 fourth and
     * modifier, from f1, first.
     */
    constructor(
            modifier: Modifier,
            shape: Boolean,
            b: Boolean,
            config: SwitchColorsMMD,
            dashIntervals: Function2<Composer, Int, Unit>,
            capStyle: RoundedCornerShape,
            dashPhase: Int
    ) : this(2) {
        f0 = config
        f1 = modifier
        f2 = shape
        f3 = b
        f4 = dashIntervals
        f5 = capStyle
        f6 = dashPhase
    }

    /**
     * The field initializers run inside the private primary constructor, before any secondary
     * constructor body. The nulls and zero here are therefore overwritten, never the reverse.
     */
    private var f0: Any? = null
    private var f1: Any? = null
    private var f2: Any? = null
    private var f3: Any? = null
    private var f4: Any? = null
    private var f5: Any? = null
    private var f6: Int = 0

    /**
     * The changed argument goes unused; the flags come from f6.
     */
    override fun invoke(
            composer: ComposerImpl,
            changed: Int
    ) {
        when (classId) {
            // Every branch passes f6 with its lowest bit set, so for example 8 becomes 9.
            0 -> {
                Key(
                        f0 as String,
                        f1 as Modifier,
                        f2 as Boolean,
                        f3 as Boolean,
                        f4 as String,
                        f5 as Function0<Unit>,
                        composer,
                        updateChangedFlags(f6 or 1)
                )
            }

            // A field whose value does not match the cast type throws ClassCastException here, not
            // at construction.
            1 -> {
                SwitchMMD(
                        f2 as Boolean,
                        f1 as Modifier,
                        f0 as Function2<Composer, Int, Unit>,
                        f3 as Boolean,
                        f4 as SwitchColorsMMD,
                        f5 as MutableInteractionSourceImpl,
                        composer,
                        updateChangedFlags(f6 or 1)
                )
            }

            else -> {
                // classId 2 and any other id end up here.
                SwitchMMDImpl(
                        f1 as Modifier,
                        f2 as Boolean,
                        f3 as Boolean,
                        f0 as SwitchColorsMMD,
                        f4 as Function2<Composer, Int, Unit>,
                        f5 as RoundedCornerShape,
                        composer,
                        updateChangedFlags(f6 or 1)
                )
            }
        }
    }
}
