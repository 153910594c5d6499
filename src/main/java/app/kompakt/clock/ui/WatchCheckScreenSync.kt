/*
 * Suspending block launched with a coroutine scope; it acts only on the app-wide sync object held
 * by ClockApp.
 */
package app.kompakt.clock.ui

import app.kompakt.clock.ClockApp
import kotlinx.coroutines.CoroutineScope

internal class WatchCheckScreenSync : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Refresh the time reference only when it is out of date.
        if (ClockApp.instance.sync.stale) ClockApp.instance.sync.check()
    }
}
