/*
 * Holds the alarm list as a StateFlow, loaded once from SharedPreferences JSON when the class is
 * constructed. Every change goes through set, which sorts the list, publishes it, persists it and
 * then rearms all alarms through AlarmManager, so callers never schedule alarms themselves.
 */
package app.kompakt.clock.model

import android.app.AlarmManager
import android.content.Context
import android.content.SharedPreferences

import app.kompakt.clock.ClockApp

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class Alarms(val context: ClockApp) {
    val prefs: SharedPreferences = context.getSharedPreferences("alarms", Context.MODE_PRIVATE)
    private val _list = MutableStateFlow(load())
    val list: StateFlow<List<Alarm>> = _list

    private fun load(): List<Alarm> = buildList {
        val raw = prefs.getString("list", null) ?: return@buildList
        // Stored JSON that can't be parsed yields an empty list instead of an exception.
        val array = runCatching { org.json.JSONArray(raw) }.getOrNull() ?: return@buildList
        for (i in 0 until array.length()) {
            val j = array.getJSONObject(i)
            // Absent optional fields default to days 0, on true, no sound and zero snooze and fire
            // times, and an empty sound string maps back to null.
            add(Alarm(j.getInt("id"), j.getInt("hour"), j.getInt("minute"), j.optInt("days"),
                j.optString("label"), j.optBoolean("on", true), j.optString("sound").ifEmpty { null },
                j.optLong("snoozeUntil"), j.optLong("firedAt")))
        }
    }

    fun set(alarms: List<Alarm>) {
        val sorted = alarms.sortedWith(compareBy(Alarm::hour, Alarm::minute, Alarm::id))
        _list.value = sorted
        // apply writes asynchronously, and the in-memory flow is already updated by this point.
        prefs.edit().putString("list", org.json.JSONArray(sorted.map { a ->
            org.json.JSONObject().apply {
                put("id", a.id); put("hour", a.hour); put("minute", a.minute); put("days", a.days)
                put("label", a.label); put("on", a.on); put("sound", a.sound ?: "")
                put("snoozeUntil", a.snoozeUntil); put("firedAt", a.firedAt)
            }
        }).toString()).apply()
        schedule()
    }

    /**
     * Replaces the alarm with the same id, or appends it if that id is new.
     */
    fun save(a: Alarm) = set(_list.value.filter { it.id != a.id } + a)
    fun delete(id: Int) {
        // The firing is cancelled before removal because schedule only walks the remaining alarms
        // and would otherwise leave this one's pending firing in place.
        context.getSystemService(AlarmManager::class.java)?.cancel(fire(context, "app.kompakt.clock.ALARM", id))
        set(_list.value.filter { it.id != id })
    }
    operator fun get(id: Int) = _list.value.find { it.id == id }

    /** (Re)arm every enabled alarm's next firing; cancel the rest. */
    fun schedule() {
        val now = System.currentTimeMillis()
        for (a in _list.value) {
            val at = a.next(now)
            if (at == null) context.getSystemService(AlarmManager::class.java)
                ?.cancel(fire(context, "app.kompakt.clock.ALARM", a.id))
            else set(context, fire(context, "app.kompakt.clock.ALARM", a.id), at, "alarms")
        }
    }

    /** The alarm that will ring next, with its firing time. */
    fun upcoming(now: Long): Pair<Alarm, Long>? =
        _list.value.mapNotNull { a -> a.next(now)?.let { a to it } }.minByOrNull { it.second }
}
