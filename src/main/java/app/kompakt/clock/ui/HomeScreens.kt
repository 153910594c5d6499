/*
 * The first screen: the app's name with the night clock and settings keys, over a row for each
 * part of the app.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.kompakt.clock.HomeTopActions
import app.kompakt.clock.R

@Composable
fun HomeScreen(nav: Nav) {
    val context = LocalContext.current
    Column(Modifier.fillMaxSize()) {
        Header(stringResource(R.string.app_name), action = { HomeTopActions(context, nav) })
        // Rows are stated here once: their label, their icon and the ScreenNavAction id that opens
        // their screen.
        val rows = listOf(
            Triple(R.string.home_world, ComposableSingletonsHomeScreensKt.lambda1, 16),
            Triple(R.string.home_alarms, ComposableSingletonsHomeScreensKt.lambda2, 17),
            Triple(R.string.home_stopwatch, ComposableSingletonsHomeScreensKt.lambda3, 18),
            Triple(R.string.home_timers, ComposableSingletonsHomeScreensKt.lambda4, 19),
            Triple(R.string.home_watch, ComposableSingletonsHomeScreensKt.lambda5, 20),
        )
        PagedColumn(Modifier.weight(1f)) {
            for ((label, icon, id) in rows) {
                item(id, false) {
                    ListRow(stringResource(label), icon = icon, chevron = true, onClick = ScreenNavAction(nav, id))
                }
            }
        }
    }
}
