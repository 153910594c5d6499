/*
 * Renders the footer for one of three screens, chosen by kind: the world-clock list's pencil and
 * add square, a single recent-timer row, or a save button for a watch name. Kind 1 shares the
 * editing flag and the list with the selection flow, so select mode entered from one row switches
 * every row to its checkbox form. Untyped listOrText holds the city list for kind 0 and the
 * name text for kind 2.
 */
package app.kompakt.clock.ui

import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.res.stringResource
import app.kompakt.clock.ClockApp
import app.kompakt.clock.R
import app.kompakt.clock.model.Format
import app.kompakt.clock.model.MyWatch
import app.kompakt.clock.model.Recent

/** The pencil (when there are cities) and the add button, a recent timer's row, or a watch name's save button. */
class WorldFooter(
    private val choose: String,
    private val nav: Nav,
    private val listOrText: MutableState<*>,
    private val editing: MutableState<Boolean>,
    private val kind: Int,
    private val recent: Recent? = null,
    private val picked: SnapshotStateList<Recent>? = null,
    private val watch: MyWatch? = null,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when (kind) {
            0 -> {
                // The pencil is offered only when at least one city exists.
                if ((listOrText.value as List<*>).isNotEmpty()) Pencil(choose, { editing.value = true })
                AddSquare(stringResource(R.string.add_a_city)) { addCityScreen(nav) }
            }
            1 ->
                if (editing.value) {
                    val recent = recent!!
                    val recents = picked!!
                    val checked = recent in recents
                    // The toggle rereads membership when tapped, so repeated taps alternately add
                    // and remove this timer.
                    val toggle: () -> Unit =
                        remember(recent) { { if (recent in recents) recents.remove(recent) else recents.add(recent) } }
                    EditRow(checked, toggle) { BasicText(Format.words(recent.total)) }
                } else {
                    ListRow(
                        label = Format.words(recent!!.total),
                        value = recent.label.ifEmpty { null },
                        onLongClickLabel = choose,
                        onLongClick = {
                            editing.value = true
                            picked!!.add(recent)
                        },
                        onClick = { ClockApp.timers.start(recent.total, recent.label) },
                    )
                }
            else -> {
                // The watch is null for a new one, which WatchNameDone then creates; listOrText holds
                // the name text and choose the name for an empty one.
                val onSave = remember(choose, watch, nav) { WatchNameDone(listOrText as MutableState<String>, watch, nav, choose) }
                HeaderButton(stringResource(R.string.save), onSave)
            }
        }
    }
}
