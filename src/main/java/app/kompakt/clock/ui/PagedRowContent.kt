/*
 * Compose pieces for the paged screens and the alarm editor. PagedRows renders each row under its
 * own key. Each time a row is placed, it stores the row's top and height in the shared tops map
 * and bumps the placed counter, and it removes the entry when the row leaves composition. The
 * other composables read state and pass callbacks through to their screens and to nav.
 */
package app.kompakt.clock.ui

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.res.stringResource
import app.kompakt.clock.R
import app.kompakt.clock.model.Alarm
import app.kompakt.clock.night.NightActivity
import app.kompakt.clock.night.NightClock
import java.time.DayOfWeek
import java.time.format.TextStyle
import java.util.Locale
import kotlin.math.roundToInt

/** Lays out each row in its own keyed full-width column and records where it was placed. */
@Composable
internal fun PagedRows(rows: List<PagedScope.Row>, tops: HashMap<Any, Pair<Int, Int>>, placed: MutableIntState) {
    for (row in rows) {
        key(row.key) {
            // Removing the entry on dispose stops rows that are no longer shown from lingering as
            // snap targets, and keying on row.key reruns the effect if the key changes.
            DisposableEffect(tops, row.key) {
                onDispose { tops.remove(row.key) }
            }
            Column(
                Modifier.fillMaxWidth().onPlaced { coordinates ->
                    // Top and height of the row, as read back when paging.
                    tops[row.key] = coordinates.positionInParent().y.roundToInt() to coordinates.size.height
                    // A plain HashMap write is not snapshot state, so this counter is what lets
                    // observers know that positions changed.
                    placed.intValue++
                },
            ) {
                row.content()
            }
        }
    }
}

/** The night clock wired to the activity's controls. */
@Composable
internal fun NightScreen(activity: NightActivity, noise: State<Boolean>, volume: State<Int>) {
    // Reading noise.value and volume.value here makes this composable recompose when either state
    // changes.
    NightClock(
        activity::finish,
        activity::light,
        noise.value,
        activity::playNoise,
        volume.value,
        activity.maxVolume,
        activity::setVolume,
        false,
        true,
        false,
    )
}

@Composable
internal fun SaveAlarmButton(nav: Nav, alarm: Alarm, draft: MutableState<Alarm>) {
    // draft.value is read at click time, so the latest edits are what get saved.
    HeaderButton(stringResource(R.string.save)) { nav.save(alarm, draft.value) }
}

/** A check row for one weekday, toggling that day's bit in the alarm's days mask. */
@Composable
internal fun DayCheckRow(day: DayOfWeek, alarm: Alarm, nav: Nav) {
    // DayOfWeek runs from 1 for Monday to 7 for Sunday, so Monday is bit 1, Wednesday is 1 shl 2 =
    // 4, and Sunday is 64.
    val bit = 1 shl (day.value - 1)
    val name = day.getDisplayName(TextStyle.FULL_STANDALONE, Locale.getDefault())
        .replaceFirstChar { it.titlecase(Locale.getDefault()) }
    // xor flips only this day: days 5 (Monday and Wednesday) with Wednesday tapped becomes 1.
    CheckRow(name, (alarm.days and bit) != 0) { nav.update(alarm.copy(days = alarm.days xor bit)) }
}

/** Selected when no sound of its own is chosen. */
@Composable
internal fun PhoneAlarmRadio(sound: String?, choose: (Context) -> Unit, context: Context) {
    Radio(stringResource(R.string.phones_alarm), sound == null) { choose(context) }
}
