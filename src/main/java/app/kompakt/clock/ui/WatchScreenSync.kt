/*
 * Suspending block that runs a sync check only when the app-wide sync object reports itself stale.
 */
package app.kompakt.clock.ui

import app.kompakt.clock.ClockApp
import kotlinx.coroutines.CoroutineScope

internal class WatchScreenSync : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (ClockApp.instance.sync.stale) {
            ClockApp.instance.sync.check()
        }
    }
}
