/*
 * Keeps the user's settings in one StateFlow and mirrors each change to shared preferences as a
 * single JSON string. The saved string is parsed once at construction, and if none exists or it
 * isn't valid JSON, the hard-coded defaults are used. Readers use now or collect values. Changes
 * go only through update, which publishes the new value and then rewrites the whole object.
 */
package app.kompakt.clock.model

import android.content.Context
import app.kompakt.clock.ClockApp
import app.kompakt.clock.noise.Sounds
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject

/**
 *  The user's settings, kept as one JSON string in shared preferences and published as a flow.
 *  Anything missing or unreadable falls back to its default.
 */
class Settings(app: ClockApp) {
    private val prefs = app.getSharedPreferences("settings", Context.MODE_PRIVATE)

    /**
     * A missing or non-JSON save falls back to this whole default set, while a single bad field
     * falls back inside parse.
     */
    private val _values = MutableStateFlow(parse(prefs.getString(KEY, null)) ?: Prefs(10, true,
        null, true, 100, false, 1, true, false, 1, Sounds.soft.levels, Sounds.soft.id, null))
    val values: StateFlow<Prefs> = _values

    val now: Prefs get() = _values.value

    /**
     * change maps the current value to its replacement, and every field is rewritten on each call, so
     * the stored JSON always matches the last published value.
     */
    fun update(change: (Prefs) -> Prefs) {
        val next = change(_values.value)
        _values.value = next
        prefs.edit().putString(KEY, JSONObject().apply {
            put("snooze", next.snoozeMinutes)
            put("vibrate", next.vibrate)
            // Null is stored as an empty string, which parse reads back as null.
            put("timerSound", next.timerSound.orEmpty())
            put("timeServer", next.timeServer)
            put("lead", next.leadMs)
            put("pips", next.pips)
            put("nightLight", next.nightLight)
            put("nightDark", next.nightDark)
            put("nightNoise", next.nightNoise)
            put("nightTurn", next.nightTurn)
            put("noiseLevels", next.noiseLevels.joinToString(","))
            put("noiseSound", next.noiseSound)
            put("noiseMine", next.noiseMine?.joinToString(",") ?: "")
        }.toString()).apply()
    }

    private fun parse(raw: String?): Prefs? {
        if (raw == null) return null
        val o = runCatching { JSONObject(raw) }.getOrNull() ?: return null
        val fallback = Sounds.soft.levels
        // Unparsable entries are dropped and the rest are clamped, so "0.5,2,x" yields [0.5, 1];
        // that is not ten values, so the soft sound's levels are used instead.
        val levels = o.optString("noiseLevels").split(',').mapNotNull {
            it.toFloatOrNull()?.coerceIn(0f, 1f)
        }.takeIf { it.size == 10 }
        val legacy = o.optString("noiseSound")
        val sound = legacy.ifEmpty { Sounds.soft.id }
        // Each key has its own default, and ranges are enforced: a nightLight of 9 clamps to index
        // 5, and a nightTurn other than 1 or 3 becomes 1.
        return Prefs(
            snoozeMinutes = o.optInt("snooze", 10),
            vibrate = o.optBoolean("vibrate", true),
            timerSound = o.optString("timerSound").ifEmpty { null },
            timeServer = o.optBoolean("timeServer", true),
            leadMs = o.optInt("lead", 100),
            pips = o.optBoolean("pips", false),
            nightLight = o.optInt("nightLight", 1).coerceIn(NightLight.indices),
            nightDark = o.optBoolean("nightDark", true),
            nightNoise = o.optBoolean("nightNoise", false),
            nightTurn = o.optInt("nightTurn", 1).let { if (it == 1 || it == 3) it else 1 },
            noiseLevels = levels ?: fallback,
            noiseSound = sound,
            // Older saves kept a "mine" sound's levels only in noiseLevels.
            noiseMine = o.optString("noiseMine").levelsOf()
                ?: if (legacy == "mine") o.optString("noiseLevels").levelsOf() else null,
        )
    }

    /** Ten comma-separated levels, each clamped to 0…1, or null if there aren't exactly ten. */
    private fun String.levelsOf(): List<Float>? = split(',').mapNotNull {
        it.toFloatOrNull()?.coerceIn(0f, 1f)
    }.takeIf { it.size == 10 }

    companion object {
        private const val KEY = "v"
        val SnoozeChoices: List<Int> = listOf(5, 9, 10, 15, 20, 30)
        val LeadChoices = listOf(0, 50, 100, 150, 200, 250, 300)
        /** Night-light glow levels, 0 to 1. */
        val NightLight = listOf(0f, 0.011764706f, 0.03137255f, 0.078431375f, 0.19607843f, 0.39215687f)
    }
}
