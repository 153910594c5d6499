/*
 * Rebuilds a call to Key, SwitchMMD or SwitchMMDImpl from seven captured values and replays it
 * with the supplied composer. Each secondary constructor first delegates to the private one with a
 * fixed classId, then fills the seven fields in its own layout. invoke casts the fields back by that same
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
            label: String,
            modifier: Modifier,
            selected: Boolean,
            enabled: Boolean,
            accessibleLabel: String,
            onClick: Function0<Unit>,
            changed: Int
    ) : this(0) {
        first = label
        this.modifier = modifier
        checked = selected
        this.enabled = enabled
        second = accessibleLabel
        third = onClick
        flags = changed
    }

    /**
     * This overload stores thumbContent in first, so the SwitchMMD branch passes checked first
     * and first third.
     */
    constructor(
            checked: Boolean,
            modifier: Modifier,
            thumbContent: Function2<Composer, Int, Unit>,
            enabled: Boolean,
            colors: SwitchColorsMMD,
            interactionSource: MutableInteractionSourceImpl,
            changed: Int
    ) : this(1) {
        first = thumbContent
        this.modifier = modifier
        this.checked = checked
        this.enabled = enabled
        second = colors
        third = interactionSource
        flags = changed
    }

    /**
     * This overload stores colors in first, so the SwitchMMDImpl branch passes first fourth and
     * modifier first.
     */
    constructor(
            modifier: Modifier,
            checked: Boolean,
            enabled: Boolean,
            colors: SwitchColorsMMD,
            thumbContent: Function2<Composer, Int, Unit>,
            thumbShape: RoundedCornerShape,
            changed: Int
    ) : this(2) {
        first = colors
        this.modifier = modifier
        this.checked = checked
        this.enabled = enabled
        second = thumbContent
        third = thumbShape
        flags = changed
    }

    /**
     * The field initializers run inside the private primary constructor, before any secondary
     * constructor body. The nulls and zero here are therefore overwritten, never the reverse.
     */
    private var first: Any? = null
    private var modifier: Any? = null
    private var checked: Any? = null
    private var enabled: Any? = null
    private var second: Any? = null
    private var third: Any? = null
    private var flags: Int = 0

    /**
     * The changed argument goes unused; the flags come from the flags field.
     */
    override fun invoke(
            composer: ComposerImpl,
            changed: Int
    ) {
        when (classId) {
            // Every branch passes flags with its lowest bit set, so for example 8 becomes 9.
            0 -> {
                Key(
                        first as String,
                        modifier as Modifier,
                        checked as Boolean,
                        enabled as Boolean,
                        second as String,
                        third as Function0<Unit>,
                        composer,
                        updateChangedFlags(flags or 1)
                )
            }

            // A field whose value does not match the cast type throws ClassCastException here, not
            // at construction.
            1 -> {
                SwitchMMD(
                        checked as Boolean,
                        modifier as Modifier,
                        first as Function2<Composer, Int, Unit>,
                        enabled as Boolean,
                        second as SwitchColorsMMD,
                        third as MutableInteractionSourceImpl,
                        composer,
                        updateChangedFlags(flags or 1)
                )
            }

            else -> {
                // classId 2 and any other id end up here.
                SwitchMMDImpl(
                        modifier as Modifier,
                        checked as Boolean,
                        enabled as Boolean,
                        first as SwitchColorsMMD,
                        second as Function2<Composer, Int, Unit>,
                        third as RoundedCornerShape,
                        composer,
                        updateChangedFlags(flags or 1)
                )
            }
        }
    }
}
