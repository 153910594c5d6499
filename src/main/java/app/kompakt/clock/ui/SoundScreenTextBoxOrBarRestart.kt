/*
 * Rebuilds a call to SoundScreen, Bar or TextBox from values captured when the instance was made,
 * and runs it with the composer handed in. The three public constructors differ only in parameter
 * types and order and each fixes classId. Each one packs its arguments into the fields in its own
 * layout, and invoke unpacks them by that layout.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.kompakt.clock.ui

import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.ComposerImpl

// Restart lambdas for TextBox, SoundScreen and Bar; [classId] picks the call.
private class SoundScreenTextBoxOrBarRestart
    private constructor(
        private val classId: Int,
        private val first: Any?,
        private val onChange: Any?,
        private val second: Any?,
        private val onClick: Any?,
        private val flags: Int,
    ) : Function2<ComposerImpl, Int, Unit> {
        // Parameter order is String, String, Function0, Function1, which is what tells this
        // overload apart from the next. It stores text in first, text2 in second and changed in
        // flags, with classId 1.
        constructor(
            text: String,
            text2: String,
            onClick: Function0<*>,
            onChange: Function1<*, *>,
            changed: Int,
        ) : this(1, text, onChange, text2, onClick, changed)

        // Parameter order is String, Function1, String, Function0. It uses the same field layout
        // as the overload above, with classId 0, so invoke falls to the TextBox branch.
        constructor(
            text: String,
            onChange: Function1<*, *>,
            text2: String,
            onClick: Function0<*>,
            changed: Int,
        ) : this(0, text, onChange, text2, onClick, changed)

        // The first click callback goes to onClick and the second to first, so Bar receives onClick,
        // onClick2 and onClick3 in that order.
        constructor(
            onClick: Function0<*>,
            onClick2: Function0<*>,
            onClick3: Function0<*>,
            onChange: Function1<*, *>,
            changed: Int,
        ) : this(2, onClick2, onChange, onClick3, onClick, changed)

        // The changed argument is ignored. Each call uses the stored flags with its lowest bit set
        // instead, so 4 is passed on as 5.
        override fun invoke(composer: ComposerImpl, changed: Int) {
            when (classId) {
                1 ->
                    SoundScreen(
                        updateChangedFlags(flags or 1),
                        composer,
                        (first as String),
                        (second as String),
                        (onClick as Function0<Unit>),
                        (onChange as Function1<String, Unit>),
                    )

                2 ->
                    Bar(
                        (onClick as () -> Pair<Float, Float>),
                        (first as Function0<Unit>),
                        (second as Function0<Unit>),
                        (onChange as (Float) -> Unit),
                        composer,
                        updateChangedFlags(flags or 1),
                    )

                else ->
                    TextBox(
                        updateChangedFlags(flags or 1),
                        composer,
                        (first as String),
                        (second as String),
                        (onClick as Function0<Unit>),
                        (onChange as Function1<String, Unit>),
                    )
            }
        }
    }
