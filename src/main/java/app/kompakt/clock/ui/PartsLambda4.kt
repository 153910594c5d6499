/*
 * Rebuilds a call to SoundScreen, Bar or TextBox from values captured when the instance was made,
 * and runs it with the composer handed in. The three public constructors differ only in parameter
 * types and order and each fixes classId. Each one packs its arguments into f0 to f4 in its own
 * layout, and invoke unpacks them by that layout.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.kompakt.clock.ui

import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.ComposerImpl

// Restart lambdas for TextBox, SoundScreen and Bar; [classId] picks the call.
private class PartsLambda4
    private constructor(
        private val classId: Int,
        private val f0: Any?,
        private val f1: Any?,
        private val f2: Any?,
        private val f3: Any?,
        private val f4: Int,
    ) : Function2<ComposerImpl, Int, Unit> {
        // Parameter order is String, String, Function0, Function1, which is what tells this
        // overload apart from the next. It stores text in f0, onChange in f1, text2 in f2, onClick
        // in f3 and changed in f4, with classId 1.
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

        // The first click callback goes to f3 and the second to f0, so Bar later receives onClick,
        // onClick2 and onClick3 in that order.
        constructor(
            onClick: Function0<*>,
            onClick2: Function0<*>,
            onClick3: Function0<*>,
            onChange: Function1<*, *>,
            changed: Int,
        ) : this(2, onClick2, onChange, onClick3, onClick, changed)

        // The changed argument is ignored. Each call uses the stored f4 with its lowest bit set
        // instead, so 4 is passed on as 5.
        override fun invoke(composer: ComposerImpl, changed: Int) {
            when (classId) {
                1 ->
                    SoundScreen(
                        updateChangedFlags(f4 or 1),
                        composer,
                        (f0 as String),
                        (f2 as String),
                        (f3 as Function0<Unit>),
                        (f1 as Function1<String, Unit>),
                    )

                2 ->
                    Bar(
                        (f3 as () -> Pair<Float, Float>),
                        (f0 as Function0<Unit>),
                        (f2 as Function0<Unit>),
                        (f1 as (Float) -> Unit),
                        composer,
                        updateChangedFlags(f4 or 1),
                    )

                else ->
                    TextBox(
                        updateChangedFlags(f4 or 1),
                        composer,
                        (f0 as String),
                        (f2 as String),
                        (f3 as Function0<Unit>),
                        (f1 as Function1<String, Unit>),
                    )
            }
        }
    }
