/*
 * The stopwatch page: the elapsed time large, the laps below (newest first, fastest and slowest
 * marked) and Start/Stop with Lap/Reset in the bottom bar. The state lives in ClockApp.stopwatch,
 * so a running stopwatch keeps running while the app is closed. The time is redrawn once a second
 * while it runs, on the elapsed second, and the screen stays on meanwhile.
 */
package app.kompakt.clock.ui

import android.os.SystemClock
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.kompakt.clock.ClockApp
import app.kompakt.clock.R
import app.kompakt.clock.model.Format

@Composable
fun StopwatchScreen(nav: Nav) {
    val stopwatch = ClockApp.stopwatch
    val state = remember { mutableStateOf(stopwatch.state.value) }
    LaunchedEffect(stopwatch) { stopwatch.state.collect { state.value = it } }
    val st = state.value

    // Keeps the screen on while the stopwatch runs (ListItemsOrEffectLambda id 5).
    val view = LocalView.current
    DisposableEffect(view, st.running) { ListItemsOrEffectLambda(5, view, state)(this) as DisposableEffectResult }

    val now = remember { mutableStateOf(SystemClock.elapsedRealtime()) }
    if (st.running) {
        // Elapsed seconds turn over at startedAt - banked plus whole seconds.
        LaunchedEffect(st.startedAt, st.banked) {
            now.value = SystemClock.elapsedRealtime()
            tickTimer(SystemClock::elapsedRealtime, 1000L, st.startedAt - st.banked, now)
        }
    }
    // Until the tick above has read the clock after a start, now may lie before startedAt.
    val elapsed = st.elapsed(now.value).coerceAtLeast(st.banked)

    // Each lap holds the elapsed reading; its split is the time since the lap before.
    val splits = ArrayList<Long>(st.laps.size)
    st.laps.forEachIndexed { i, at -> splits.add(at - (st.laps.getOrNull(i - 1) ?: 0L)) }
    // One lap alone is neither fastest nor slowest.
    val fastest = if (splits.size > 1) splits.indexOf(splits.min()) else -1
    val slowest = if (splits.size > 1) splits.indexOf(splits.max()) else -1

    Column(Modifier.fillMaxSize()) {
        Header(stringResource(R.string.home_stopwatch), nav::back)
        Text(
            Format.lapse(elapsed),
            Modifier.fillMaxWidth().padding(top = 24.dp, bottom = 24.dp),
            fontSize = 52.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleLarge.tabular(),
        )
        RowDivider()
        PagedColumn(Modifier.weight(1f), content = StopwatchSplitItems(splits, fastest, slowest))
        BottomBar { StopwatchBottomBar(state) }
    }
}
