/*
 * Replays Header with the captured title, back callback, stopChoosing flag and content lambda, using
 * the composer supplied to invoke. The content is kept as a two-argument function of the same
 * shape as this class and is handed over without being called here. Both masks are forwarded, but
 * only the first is changed on the way.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.kompakt.clock.ui

import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.ComposerImpl

public class HeaderRestart(
    title: String,
    onBack: Function0<Unit>,
    stopChoosing: Boolean,
    content: Function2<Any?, Any?, Any?>,
    changed: Int,
    changed1: Int,
) : Function2<Any?, Any?, Any?> {
    private val title: String = title

    private val onBack: Function0<Unit> = onBack

    private val stopChoosing: Boolean = stopChoosing

    private val content: Function2<Any?, Any?, Any?> = content

    private val changed: Int = changed

    private val changed1: Int = changed1

    public override operator fun invoke(p1: Any?, p2: Any?): Any {
        val composer: ComposerImpl = p1 as ComposerImpl
        p2 as Int
        Header(title, onBack, stopChoosing, content, composer, updateChangedFlags(1 or changed),
                changed1)
        return Unit
    }
}
