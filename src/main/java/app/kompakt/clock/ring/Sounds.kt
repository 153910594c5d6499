/*
 * Builds alarm sound choices as (title, URI string) pairs from the system alarm ringtones and from
 * raw resources of another installed app. It resolves a stored URI back to a title and plays short
 * previews. The previews share one MediaPlayer and a main-thread Handler, and listen always calls
 * stop first so only one preview plays at a time. Errors are absorbed into empty lists or a null
 * player.
 */
package app.kompakt.clock.ring

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Handler
import android.os.Looper

import app.kompakt.clock.ClockApp
import app.kompakt.clock.R

/** Alarm sound choices from the system and the Calralin Alarm app, plus preview playback. */
object Sounds {
    private val main = Handler(Looper.getMainLooper())
    private var preview: MediaPlayer? = null

    /**
     * Cursor rows are read in order and underscores become spaces, so "Beep_1" and "Beep 1" both
     * end up titled "Beep 1" and only the first one is kept. Any exception gives an empty list.
     */
    fun list(context: Context): List<Pair<String, String>> = runCatching {
        RingtoneManager(context).run {
            setType(RingtoneManager.TYPE_ALARM)
            val out = mutableListOf<Pair<String, String>>()
            val cur = cursor
            while (cur.moveToNext()) out.add(cur.getString(RingtoneManager.TITLE_COLUMN_INDEX)
                .replace('_', ' ') to getRingtoneUri(cur.position).toString())
            cur.close()
            out.distinctBy { it.first }
        }
    }.getOrDefault(emptyList())

    /** Bundled sounds of the Calralin Alarm app, present only if it is installed. */
    private val calralinSounds = listOf(
        "alarm_dulcimer" to "Alarm Dulcimer", "autumnal_sea" to "Autumnal Sea",
        "joyous_morning" to "Joyous Morning", "koshi_bells" to "Koshi Bells",
        "melodious_chords" to "Melodious Chords", "natures_harmony" to "Nature's Harmony",
        "sunrise_guitar" to "Sunrise Guitar",
    )

    /**
     * If the package is missing, the lookup throws and the result is an empty list. A sound is
     * kept only when getIdentifier returns a nonzero raw id, and each pair is swapped so the title
     * comes first.
     */
    fun calralin(context: Context): List<Pair<String, String>> = runCatching {
        val res = context.packageManager.getResourcesForApplication("com.calralin.alarm")
        calralinSounds
            .filter { res.getIdentifier(it.first, "raw", "com.calralin.alarm") != 0 }
            .map { it.second to "android.resource://com.calralin.alarm/raw/${it.first}" }
    }.getOrDefault(emptyList())

    /**
     * The lookup order is: a null URI gives the phone-alarm string, then a match in the app sounds
     * and system lists, then the ringtone's own title, then a generic string.
     */
    fun name(context: Context, uri: String?): String = if (uri == null) ClockApp.instance.getString(
        R.string.phones_alarm) else {
        (calralin(context) + list(context)).firstOrNull { it.second == uri }?.first
            ?: runCatching { RingtoneManager.getRingtone(context, Uri.parse(uri))?.getTitle(context) }
                .getOrNull()
            ?: ClockApp.instance.getString(R.string.a_sound)
    }

    fun listen(context: Context, uri: String?) {
        stop()
        // If the URI is null and Ringer.defaultSound also gives null, nothing plays.
        val data = uri?.let { Uri.parse(it) } ?: Ringer.defaultSound(context) ?: return
        val player = MediaPlayer()
        // If setup fails, the player is released and preview stays null.
        preview = runCatching {
            player.apply {
                setAudioAttributes(AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
                setDataSource(context, data)
                prepare()
                start()
            }
        }.onFailure { runCatching { player.release() } }.getOrNull()
        main.postDelayed({ stop() }, 4000)
    }

    fun stop() {
        // This also clears any earlier 4000 ms stop, so an old timer cannot end a newer preview.
        main.removeCallbacksAndMessages(null)
        preview?.let {
            // stop may throw on a player that never started, and release still runs afterwards.
            runCatching { it.stop() }
            it.release()
        }
        preview = null
    }
}
