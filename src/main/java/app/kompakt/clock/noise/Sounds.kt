/*
 * The noise sounds on offer: the built-in soft sound, and "mine", the levels the user shaped on the
 * band sliders (Prefs.noiseMine), offered only once there are some. A sound is known by its id,
 * which is what the settings keep (Prefs.noiseSound); its name is a string resource.
 */
package app.kompakt.clock.noise

import app.kompakt.clock.ClockApp
import app.kompakt.clock.R

object Sounds {
    /** The id of the user's own levels. */
    const val MINE = "mine"

    /** Full, dark noise: the bass bands high, easing off towards the treble. */
    val soft = Sound(
        R.string.sound_soft, "soft",
        arrayListOf(0.8f, 0.85f, 0.85f, 0.8f, 0.72f, 0.64f, 0.56f, 0.48f, 0.4f, 0.3f),
    )

    private val presets = listOf(soft)

    /** The ids to offer as tabs: the presets, then "mine" when the user has levels of their own. */
    fun tabs(mine: List<Float>?): ArrayList<String> =
        ArrayList(presets.map { it.id } + listOfNotNull(MINE.takeIf { mine != null }))

    /** The sound's name in the app's language; an id that is no preset is the user's own. */
    fun name(id: String): String =
        ClockApp.context.getString(presets.firstOrNull { it.id == id }?.word ?: R.string.sound_mine)

    /** The levels of a sound: a preset's own, the user's for "mine", or null when there are none. */
    fun levels(id: String, mine: List<Float>?): List<Float>? =
        presets.firstOrNull { it.id == id }?.levels ?: mine?.takeIf { id == MINE }
}
