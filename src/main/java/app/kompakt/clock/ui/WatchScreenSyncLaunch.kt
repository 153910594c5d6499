/*
 * Suspending block that always runs a sync check, whether or not the sync object is stale.
 */
package app.kompakt.clock.ui

import app.kompakt.clock.ClockApp
import kotlinx.coroutines.CoroutineScope

internal class WatchScreenSyncLaunch : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ClockApp.instance.sync.check()
    }
}
