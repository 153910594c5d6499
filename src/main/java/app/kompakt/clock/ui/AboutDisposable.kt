/*
 * The dispose handles ListItemsOrEffectLambda returns from its DisposableEffect branches: id 6 forgets a
 * paged row's place when the row leaves, id 7 lets the screen sleep again once the stopwatch
 * screen's keep-screen-on effect ends.
 */
package app.kompakt.clock.ui

import android.view.View
import androidx.compose.runtime.DisposableEffectResult

internal class AboutDisposable(
    private val classId: Int,
    private val first: Any?,
    private val second: Any? = null,
) : DisposableEffectResult {
    override fun dispose() {
        when (classId) {
            6 -> (first as HashMap<*, *>).remove((second as PagedScope.Row).key)
            else -> (first as View).keepScreenOn = false
        }
    }
}
