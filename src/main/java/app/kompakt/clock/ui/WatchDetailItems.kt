/*
 * Fills a paged list for one watch's detail screen. A rate block and an action-button block come
 * first. Only when the watch has checks does a header follow, then one row per check, newest
 * first. Each item gets a key, and the header alone passes true as the second item argument.
 */
package app.kompakt.clock.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import app.kompakt.clock.R
import app.kompakt.clock.model.Check
import app.kompakt.clock.model.MyWatch

class WatchDetailItems(private val watch: MyWatch, private val rate: Double?, private val run: List<Check>, private val now: Long, private val nav: Nav, private val id: Int, private val is24: Boolean, private val held: MutableState<Check?>) : (PagedScope) -> Unit {
    override fun invoke(scope: PagedScope) {
        scope.item("rate", false) {
            WatchDetailRateBody(rate, run, watch, now)
        }
        scope.item("buttons", false) {
            WatchDetailButtons(run, nav, id)
        }
        // The header and rows read watch.checks, while the rate and button blocks use the
        // separately passed run list.
        val checks = watch.checks
        if (checks.isNotEmpty()) {
            scope.item("checks", true, ComposableSingletonsWatchScreensKt.lambda9)
        }
        // Last check first.
        for (check in checks.reversed()) {
            scope.item(check.at, false) {
                WatchDetailCheckRow(check, is24, held)
            }
        }
    }
}
