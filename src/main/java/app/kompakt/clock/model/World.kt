/*
 * Holds the user's city list as a StateFlow, read from the "world" preferences at construction and
 * replaced wholesale by set, which publishes the new list before writing it back as a JSON array.
 */
package app.kompakt.clock.model

import android.content.Context
import app.kompakt.clock.ClockApp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONArray
import org.json.JSONObject

class World(app: ClockApp) {
    val prefs = app.getSharedPreferences("world", Context.MODE_PRIVATE)

    /**
     * Unparseable JSON yields an empty list, and country and key read as empty strings when
     * absent.
     */
    private val _cities = MutableStateFlow(
        prefs.getString("list", null)?.let { s ->
            runCatching { JSONArray(s) }.getOrNull()?.let { root ->
                (0 until root.length()).map { i ->
                    val o = root.getJSONObject(i)
                    City(
                        o.getString("name"),
                        o.getString("zone"),
                        o.optString("country"),
                        o.optString("key")
                    )
                }
            }
        } ?: emptyList()
    )
    val cities: StateFlow<List<City>> = _cities

    fun set(list: List<City>) {
        _cities.value = list
        prefs.edit()
            .putString("list", JSONArray(list.map {
                JSONObject().put("name", it.name).put("zone", it.zone).put("country", it.country)
                    .put("key", it.key)
            }).toString())
            .apply()
    }
}
