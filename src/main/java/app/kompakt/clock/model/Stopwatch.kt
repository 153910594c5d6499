/*
 * Holds a single stopwatch state as a StateFlow, persisted in the "stopwatch" preferences as one
 * JSON object holding startedAt, banked and a laps array, and set publishes before saving.
 */
package app.kompakt.clock.model

import android.content.Context
import android.os.SystemClock
import app.kompakt.clock.ClockApp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONArray
import org.json.JSONObject

class Stopwatch(app: ClockApp) {
    val prefs = app.getSharedPreferences("stopwatch", Context.MODE_PRIVATE)

    private val _state = MutableStateFlow(
        prefs.getString("v", null)?.let { s ->
            runCatching { JSONObject(s) }.getOrNull()?.let { o ->
                val laps = o.optJSONArray("laps")?.let { a ->
                    (0 until a.length()).map { i -> a.getLong(i) }
                } ?: emptyList()
                // Missing fields read as 0 and missing laps as an empty list, while unparseable
                // JSON gives a default StopwatchState.
                val st = StopwatchState(o.optLong("startedAt"), o.optLong("banked"), laps)
                // A start time past the current elapsed realtime means the device rebooted
                if (st.running && st.startedAt > SystemClock.elapsedRealtime()) {
                    // elapsedRealtime counts from boot, so zeroing startedAt drops the stale start
                    // point while keeping banked and laps.
                    st.copy(startedAt = 0L)
                } else {
                    st
                }
            }
        } ?: StopwatchState()
    )
    val state: StateFlow<StopwatchState> = _state

    fun set(st: StopwatchState) {
        _state.value = st
        prefs.edit()
            .putString("v", JSONObject().put("startedAt", st.startedAt).put("banked", st.banked)
                .put("laps", JSONArray(st.laps)).toString())
            .apply()
    }
}
