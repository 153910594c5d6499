/*
 * Keeps the countdown timers and up to eight recent label/duration presets as StateFlows, loaded
 * from the "timers" preferences at construction and written back as JSON arrays. Each change
 * (start, remove, replace) publishes a new list and then calls save and schedule in that order, so
 * stored data and alarms follow the flow. The companion adds or removes text-action menu items
 * keyed by MenuKind ordinal.
 */
package app.kompakt.clock.model

import android.app.AlarmManager
import android.content.Context
import android.view.Menu
import android.view.MenuItem
import app.kompakt.clock.ClockApp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONArray
import org.json.JSONObject

class Timers(val context: ClockApp) {
    val prefs = context.getSharedPreferences("timers", Context.MODE_PRIVATE)

    /**
     * Unparseable JSON falls back to an empty list, and a missing endsAt or left reads as 0.
     */
    private val _list = MutableStateFlow(
        prefs.getString("list", null)?.let { s ->
            runCatching { JSONArray(s) }.getOrNull()?.let { root ->
                (0 until root.length()).map { i ->
                    val o = root.getJSONObject(i)
                    ClockTimer(
                        o.getInt("id"),
                        o.optString("label"),
                        o.getLong("total"),
                        o.optLong("endsAt"),
                        o.optLong("left")
                    )
                }
            }
        } ?: emptyList()
    )
    val list: StateFlow<List<ClockTimer>> = _list
    private val _recents = MutableStateFlow(
        prefs.getString("recents", null)?.let { s ->
            runCatching { JSONArray(s) }.getOrNull()?.let { root ->
                (0 until root.length()).map { i ->
                    val o = root.getJSONObject(i)
                    Recent(o.optString("label"), o.getLong("total"))
                }
            }
        } ?: emptyList()
    )
    val recents: StateFlow<List<Recent>> = _recents

    fun start(total: Long, label: String, now: Long = System.currentTimeMillis()) {
        // The new id is one more than the largest current id, or 1 when the list is empty, so
        // removing the highest timer lets its id be reused.
        val t = ClockTimer(
            (_list.value.maxOfOrNull { it.id } ?: 0) + 1,
            label,
            total,
            now + total,
            total
        )
        val r = Recent(label, total)
        // Moves the preset to the front, drops any equal copy and keeps eight, so with eight
        // distinct presets a new one pushes out the oldest.
        _recents.value = (listOf(r) + _recents.value.filter { it != r }).take(8)
        _list.value += t
        save()
        schedule()
    }

    operator fun get(id: Int) = _list.value.find { it.id == id }

    /** Drops one recent preset; the caller saves. */
    fun forget(r: Recent) {
        _recents.value = _recents.value - r
    }

    fun remove(id: Int) {
        // The alarm is cancelled before the timer is dropped because schedule only visits timers
        // still in the list and would leave this one's alarm set.
        context.getSystemService(AlarmManager::class.java)
            ?.cancel(fire(context, "app.kompakt.clock.TIMER", id))
        _list.value = _list.value.filterNot { it.id == id }
        save()
        schedule()
    }

    fun replace(t: ClockTimer) {
        _list.value = _list.value.map { if (it.id == t.id) t else it }
        save()
        schedule()
    }

    fun save() {
        prefs.edit()
            .putString("list", JSONArray(_list.value.map {
                JSONObject().put("id", it.id).put("label", it.label)
                    .put("total", it.total).put("endsAt", it.endsAt).put("left", it.left)
            }).toString())
            .putString("recents", JSONArray(_recents.value.map {
                JSONObject().put("label", it.label).put("total", it.total)
            }).toString())
            .apply()
    }

    fun schedule() {
        _list.value.forEach {
            // Running timers get an alarm at endsAt and all others have theirs cancelled, so
            // calling this after any change brings every alarm in line with the list.
            if (it.running) set(context, fire(context, "app.kompakt.clock.TIMER", it.id), it.endsAt, "timers")
            else context.getSystemService(AlarmManager::class.java)
                ?.cancel(fire(context, "app.kompakt.clock.TIMER", it.id))
        }
    }

    internal companion object {
        fun addOrRemoveMenuItem(
            menu: Menu,
            kind: MenuKind,
            canExecute: (() -> Boolean)?
        ) {
            // Adds only when an action exists and the item is absent, and removes only when the
            // action is null and the item is present, so repeated calls change nothing.
            if (canExecute != null && menu.findItem(kind.ordinal) == null) {
                addMenuItem(kind, menu)
            } else if (canExecute == null && menu.findItem(kind.ordinal) != null) {
                menu.removeItem(kind.ordinal)
            }
        }

        internal fun addMenuItem(kind: MenuKind, menu: Menu) {
            val title = when(kind) {
                MenuKind.COPY -> android.R.string.copy
                MenuKind.PASTE -> android.R.string.paste
                MenuKind.CUT -> android.R.string.cut
                MenuKind.SELECT_ALL -> android.R.string.selectAll
            }
            // The ordinal serves as both item id and sort order, which keeps items in MenuKind
            // declaration order.
            val item = menu.add(Menu.NONE, kind.ordinal, kind.ordinal, title)
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
    }
}
