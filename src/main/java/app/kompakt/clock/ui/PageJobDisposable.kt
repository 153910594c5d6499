/*
 * Hooks a page job into a DisposableEffect, so leaving composition cancels whatever turn is in
 * flight.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.DisposableEffectResult
import kotlinx.coroutines.Job

/** Cancels the running page job, if any, when the effect leaves. */
internal class PageJobDisposable(private val pageJob: Array<Job?>) :
    DisposableEffectResult {
    override fun dispose() {
        pageJob[0]?.cancel()
    }
}
