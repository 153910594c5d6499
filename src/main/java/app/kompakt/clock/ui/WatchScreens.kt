/*
 * The reference watch and the watch-accuracy screens. Watch shows the network-corrected time on a
 * large face, the lead from Settings ahead, with the beeps switch and a key to the watch list;
 * WatchHelp lists the steps. Accuracy lists the user's watches, WatchName adds or renames one,
 * WatchDetail shows a watch's rate, offset and checks, and WatchCheck takes a check: the user taps
 * when the watch's seconds hand reaches 12, and the tap's time on the synced clock gives the
 * watch's offset. Also the texts for an offset and a rate.
 */
package app.kompakt.clock.ui

import android.os.SystemClock
import android.text.format.DateFormat
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.kompakt.clock.ClockApp
import app.kompakt.clock.R
import app.kompakt.clock.model.Check
import app.kompakt.clock.model.Format
import app.kompakt.clock.model.MyWatch
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.flow.StateFlow

@Composable
fun WatchScreen(nav: Nav) {
    val prefs = ClockApp.instance.settings.values.asMutableState()
    val sync by ClockApp.instance.sync.state.collectAsState()
    val scope = rememberCoroutineScope()
    // A stale or missing offset is measured again on the way in; a tap on the face measures it
    // again at once.
    LaunchedEffect(Unit, block = WatchScreenSync())
    Column(Modifier.fillMaxSize()) {
        Header(stringResource(R.string.home_watch), { nav.back() }) { WatchHelpHeader(nav) }
        Face(
            dial = true,
            leadMs = prefs.value.leadMs,
            is24 = DateFormat.is24HourFormat(LocalContext.current),
            // The beeps setting and the sync state ride on the view; a new offset redraws it.
            tag = prefs.value.pips to sync,
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .clickable(remember { MutableInteractionSource() }, null) { WatchScreenAction(0, scope)() },
        )
        BottomBar { WatchBottomBar(nav, prefs) }
    }
}

@Composable
fun WatchHelpScreen(nav: Nav) {
    Column(Modifier.fillMaxSize()) {
        Header(stringResource(R.string.help), { nav.back() })
        PagedColumn(Modifier.weight(1f)) { PartsDrawOrHelpLambda(4)(this) }
    }
}

/** The watch list. */
@Composable
fun AccuracyScreen(nav: Nav) {
    val watches = ClockApp.instance.watches.list.asMutableState()
    Column(Modifier.fillMaxSize()) {
        Header(stringResource(R.string.my_watches), { nav.back() }) {
            WatchHelpHeader(nav)
            AddWatchSquare(nav)
        }
        // ListItemsOrEffectLambda's last branch builds the rows, or the empty state and its add button.
        PagedColumn(Modifier.weight(1f)) { ListItemsOrEffectLambda(6, watches, nav)(this) }
    }
}

/** Names a new watch (id null) or renames one. */
@Composable
fun WatchNameScreen(nav: Nav, id: Int?) {
    val existing = id?.let { ClockApp.instance.watches.get(it) }
    val text = rememberSaveable { mutableStateOf(existing?.name ?: "") }
    val unnamed = stringResource(R.string.unnamed_watch)
    val editing = remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize()) {
        Header(
            stringResource(if (existing == null) R.string.new_watch else R.string.rename),
            { nav.back() },
            action = { WorldFooter(unnamed, nav, text, editing, 2, watch = existing)() },
        )
        TextBox(
            text.value,
            { text.value = it },
            stringResource(R.string.watch_name),
            remember(existing, nav, unnamed) { WatchNameDone(text, existing, nav, unnamed) },
        )
    }
}

@Composable
fun WatchDetailScreen(nav: Nav, id: Int) {
    val list by ClockApp.instance.watches.list.collectAsState()
    val watch = list.find { it.id == id }
    val deleting = remember { mutableStateOf(false) }
    val held = remember { mutableStateOf<Check?>(null) }
    // The estimate of the watch's offset now moves on each minute.
    val now = minuteClock { ClockApp.instance.sync.now() }
    val is24 = DateFormat.is24HourFormat(LocalContext.current)
    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize()) {
            Header(watch?.name ?: "", { nav.back() }) { WatchDetailActions(id, deleting, nav) }
            if (watch != null) {
                PagedColumn(
                    Modifier.weight(1f),
                    content = WatchDetailItems(watch, watch.rate, watch.run, now, nav, id, is24, held),
                )
            }
        }
        if (deleting.value) {
            Sheet(stringResource(R.string.delete_watch), watch?.name, { deleting.value = false }) {
                WatchDetailSheet(id, nav, deleting)
            }
        }
        held.value?.let { check ->
            Sheet(
                describe(check.offsetMs),
                Format.shortDate(check.at) + ", " + Format.time(check.at, is24),
                { held.value = null },
            ) { CheckDeleteSheet(id, check, held) }
        }
    }
}

/**
 * Takes one check of watch [id]; [set] marks it as taken just after setting the watch. The whole
 * screen below the header is the tap target.
 */
@Composable
fun WatchCheckScreen(nav: Nav, id: Int, set: Boolean) {
    val result = remember { mutableStateOf<Check?>(null) }
    val prefs by ClockApp.instance.settings.values.collectAsState()
    LaunchedEffect(Unit, block = WatchCheckScreenSync())
    val ask = stringResource(R.string.tap_at_12)
    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize()) {
            Header(stringResource(if (set) R.string.just_set else R.string.check), { nav.back() })
            Column(
                Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .pointerInput(set, WatchCheckScreenAwait(set, result))
                    .semantics { DocumentItemsOrChoiceLambda(ask, set, result)(this) },
            ) {
                Face(false, prefs.leadMs, DateFormat.is24HourFormat(LocalContext.current), null, Modifier.weight(1f).fillMaxWidth())
                Text(
                    ask,
                    Modifier.fillMaxWidth().padding(start = Space.Margin, end = Space.Margin, bottom = 28.dp),
                    fontSize = Type.Label,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyLarge,
                )
            }
        }
        result.value?.let { check ->
            Sheet(describe(check.offsetMs), onDismiss = { result.value = null }) {
                WatchCheckSheet(id, check, nav, result)
            }
        }
    }
}

/**
 * The reference face: a FaceView, made by FaceViewFactory on the synced clock and kept up to date
 * by FaceViewUpdate.
 */
@Composable
fun Face(
    dial: Boolean,
    leadMs: Int,
    is24: Boolean,
    tag: Pair<*, *>? = null,
    modifier: Modifier = Modifier,
    digitsSp: Float = 64f,
) {
    AndroidView(
        factory = FaceViewFactory(digitsSp, dial),
        modifier = modifier,
        update = FaceViewUpdate(dial, digitsSp, leadMs, is24, tag ?: NoTag),
    )
}

private val NoTag = null to null

/** One help line, numbered where [number] is given. */
@Composable
fun Step(number: Int?, text: String) {
    Row(Modifier.fillMaxWidth().padding(start = Space.Margin, top = 8.dp, end = Space.Margin, bottom = 8.dp)) {
        if (number != null) {
            Text(
                "$number.",
                Modifier.width(36.dp),
                fontSize = Type.Label,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
        Text(text, Modifier.weight(1f), fontSize = Type.Label, style = MaterialTheme.typography.bodyLarge)
    }
}

/**
 * Turns a tap at uptime [now] into a check. The tap is placed on the synced clock; the watch's
 * seconds hand was then at 12, so the watch showed the whole minute nearest the tap, and its
 * offset is that minute less the tap's time: 2.5 s before a whole minute gives +2500 (fast), 4 s
 * after gives -4000 (slow).
 */
internal fun watchCheckScreenTapped(set: Boolean, result: MutableState<Check?>, now: Long) {
    val at = ClockApp.instance.sync.now() - (SystemClock.uptimeMillis() - now)
    val shown = Math.floorDiv(at + 30_000, 60_000L) * 60_000
    result.value = Check(at, shown - at, set)
}

/** Stores the typed name (or [unnamed] for none) on [existing], or as a new watch, then goes back. */
internal fun watchNameScreenDone(existing: MyWatch?, nav: Nav, text: MutableState<String>, unnamed: String) {
    val name = text.value.trim().ifEmpty { unnamed }
    val watches = ClockApp.instance.watches
    if (existing == null) {
        val list = watches.list.value
        watches.set(list + MyWatch((list.maxOfOrNull { it.id } ?: 0) + 1, name, emptyList()))
    } else {
        watches.update(existing.id) { it.copy(name = name) }
    }
    nav.back()
}

internal fun doneWatchName(text: MutableState<String>, watch: MyWatch, nav: Nav, unnamed: String) =
    watchNameScreenDone(watch, nav, text, unnamed)

/** An offset as words: "2.5 s fast" for a watch ahead, "slow" behind, "on time" under 50 ms. */
fun describe(offsetMs: Long): String {
    val app = ClockApp.instance
    if (abs(offsetMs) < 50) return app.getString(R.string.on_time)
    val seconds = String.format(Locale.getDefault(), "%.1f", abs(offsetMs) / 1000.0)
    return app.getString(if (offsetMs > 0) R.string.offset_fast else R.string.offset_slow, seconds)
}

/** A rate in seconds a day, signed as on the detail screen: "+12.0 s/day". */
fun describeRate(rate: Double): String {
    val sign = when {
        rate < -0.05 -> "−"
        rate > 0.05 -> "+"
        else -> ""
    }
    return sign + String.format(Locale.getDefault(), "%.1f", abs(rate)) + " " +
        ClockApp.instance.getString(R.string.rate_unit)
}

/** A flow's value as the MutableState the bottom bar and the watch list take, following the flow. */
@Composable
private fun <T> StateFlow<T>.asMutableState(): MutableState<T> {
    val state = remember(this) { mutableStateOf(value) }
    LaunchedEffect(this) { collect { state.value = it } }
    return state
}
