/*
 * Holds the watches, each with its own list of checks, as a StateFlow loaded from the "watches"
 * preferences and saved as nested JSON arrays. set replaces and persists the whole list, and
 * update builds on it by mapping one watch through a change function such as WatchCheckEdit.
 */
package app.kompakt.clock.model

import android.content.Context
import app.kompakt.clock.ClockApp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONArray
import org.json.JSONObject

class Watches(app: ClockApp) {
    val prefs = app.getSharedPreferences("watches", Context.MODE_PRIVATE)

    private val _list = MutableStateFlow(
        prefs.getString("list", null)?.let { s ->
            runCatching { JSONArray(s) }.getOrNull()?.let { root ->
                (0 until root.length()).map { i ->
                    val o = root.getJSONObject(i)
                    // A watch with no checks array loads with an empty list, and a missing set
                    // flag reads as false.
                    val checks = o.optJSONArray("checks")?.let { a ->
                        (0 until a.length()).map { j ->
                            val c = a.getJSONObject(j)
                            Check(c.getLong("at"), c.getLong("off"), c.optBoolean("set"))
                        }
                    } ?: emptyList()
                    MyWatch(o.getInt("id"), o.getString("name"), checks)
                }
            }
        } ?: emptyList()
    )
    val list: StateFlow<List<MyWatch>> = _list

    fun set(list: List<MyWatch>) {
        _list.value = list
        prefs.edit()
            .putString("list", JSONArray(list.map { w ->
                JSONObject().put("id", w.id).put("name", w.name)
                    .put("checks", JSONArray(w.checks.map { c ->
                        JSONObject().put("at", c.at).put("off", c.offsetMs)
                            .put("set", c.set)
                    }))
            }).toString())
            .apply()
    }

    fun get(id: Int) = _list.value.find { it.id == id }

    /**
     * Every call rewrites the whole list, even when no watch has the given id and the list stays
     * unchanged.
     */
    fun update(id: Int, change: (MyWatch) -> MyWatch) =
        set(_list.value.map { if (it.id == id) change(it) else it })

    /** Drops the watch with the given id, checks and all. */
    fun remove(id: Int) = set(_list.value.filter { it.id != id })
}
